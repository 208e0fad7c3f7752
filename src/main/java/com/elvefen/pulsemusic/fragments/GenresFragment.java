/*
 * Lists the genres returned by MusicUtils.getGenres in a vertical RecyclerView and turns taps into
 * navigation or queue actions. Once the activity exists, the loader delivers a Cursor, and
 * onLoadFinished keeps it and attaches a GenresAdapter with mListener. A tap on a row's options
 * icon slides an options row in over the title, after closing another open row, and wires its
 * buttons to that genre's song ids. Any other tap opens GenreAlbumsActivity for the genre. The
 * clicked_once tag on each options view records whether it is open, and mClickedView holds the
 * options view tapped last.
 */
package com.elvefen.pulsemusic.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.GenreAlbumsActivity;
import com.elvefen.pulsemusic.adapters.GenresAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Genre;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GenresFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	public static final String KEY_ID = "_id";
	/**
	 * Cursor column names that mListener reads to rebuild the tapped Genre.
	 */
	public static final String KEY_GENRE = "name";
	public static final String TAG = "GenresAdapter";

	private Context mContext;
	private PlaybackHelper mPlaybackHelper;
	private Cursor genresCursor;
	private PulseApplication mApp;
	GenresAdapter mAdapter;

	@Bind(R.id.recyclerview)
	protected RecyclerView mRecyclerview;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mApp = PulseApplication.getInstance();
		mPlaybackHelper = new PlaybackHelper();
		// Loader id 0; onCreateView runs before this callback, so mRecyclerview is already bound
		// when onLoadFinished uses it.
		getLoaderManager().initLoader(0, null, this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_list, container,
				false);
		ButterKnife.bind(this, view);
		mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return MusicUtils.getGenres(mContext);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		genresCursor = data;
		mAdapter = new GenresAdapter(mContext, data);
		mRecyclerview.setAdapter(mAdapter);
		mAdapter.setListener(mListener);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private OnItemClickListener mListener = new OnItemClickListener() {

		@Override
		public void onItemClick(RecyclerView.Adapter<?> adapter, View view,
				int position, long mediaId) {

			Genre genre = new Genre();

			// If the cursor is null or the position cannot be reached, the Genre keeps whatever
			// values new Genre() gave it.
			if (genresCursor != null && genresCursor.moveToPosition(position)) {
				genre.setGenreId(genresCursor.getInt(genresCursor
						.getColumnIndex(KEY_ID)));
				genre.setGenre(genresCursor.getString(genresCursor
						.getColumnIndex(KEY_GENRE)));
			}
			switch (view.getId()) {

			case R.id.iv_options:

				final GenresAdapter.ViewHolder holder = (GenresAdapter.ViewHolder) view
						.getTag(R.string.holder);

				// clicked_once is unboxed directly, so the options view has to carry that tag;
				// anim_started may be missing, and then it counts as false.
				boolean clickedOnce = (boolean) view
						.getTag(R.string.clicked_once);
				boolean animStarted = false;
				if (holder.mLlOptions.getTag(R.string.anim_started) != null) {
					animStarted = (boolean) holder.mLlOptions
							.getTag(R.string.anim_started);
				}

				// close the options of the previously clicked item
				if (!clickedOnce && mClickedView != null) {
					boolean oldClickedOnce = (boolean) mClickedView
							.getTag(R.string.clicked_once);
					// A previous row that is still open slides its title back in and is marked
					// closed.
					if (oldClickedOnce) {
						GenresAdapter.ViewHolder oldViewHolder = (GenresAdapter.ViewHolder) mClickedView
								.getTag(R.string.holder);

						TranslateAnimation.slideInLeft(oldViewHolder.mTvTitle,
								oldViewHolder.mLlOptions, mContext);

						mClickedView.setTag(R.string.clicked_once, false);
					}
				}

				// While anim_started is true the tap toggles nothing, but the view still becomes
				// mClickedView.
				if (!animStarted) {
					if (!clickedOnce) {
						// Song ids are queried only when the row opens, and all four buttons share
						// this one list.
						ArrayList<Integer> songIds = MusicUtils
								.getSongIdsByGenre(mContext,
										genre.getGenreId());

						TranslateAnimation.slideInRight(holder.mLlOptions,
								holder.mTvTitle, mContext);

						setOnClickListener(holder.mIvAddToQueue, holder,
								songIds);
						setOnClickListener(holder.mIvPlayNext, holder, songIds);
						setOnClickListener(holder.mIvAddToPlaylist, holder,
								songIds);
						setOnClickListener(holder.mIvDelete, holder, songIds);

						view.setTag(R.string.clicked_once, true);
					} else {
						TranslateAnimation.slideInLeft(holder.mTvTitle,
								holder.mLlOptions, mContext);

						view.setTag(R.string.clicked_once, false);
					}
				}
				mClickedView = view;

				break;
			default:

				// Any view other than iv_options opens the genre's albums.
				startActivity(new GenreAlbumsActivity().getIntent(mContext,
						genre.getGenreId(), genre.getGenre()));
			}
		}
	};

	/**
	 * Options view from the most recent iv_options tap; button clicks clear its clicked_once flag.
	 */
	private View mClickedView;

	private void setOnClickListener(View view,
			final GenresAdapter.ViewHolder holder, final ArrayList<Integer> songIds) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the row first, then acts only if the genre has songs; an
				// empty list shows a toast instead.
				TranslateAnimation.slideInLeft(holder.mTvTitle,
						holder.mLlOptions, mContext);
				// The flag is cleared on mClickedView, not on a view taken from this holder.
				mClickedView.setTag(R.string.clicked_once, false);

				if (songIds.size() > 0) {
					switch (v.getId()) {
					case R.id.iv_delete:
						// iv_delete shuffles the shared list in place and starts playback from it,
						// so the other buttons of the same row then see the shuffled order.
						Collections.shuffle(songIds);
						mPlaybackHelper.initPlayback(mContext, songIds, 0, -1,
								false, null);

						AnalyticsUtils.sendEvent(
								getString(R.string.event_category_shuffle),
								getString(R.string.event_action_genre), true);
						break;
					case R.id.iv_add_to_queue:
						addToQueue(songIds);
						break;
					case R.id.iv_play_next:
						addToQueueAsNext(songIds);
						break;
					case R.id.iv_add_to_playlist:
						addToPlaylist(songIds);
						break;
					}
				} else {
					showEmptySongsListError();
				}
			}
		});
	}

	private void showEmptySongsListError() {
		Toast.makeText(mContext, "Empty Genre", Toast.LENGTH_SHORT).show();
	}

	private void addToQueue(ArrayList<Integer> songIds) {
		// A null or empty list is skipped and sends no analytics event; the button listener has
		// already filtered out empty lists.
		if (songIds != null && songIds.size() != 0) {
			mApp.addToQueue(songIds);
			AnalyticsUtils.sendEvent(
					getString(R.string.event_category_options_menu),
					getString(R.string.event_action_add_to_queue),
					getString(R.string.event_label_genre));
		}
	}

	private void addToQueueAsNext(ArrayList<Integer> songIds) {
		if (songIds != null && songIds.size() != 0) {
			mApp.addToQueueAsNext(songIds);
			AnalyticsUtils.sendEvent(
					getString(R.string.event_category_options_menu),
					getString(R.string.event_action_play_next),
					getString(R.string.event_label_genre));
		}
	}

	private void addToPlaylist(ArrayList<Integer> songIds) {
		if (songIds != null && songIds.size() != 0) {
			ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog
					.newInstance(songIds);
			// The host context has to be an AppCompatActivity, or this cast fails.
			FragmentManager fm = ((AppCompatActivity) mContext)
					.getSupportFragmentManager();
			viewPlaylistDialog.show(fm, ViewPlaylistDialog.FRAGMENT_TAG);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets mRecyclerview back to null through GenresFragment$$ViewBinder.unbind.
		ButterKnife.unbind(this);
	}
}
