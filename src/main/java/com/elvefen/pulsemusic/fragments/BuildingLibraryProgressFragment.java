/*
 * Shows a progress screen while the music library is built in the background, then hands off to
 * the main library screen. onCreateView binds the views and resets the clip drawable.
 * onActivityCreated then starts a BuildLibraryAsyncTask with this fragment as its listener, and
 * each progress callback redraws the bar and the percentage. Once the media store transfer is
 * reported done, the fragment either marks the library built and opens MusicLibraryActivity or
 * shows a no-music toast.
 */
package com.elvefen.pulsemusic.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivity;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.asynctasks.BuildLibraryAsyncTask;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.Statusbar;

public class BuildingLibraryProgressFragment extends Fragment implements BuildLibraryAsyncTask.OnBuildLibraryProgressUpdate {
	Context mContext;
	ApplicationContext mApp;

	@Bind(R.id.building_library_progress) ImageView mIvProgress;
	@Bind(R.id.building_library_percentage) TextView mTvProgress;
	@Bind(R.id.progress_elements_container)RelativeLayout mProgressElementsContainer;
	ClipDrawable mCdProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fagment_build_library, null);
		ButterKnife.bind(this, view);
		mContext = getActivity();
		// Top padding equal to the status bar height keeps the progress elements below the status
		// bar.
		mProgressElementsContainer.setPadding(0, Statusbar.getStatusBarHeight(mContext), 0, 0);
		// The layout must give this ImageView a ClipDrawable or the cast throws; level 0 starts
		// the bar fully clipped.
		mCdProgress=(ClipDrawable) mIvProgress.getDrawable();
		mCdProgress.setLevel(0);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/*initialized an AsyncTask class and passes OnBuildLibraryProgressUpdate
		 * listener to get build library progress status */
		BuildLibraryAsyncTask buildLibraryAsyncTask = new BuildLibraryAsyncTask(mContext);
		// mContext was set in onCreateView, which runs before onActivityCreated, so the task gets
		// the activity as its context.
		buildLibraryAsyncTask.setOnBuildLibraryProgressUpdate(this);
		/* execute a build library AsyncTask*/
		buildLibraryAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onStartBuildingLibrary() {
	}

	@Override
	public void onProgressUpdate(BuildLibraryAsyncTask task, String currentTask, float totalProgress, int maxProgress, boolean mediaStoreTransferDone) {
	    // The int cast applies before the division, and ClipDrawable levels run 0 to 10000, so a
	    // totalProgress of 250000 fills the bar. The text uses the same scale of 2500 per percent
	    // with rounding: 126250 gives 126250/2500 + 0.5 = 51, and the value is capped at 100.
	    mCdProgress.setLevel((int) totalProgress/25);
		int progress=(int) (totalProgress/2500.0f + 0.5);
        if (progress>100) progress=100;
		mTvProgress.setText(String.valueOf(progress));
		if(mediaStoreTransferDone) onFinishBuildingLibrary(task);
	}

	@Override
	public void onFinishBuildingLibrary(BuildLibraryAsyncTask task) {
        // Both branches end by finishing the host activity; only the launch branch also removes
        // the first entry of the task's mBuildLibraryProgressUpdate list and marks the library
        // built.
        if (task.mBuildLibraryProgressUpdate.size() != 0) {
            task.mBuildLibraryProgressUpdate.remove(0);
            mApp = (ApplicationContext ) mContext.getApplicationContext();
            mApp.setLibraryBuilt(true);
            Intent intent = new Intent(mContext, MusicLibraryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "No music found in your device's storage. \nPlease add some music to use this app", Toast.LENGTH_LONG).show();
        }
        //After finish building library kill the activity
        getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
        AnalyticsUtils.trackScreen(mContext.getResources().getString(R.string.screen_library_building));
        Log.d("screen tracker", "build library screen");
	}
}
