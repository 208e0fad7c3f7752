/*
 * Starts playback by recording the requested position and options, then launching PlaybackService
 * or, when it already runs, handing it a queue at once. When told the service is running, the
 * helper either loads the queue from the database in a background task or, if the caller said the
 * queue is already prepared, passes the application's stored queue. Results go to the service
 * through its BuildQueueListener callbacks. initPlayBack must run first, since it sets the fields
 * those later steps read.
 */
package com.elvefen.pulsemusic.musichelpler;

import PulseMusic.SongQueueDetails;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicPlayingActivity;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.fragments.FragmentUtils;
import com.elvefen.pulsemusic.services.PlaybackService;

import java.util.ArrayList;

public class PlaybackHelper implements PlaybackServiceListener {

    private BuildQueueListener mBuildQueueListener;
    private FragmentType mFragmentType;
    private ApplicationContext mApp;
    private int mCurrentSongPosition;
    /**
     * True means the application already holds the queue; it is honoured once and then cleared.
     */
    private boolean mQueuePrepared = false;
    private boolean mRemoveWhereClause = false;

    /**
     * This class is used to provide a Middle Layer between Context and PlaybackService.
     */

    public PlaybackHelper() {

    }

    @Override
    public void onPlaybackServiceRunning(PlaybackService playbackService, Context mContext) {
        mApp = (ApplicationContext) mContext.getApplicationContext();
        // The running service itself receives the queue callbacks.
        mBuildQueueListener = mApp.getmPlaybackService();

        if (!mQueuePrepared) {
            // False for isUpdating, so the task reports the queue as prepared, not only merged.
            new BuildQueueAsync(false, mContext).execute();

        } else {

            // Cleared so later service-running calls rebuild the queue from the database.
            mQueuePrepared = false;
            if (mApp.getmArrSongQueueList() != null) {
                // NULL CHECK
                mBuildQueueListener.onServiceQueuePrepared(mApp.getmArrSongQueueList(), mCurrentSongPosition);
            } else {
                // With no stored queue, only a toast is shown; the listener is not told.
                Toast.makeText(mContext, mContext.getString(R.string.failed_to_play_song), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onPlayBackServiceFailed(Exception exception) {
        exception.printStackTrace();
    }


    public void initPlayBack(Context context, int position, boolean minplayer, boolean mQueuePrepared, boolean removeWhereClause, FragmentType fragmentType, long playlistId) {
        mApp = (ApplicationContext) context.getApplicationContext();
        this.mQueuePrepared = mQueuePrepared;
        mCurrentSongPosition = position;

        mRemoveWhereClause = removeWhereClause;
        mFragmentType = fragmentType;

        // The player screen opens before the service starts, with its initial playback fragment
        // flag turned off.
        if (minplayer) {
            mApp.setInitPlaybackFragment(false);
            context.startActivity(MusicPlayingActivity.newIntent(context));
        }

        mApp.setPlayListId(playlistId);
        startService(context);
    }

    private void startService(Context context) {
        // A running service gets the queue synchronously; otherwise the service is only started
        // here.
        if(!mApp.isServiceRunning()){
            Intent playbackIntent = new Intent(context, PlaybackService.class);
            context.startService(playbackIntent);
        }else
            onPlaybackServiceRunning(mApp.getmPlaybackService(),context);
    }

    class BuildQueueAsync extends AsyncTask<Boolean, String, ArrayList<SongQueueDetails>> {
        private boolean mIsUpdating = false;
        private Context mContext;

        public BuildQueueAsync(boolean isUpdating, Context context) {
            mIsUpdating = isUpdating;
            mContext = context;
        }

        @Override
        protected ArrayList<SongQueueDetails> doInBackground(Boolean... params) {
            DatabaseUtils databaseUtils = new DatabaseUtils();
            return databaseUtils.getSongQueueNew(mContext);
        }

        /**
         * Any progress string is forwarded as an error message.
         */
        @Override
        public void onProgressUpdate(String... values) {
            mBuildQueueListener.onServiceQueueFailed(values[0]);
        }

        @Override
        public void onPostExecute(ArrayList<SongQueueDetails> arrSongQueueList) {
            super.onPostExecute(arrSongQueueList);

            // Null is reported as failure; any non-null list, even an empty one, continues.
            if (arrSongQueueList != null) {

                // An updating task skips the prepared report.
                if (!mIsUpdating)
                    mBuildQueueListener.onServiceQueuePrepared(arrSongQueueList, mCurrentSongPosition);

                // When the where clause is removed, the merge callback is not sent.
                if (mRemoveWhereClause) {

                    FragmentUtils.removeWhereCluase(mContext, mFragmentType);

                } else {
                    mBuildQueueListener.onServiceQueueMerged(arrSongQueueList);
                }
            } else {
                mBuildQueueListener.onServiceQueueFailed("Null Song Queue..!!");
            }
        }
    }
}
