/*
 * Shows the songs of one album in a RecyclerView fed by a cursor loader, and lets the user play,
 * shuffle, queue or delete them. The album id and name come from the launching intent's extras.
 * onCreate starts loader 0, and onLoadFinished stores the delivered cursor in songsCursor. The fab
 * handler, the row listener and the option buttons all read that cursor by position. Tapping a
 * row's options icon slides an options panel over the song details, and mClickedView remembers
 * that icon so the panel can be closed by a later tap. A confirmed delete records the row
 * position, so the next load scrolls back to it.
 */
package com.elvefen.pulsemusic.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

/**
 * Acts as its own loader callback, so it can pass itself to initLoader.
 */
public class AlbumSongsActivity extends BaseDetailsActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "AlbumSongsActivity";

    //Key to get media information from cursor
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_ID = "_id";
    public static final String KEY_DATA = "_data";
    public static final String KEY_ALBUM_ID = "album_id";

    //Key to get album info
    public static final String ALBUM_NAME = "album_name";
    /**
     * Intent extra key; it has the same value as KEY_ALBUM_ID but is read from the intent, not
     * from the cursor.
     */
    public static final String ALBUM_ID = "album_id";

    private PulseApplication mApp;
    private PlaybackHelper mPlaybackHelper;

    private SongsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private int albumId;
    private String albumName;
    /**
     * Last cursor delivered by the loader, which may be null or empty. The loader owns it, so this
     * class only reads it and moves its position.
     */
    private Cursor songsCursor;
    /**
     * The iv_options view tapped most recently. Its clicked_once tag is true while that row's
     * options panel is slid open.
     */
    private View mClickedView;

    /**
     * Static, so every instance of this screen shares it. The DbUpdating callbacks passed to
     * initPlayback set and clear it, and while it is true, row taps start no playback.
     */
    private static boolean isDbUpdating = false;

    /**
     * Set together with pos after a successful delete and consumed by onLoadFinished; a pos of -1
     * means no scroll is pending.
     */
    private boolean fileDeleted = false;
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();

        //get album id and name from intent
        albumId = getIntent().getExtras().getInt(ALBUM_ID);
        albumName = getIntent().getExtras().getString(ALBUM_NAME);

        mCollapsingToolbarLayout.setTitle(albumName);
        // Loads the art URI for this album into the toolbar image and shows the placeholder while
        // it loads.
        Picasso.with(this)
                .load(MusicUtils.getMediaArt(albumId))
                .placeholder(R.drawable.unavailable_albumart)
                .into(mIvTopArt);

        // Kept in a field so onLoadFinished can scroll to a position after a delete.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);

        // onCreateLoader ignores the id and args and queries by albumId, so albumId must be set
        // before this call.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_songs));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the loader for this album's songs from albumId alone.
        return MusicUtils.getSongsByAlbum(getApplicationContext(), albumId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result shows the no-item layout, hides the list and collapses the app
        // bar without animation.
        if (data == null || data.getCount() == 0) {
            // The loader closes the previous cursor, so the click handlers must not keep it.
            songsCursor = data;
            mRlNoItem.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(false, false);
        } else {
            mRlNoItem.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);

            songsCursor = data;
            // A new adapter is built on every load, so the listener is attached again each time.
            mAdapter = new SongsAdapter(getApplicationContext(), data);
            mRecyclerview.setAdapter(mAdapter);
            mAdapter.setListener(mListener);

            // For example, a delete at row 5 sets pos to 5. The next load places row 5 at the top
            // with offset 0, then clears both flags so later loads don't scroll.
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
     * Collects every song id in cursor order and starts playback at index 0 with no DbUpdating
     * callback. It does nothing when the cursor is null or empty.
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
     * Receives taps on the options icon and on any other part of a row. position indexes
     * songsCursor directly.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View view, final int position, long mediaId) {
            // If the cursor is null or position is out of range, the Song keeps its default
            // fields.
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

            boolean clickedOnce;
            boolean animStarted = false;
            switch (view.getId()) {
                case R.id.iv_options:
                    // The adapter must have tagged the view with its holder and a clicked_once
                    // flag, because the casts unbox these tags without checks.
                    final SongsAdapter.SongViewHolder holder = (SongsAdapter.SongViewHolder) view.getTag(R.string.holder);
                    clickedOnce = (boolean) view.getTag(R.string.clicked_once);

                    // A missing anim_started tag counts as no running animation.
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                    }

                    //Hide opened options view
                    if (!clickedOnce && mClickedView != null) {
                        // Closes only the previously tapped row's panel, and only if it is still
                        // open. Tapping the same icon again skips this step, because clickedOnce
                        // is then true.
                        boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                        if (oldClickedOnce) {
                            SongsAdapter.SongViewHolder oldViewHolder = (SongsAdapter.SongViewHolder) mClickedView.getTag(R.string.holder);
                            TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail, oldViewHolder.mLayoutOptions, getApplicationContext());
                            mClickedView.setTag(R.string.clicked_once, false);
                        }
                    }

                    //Show options of current view
                    if (!animStarted) {
                        // While an animation runs, the tap toggles nothing. Otherwise the first
                        // tap opens the panel and the second tap slides the details back.
                        if (!clickedOnce) {
                            TranslateAnimation.slideInRight(holder.mLayoutOptions, holder.mLayoutSongDetail, getApplicationContext());
                            // The option buttons are bound again on every opening, so the song and
                            // position they capture match the row currently shown.
                            setOnClickListener(holder.mIvAddToQueue, holder, song, position);
                            setOnClickListener(holder.mIvPlayNext, holder, song, position);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, song, position);
                            setOnClickListener(holder.mIvDelete, holder, song, position);
                            view.setTag(R.string.clicked_once, true);
                        } else {
                            TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, getApplicationContext());
                            view.setTag(R.string.clicked_once, false);
                        }
                    }
                    // Recorded even when an animation blocked the toggle, so the next tap on
                    // another row checks this view's state.
                    mClickedView = view;
                    break;
                default:
                    /*
                    * Songs are played only when DB is not updating.
                    * Position -1 shuffles the whole album.
                    * */
                    if (!isDbUpdating) {
                        // Builds the whole album's id list in cursor order, so the tapped row's
                        // position is the start index. For example, tapping row 3 starts at the
                        // fourth id.
                        ArrayList<Integer> songIds = new ArrayList<>();
                        if(songsCursor != null && songsCursor.moveToFirst()) {
                            do {
                                songIds.add(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
                            } while (songsCursor.moveToNext());
                        }
                        if (position == -1) {
                            // After shuffling, start index 0 points to a random song of the album.
                            Collections.shuffle(songIds);
                            // The callbacks flip the static flag, so while the database update
                            // runs, row taps on every instance of this screen are ignored.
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
                            // Only the shuffle path sends an analytics event.
                            AnalyticsUtils.sendEvent(
                                    getString(R.string.event_category_shuffle),
                                    getString(R.string.event_action_song),
                                    true);
                        } else {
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
        }
    };

    /**
     * Each option button first closes its row's panel and clears clicked_once on mClickedView,
     * then acts according to its id. Any other id only closes the panel.
     */
    private void setOnClickListener(View view, final SongsAdapter.SongViewHolder holder, final Song song, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, getApplicationContext());
                mClickedView.setTag(R.string.clicked_once, false);
                switch (v.getId()) {
                    case R.id.iv_delete:
                        //delete media
                        alertDelete(song, position);
                        break;
                    case R.id.iv_add_to_queue:
                        //add to queue
                        addToQueue(song.getSongId());
                        break;
                    case R.id.iv_play_next:
                        //add to queue as next
                        addToQueueAsNext(song.getSongId());
                        break;
                    case R.id.iv_add_to_playlist:
                        //add songs to playlist
                        addToPlaylist(song.getSongId());
                        break;
                }
            }
        });
    }

    /**
     * Wraps the single id in a list for the application's queue method, then logs the action.
     */
    private void addToQueue(int songId) {
        ArrayList<Integer> songIds = new ArrayList<>();
        songIds.add(songId);
        mApp.addToQueue(songIds);
        AnalyticsUtils.sendEvent(
                getString(R.string.event_category_options_menu),
                getString(R.string.event_action_add_to_queue),
                getString(R.string.event_label_song));
    }

    /**
     * Same as addToQueue, but it inserts the song to play next.
     */
    private void addToQueueAsNext(int songId) {
        ArrayList<Integer> songIds = new ArrayList<>();
        songIds.add(songId);
        mApp.addToQueueAsNext(songIds);
        AnalyticsUtils.sendEvent(
                getString(R.string.event_category_options_menu),
                getString(R.string.event_action_play_next),
                getString(R.string.event_label_song));
    }

    private void addToPlaylist(int songId) {
        // The dialog receives only the song id and handles choosing the playlist.
        ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
        viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
    }

    /**
     * Asks for confirmation first. On yes, it moves playback off the song if the song is current,
     * then deletes the file. Playlists and the queue are cleaned only when the file delete
     * succeeds.
     */
    private void alertDelete(final Song song, final int position) {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete \"" + song.getTitle() + "\"?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // For the current song: when the music service runs, it skips to the next
                        // track. Otherwise, if a current index and a nonzero current id exist, it
                        // picks the next index and starts playback from the current playlist.
                        if (song.getSongId() == mApp.getCurrentSongId()) {
                            if (!mApp.isMusicServiceRunning()) {
                                if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                                    // determine the next song index and play it
                                    mApp.determineNextSongIndex(AlbumSongsActivity.this, false);
                                    MusicUtils.getSongById(AlbumSongsActivity.this, mApp.getCurrentSongId());
                                    mPlaybackHelper.initPlayback(AlbumSongsActivity.this, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(AlbumSongsActivity.this), false, null);
                                }
                            } else
                                mApp.getMusicService().skipToNextTrack();
                        }
                        //delete file from external storage
                        boolean isDeleted = MusicUtils.deleteMedia(getApplicationContext(), song.getData());
                        // The toast and the scroll-back state depend on whether the delete
                        // succeeded.
                        if (isDeleted) {
                            //remove song from playlists and queue
                            DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(getApplicationContext());
                            // Removes the song id from the playlists kept in the app's own
                            // database.
                            databaseUtils.removeFromPlaylist(song.getSongId());

                            // Removes the id from the in-memory queue only if the queue holds it.
                            if (mApp.getCurrentQueue().contains(song.getSongId()))
                                mApp.removeFromQueue(song.getSongId());

                            Toast.makeText(getApplicationContext(), "Media deleted successfully!", Toast.LENGTH_SHORT).show();

                            //Scroll back to deleted position on reload
                            fileDeleted = true;
                            pos = position;
                            AnalyticsUtils.sendEvent(
                                    getString(R.string.event_category_options_menu),
                                    getString(R.string.event_action_delete),
                                    getString(R.string.event_label_delete_song));
                        } else {
                            Toast.makeText(getApplicationContext(), "Unable to delete selected media.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds the intent whose extras onCreate reads. Without ALBUM_NAME, the toolbar title is
     * null.
     */
    public Intent getIntent(Context context,int albumId,String albumName){
        Intent intent = new Intent(context, AlbumSongsActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(ALBUM_ID, albumId);
        extras.putString(ALBUM_NAME, albumName);
        intent.putExtras(extras);
        return intent;
    }
}
