/*
 * Lists the songs of one genre within one album and lets the user play, queue, add to a playlist
 * or delete them. onCreate reads the genre id, album id and album name from the launch extras,
 * sets the title and art, and starts loader 0. That loader's cursor is kept in songsCursor and fed
 * to a fresh SongsAdapter. songsCursor is the shared source for the fab, for row taps and for each
 * row's options panel. A confirmed delete stores the row in pos and fileDeleted, and the next
 * non-empty load scrolls back to it.
 */
package com.elvefen.pulsemusic.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.SongsAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.fragments.ViewPlaylistDialog;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class GenreAlbumSongsActivity extends BaseDetailsActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = "GenreAlbumSongsActivity";

	/**
	 * Column names read from songsCursor when building id lists and Song objects.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_ALBUM = "album";
	public static final String KEY_ALBUM_ID = "album_id";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_DATA = "_data";
	private SongsAdapter mAdapter;
	private Cursor songsCursor;
	private LinearLayoutManager mLinearLayoutManager;
	private PulseApplication mApp;
	/**
	 * Options button of the row last tapped. Its clicked_once tag tells whether that row's panel
	 * is open, so it can be closed when another row opens.
	 */
	private View mClickedView;
	/**
	 * Set together with pos after a successful delete, and cleared by the next non-empty
	 * onLoadFinished.
	 */
	private boolean fileDeleted = false;
	private PlaybackHelper mPlaybackHelper;
	public static final String GENRE_ID = "genre_id";
	public static final String ALBUM_ID = "album_id";
	public static final String ALBUM_NAME = "allbum_name";
	private int genreId;
	private int albumId;
	private String albumName;

	/**
	 * Static, so shared by every instance. The DbUpdating callbacks set it, and while it is true,
	 * row taps start no playback.
	 */
	private static boolean isDbUpdating = false;
	private DatabaseUtilsV2 mDatabaseUtils;

	/**
	 * Instance overload of Activity.getIntent. The three extras it writes are exactly the keys
	 * onCreate reads back.
	 */
	public Intent getIntent(Context context, int genreId,int albumId,String albumName) {
		Intent intent = new Intent(context, GenreAlbumSongsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(GENRE_ID, genreId);
		bundle.putInt(ALBUM_ID, albumId);
		bundle.putString(ALBUM_NAME, albumName);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = PulseApplication.getInstance();
		mDatabaseUtils = new DatabaseUtilsV2(this);
		mPlaybackHelper = new PlaybackHelper();

		// Needs the extras from the builder above. Without any extras, getExtras() returns null
		// and this throws. A missing int key reads as 0.
		genreId = getIntent().getExtras().getInt(GENRE_ID);
		albumId = getIntent().getExtras().getInt(ALBUM_ID);
		albumName = getIntent().getExtras().getString(ALBUM_NAME);

		mCollapsingToolbarLayout.setTitle(albumName);

		Picasso.with(this)
				.load(MusicUtils.getMediaArt(albumId))
				.placeholder(R.drawable.unavailable_albumart)
				.into(mIvTopArt);

		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerview.setLayoutManager(mLinearLayoutManager);

		// onCreateLoader ignores the id and args and reads the genreId and albumId fields, so
		// those must be set before this call.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_songs));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return MusicUtils.getSongsByAlbumGenre(this, genreId, albumId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// On a null or empty result, the toolbar collapses without animation and the empty view
		// shows. mAdapter keeps its previous value; songsCursor takes the new result, since the
		// loader closes the previous cursor.
		if (data == null || data.getCount() == 0) {
			songsCursor = data;
			mRlNoItem.setVisibility(View.VISIBLE);
			mRecyclerview.setVisibility(View.GONE);
			mAppBarLayout.setExpanded(false, false);
		} else {
			mRlNoItem.setVisibility(View.GONE);
			mRecyclerview.setVisibility(View.VISIBLE);
			songsCursor = data;
			// A new adapter is built for each non-empty result. The listener is attached after
			// setAdapter so row taps reach mListener.
			mAdapter = new SongsAdapter(this, data);
			mRecyclerview.setAdapter(mAdapter);
			mAdapter.setListener(mListener);

			// Scrolls to the deleted row's former index. Deleting row 5 of 9 leaves 8 rows, and
			// row 5 then shows the song that followed it. Both flags reset so later loads don't
			// scroll.
			if (fileDeleted && pos != -1) {
				mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
				fileDeleted = false;
				pos = -1;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Collects _id values in cursor order and starts at index 0 with playlist id -1. No DbUpdating
	 * callback is passed, so isDbUpdating is left as it is. A null or empty cursor does nothing.
	 */
	@OnClick(R.id.fab)
	public void onFabClick() {
		ArrayList<Integer> songIds = new ArrayList<>();
		if (songsCursor != null && songsCursor.moveToFirst()) {
			do {
				songIds.add(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
			} while (songsCursor.moveToNext());
			mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, null);
		}
	}

	/**
	 * Adapter position of the last deleted row, or -1 when there is none to scroll to.
	 */
	int pos = -1;

	private OnItemClickListener mListener = new OnItemClickListener() {
		@Override
		public void onItemClick(RecyclerView.Adapter<?> adapter, View view, final int position, long id) {
			// The Song is filled only when the cursor can move to position. For position -1
			// moveToPosition fails, and the Song keeps its defaults.
			final Song song = new Song();

			if (songsCursor != null && songsCursor.moveToPosition(position)) {
				song.setSongId(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
				song.setTitle(songsCursor.getString(songsCursor.getColumnIndex(KEY_TITLE)));
				song.setArtist(songsCursor.getString(songsCursor.getColumnIndex(KEY_ARTIST)));
				song.setAlbum(songsCursor.getString(songsCursor.getColumnIndex(KEY_ALBUM)));
				song.setAlbumId(songsCursor.getString(songsCursor.getColumnIndex(KEY_ALBUM_ID)));
				song.setDuration(songsCursor.getLong(songsCursor.getColumnIndex(KEY_DURATION)));
				song.setData(songsCursor.getString(songsCursor.getColumnIndex(KEY_DATA)));
			}

			switch (view.getId()) {
				case R.id.iv_options:
					SongsAdapter.SongViewHolder holder = (SongsAdapter.SongViewHolder) view.getTag(R.string.holder);
					// Expects the adapter to have put the holder and clicked_once tags on the
					// view. anim_started may be missing, and then it counts as false.
					boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);

					boolean animStarted = false;

					if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
						animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
					}

					// Before this row's panel opens, the panel of the last tapped row is slid
					// closed if its flag says it is open.
					if (!clickedOnce && mClickedView != null) {
						final boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);

						if (oldClickedOnce) {
							SongsAdapter.SongViewHolder oldViewHolder =
									(SongsAdapter.SongViewHolder) mClickedView.getTag(R.string.holder);
							TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail, oldViewHolder.mLayoutOptions,
									getApplicationContext());
							mClickedView.setTag(R.string.clicked_once, false);
						}
					}

					// The toggle is skipped while this row is animating. Opening the panel also
					// wires its four buttons to this row's song and position.
					if (!animStarted) {
						if (!clickedOnce) {
							TranslateAnimation.slideInRight(holder.mLayoutOptions, holder.mLayoutSongDetail,
									getApplicationContext());
							setOnClickListener(holder.mIvAddToQueue, holder, song, position);
							setOnClickListener(holder.mIvPlayNext, holder, song, position);
							setOnClickListener(holder.mIvAddToPlaylist, holder, song, position);
							setOnClickListener(holder.mIvDelete, holder, song, position);
							view.setTag(R.string.clicked_once, true);
						} else {
							TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions,
									getApplicationContext());
							view.setTag(R.string.clicked_once, false);
						}
					}

					// Updated even when the toggle was skipped, so the next tap compares against
					// this row.
					mClickedView = view;
					break;

				default:
					if (!isDbUpdating) {
						ArrayList<Integer> songIds = new ArrayList<>();
						// The ids follow cursor order, so the tapped position indexes the same
						// song in this list.
						if (songsCursor != null && songsCursor.moveToFirst()) {
							do {
								songIds.add(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
							} while (songsCursor.moveToNext());
						}

						// Position -1 means shuffle all songs
						if (position == -1) {
							// After shuffling, start index 0 is a random song of the album.
							Collections.shuffle(songIds);
							mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, new DbUpdating() {
								@Override
								public void dbUpdateStart() {
									isDbUpdating = true;
								}

								@Override
								public void dbUpdateStops() {
									isDbUpdating = false;
								}
							});
							AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle),
									getString(R.string.event_action_song), true);
							return;
						}

						// Plays the full list starting at the tapped song. Tapping row 3 of 10
						// starts songIds.get(3) and keeps the other nine queued.
						mPlaybackHelper.initPlayback(getApplicationContext(), songIds, position, -1, false, new DbUpdating() {
							@Override
							public void dbUpdateStart() {
								isDbUpdating = true;
							}

							@Override
							public void dbUpdateStops() {
								isDbUpdating = false;
							}
						});
					}
			}
		}
	};

	/**
	 * Every option button first slides its row back to the song details and clears the open flag
	 * on mClickedView, then runs the chosen action for the captured song and position.
	 */
	private void setOnClickListener(final View view,
			final SongsAdapter.SongViewHolder holder, final Song song,
			final int position) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, getApplicationContext());
				mClickedView.setTag(R.string.clicked_once, false);
				switch (v.getId()) {
					case R.id.iv_delete:
						alertDelete(song, position);
						break;

					case R.id.iv_add_to_queue:
						addToQueue(song.getSongId());
						break;

					case R.id.iv_play_next:
						addToQueueAsNext(song.getSongId());
						break;

					case R.id.iv_add_to_playlist:
						addToPlaylist(song.getSongId());
						break;
				}
			}
		});

	}

	/**
	 * The queue API takes a list, so the single id is wrapped.
	 */
	private void addToQueue(int songId) {
		ArrayList<Integer> songIds = new ArrayList<>();
		songIds.add(songId);
		mApp.addToQueue(songIds);
		AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
				getString(R.string.event_action_add_to_queue), getString(R.string.event_label_song));
	}

	private void addToQueueAsNext(int songId) {
		ArrayList<Integer> songIds = new ArrayList<>();
		songIds.add(songId);
		mApp.addToQueueAsNext(songIds);
		AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
				getString(R.string.event_action_play_next), getString(R.string.event_label_song));
	}

	private void addToPlaylist(int songId) {
		ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
		viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
	}

	/**
	 * Runs on confirm. If the song is now playing and the service is not running, the next index
	 * is chosen and playback restarts with a null id list, but only if the index and id are set.
	 * If the service is running, it skips to the next track. Only then is the file at
	 * song.getData() deleted.
	 */
	private void alertDelete(final Song song, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("Do you want to delete \"" + song.getTitle() + "\"?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (song.getSongId() == mApp.getCurrentSongId()) {
							if (!mApp.isMusicServiceRunning()) {
								if (mApp.getCurrentSongIndex() != -1
										&& mApp.getCurrentSongId() != 0) {
									mApp.determineNextSongIndex(GenreAlbumSongsActivity.this, false);
									MusicUtils.getSongById(GenreAlbumSongsActivity.this, mApp.getCurrentSongId());
									mPlaybackHelper.initPlayback(GenreAlbumSongsActivity.this,
											null, mApp.getCurrentSongIndex(),
											mApp.getCurrentPlaylistId(GenreAlbumSongsActivity.this),
											false, null);
								}
							} else {
								mApp.getMusicService().skipToNextTrack();
							}
						}

						boolean isDeleted = MusicUtils.deleteMedia(getApplicationContext(), song.getData());

						// After a successful delete, the id is removed from playlists and the
						// queue, and the position is recorded for the scroll in onLoadFinished.
						if (isDeleted) {
							DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(getApplicationContext());
							databaseUtils.removeFromPlaylist(song.getSongId());

							if (mApp.getCurrentQueue().contains(song.getSongId())) {
								mApp.removeFromQueue(song.getSongId());
							}
							Toast.makeText(getApplicationContext(), "Media deleted successfully!", Toast.LENGTH_SHORT).show();
							fileDeleted = true;
							pos = position;

							AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
									getString(R.string.event_action_delete), getString(R.string.event_label_delete_song));
						} else {
							Toast.makeText(getApplicationContext(), "Unable to delete selected media.", Toast.LENGTH_SHORT).show();
						}

					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
