/*
 * Shows the songs of one artist's album and starts playback from them. onCreate reads the artist
 * id, album id and album name from the intent extras, loads the album art and starts a cursor
 * loader; onLoadFinished stores the cursor in songsCursor and gives it to a new SongsAdapter. Row
 * clicks either toggle that row's slide-out options panel, tracked through view tags and
 * mClickedView, or build an id list from the cursor and start playback; the fab plays every song
 * in order. The option buttons queue a song, play it next, open a playlist dialog, or confirm and
 * delete its file, after which fileDeleted and pos make the next load scroll back to that row.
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

public class ArtistAlbumSongsActivity extends BaseDetailsActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = ArtistAlbumSongsActivity.class.getSimpleName();

    private SongsAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Column names read from songsCursor by onFabClick and the item click handler; getColumnIndex
     * returns -1 for a name the loader's query does not return.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DATA = "_data";

    /**
     * Set once in onCreate from the extras; artistId and albumId choose the loader's rows, and
     * albumId also chooses the header art.
     */
    private int artistId;
    private int albumId;
    private String albumName;

    /**
     * Bundle keys written by getIntent and read back in onCreate; ALBUM_ID has the same text as
     * KEY_ALBUM_ID but is only used for the extras.
     */
    public static final String ARTIST_ID = "artist_id";
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_NAME = "album_name";

    private PulseApplication mApp;

    private PlaybackHelper mPlaybackHelper;

    /**
     * Static, so every instance of this activity shares it; the DbUpdating callbacks given to
     * initPlayback set and clear it, and while it is true the default click branch starts no
     * playback.
     */
    private static boolean isDbUpdating = false;

    /**
     * The options icon clicked last; its clicked_once tag lets a click on another row close this
     * row's open panel, and the option buttons clear that tag.
     */
    private View mClickedView;

    private DatabaseUtilsV2 mDatabaseUtils;

    /**
     * Set on every load, including to null or an empty cursor; both click paths read rows by
     * moving this cursor's position, so its position is never relied on between calls.
     */
    private Cursor songsCursor;

    /**
     * Packs the three extras that onCreate reads back, so an activity started with this intent has
     * all the values it needs.
     */
    public Intent getIntent(Context context, int artistId, int albumId,
            String albumName) {
        Intent intent = new Intent(context, ArtistAlbumSongsActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(ARTIST_ID, artistId);
        extras.putInt(ALBUM_ID, albumId);
        extras.putString(ALBUM_NAME, albumName);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        mDatabaseUtils = new DatabaseUtilsV2(this);
        // getExtras() returns null when the intent carries no extras, so this activity needs a
        // launch intent built like the one from getIntent above.
        artistId = getIntent().getExtras().getInt(ARTIST_ID);
        albumId = getIntent().getExtras().getInt(ALBUM_ID);
        albumName = getIntent().getExtras().getString(ALBUM_NAME);
        mCollapsingToolbarLayout.setTitle(albumName);
        // Picasso shows unavailable_albumart while the art for albumId is loading.
        Picasso.with(this).load(MusicUtils.getMediaArt(albumId))
                .placeholder(R.drawable.unavailable_albumart).into(mIvTopArt);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        // onCreateLoader ignores the id 0 and the null args and builds its query from artistId and
        // albumId, so those fields must be set before this call.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_songs));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only artistId and albumId shape the query; the cursor it yields is delivered to
        // onLoadFinished.
        return MusicUtils.getSongsByAlbumArtist(this, artistId, albumId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor takes the else branch, which shows the no-item view, hides the
        // list and collapses the app bar without animation.
        if (data != null && data.getCount() != 0) {
            mRlNoItem.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
            songsCursor = data;
            // A new adapter is built on each load instead of swapping the cursor, so the list
            // starts again at the top and the scroll below is needed to keep the place after a
            // delete.
            mAdapter = new SongsAdapter(this, data);
            mRecyclerview.setAdapter(mAdapter);
            mAdapter.setListener(mListener);
            // Set by the delete confirmation: the next load scrolls the deleted row's old index to
            // the top, e.g. after deleting row 5 the former row 6 appears first.
            if (fileDeleted && pos != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                // Cleared so a later, ordinary reload does not scroll again.
                fileDeleted = false;
                pos = -1;
            }
        } else {
            // The loader closes the previous cursor, so the click handlers must not keep it.
            songsCursor = data;
            mRlNoItem.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(false, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Collects every id in cursor order and starts playback at index 0; nothing happens when the
     * cursor is null or empty. It does not check isDbUpdating and passes no DbUpdating callback,
     * so it neither waits for nor sets that flag.
     */
    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.fab)
    public void onFabClick() {
        ArrayList<Integer> songIds = new ArrayList<>();
        if (songsCursor != null && songsCursor.moveToFirst()) {
            do {
                songIds.add(songsCursor.getInt(songsCursor
                        .getColumnIndex(KEY_ID)));
            } while (songsCursor.moveToNext());
            mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1,
                    false, null);
        }
    }

    /**
     * Carry a pending scroll from the delete confirmation to onLoadFinished; pos is -1 when none
     * is pending.
     */
    boolean fileDeleted = false;
    int pos = -1;

    /**
     * Handles clicks on both a row's options icon and the row itself; the clicked row is first
     * copied into a Song, which the option buttons later act on.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View v, final int position,
                long itemId) {
            Song song = new Song();
            // moveToPosition returns false for -1 or any index past the end, so the song then
            // keeps its default field values, as for the shuffle click that reports position -1.
            if (songsCursor != null && songsCursor.moveToPosition(position)) {
                song.setSongId(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
                song.setTitle(songsCursor.getString(songsCursor.getColumnIndex(KEY_TITLE)));
                song.setArtist(songsCursor.getString(songsCursor
                        .getColumnIndex(KEY_ARTIST)));
                song.setAlbum(songsCursor.getString(songsCursor.getColumnIndex(KEY_ALBUM)));
                song.setAlbumId(songsCursor.getString(songsCursor
                        .getColumnIndex(KEY_ALBUM_ID)));
                song.setDuration(songsCursor.getLong(songsCursor
                        .getColumnIndex(KEY_DURATION)));
                song.setData(songsCursor.getString(songsCursor.getColumnIndex(KEY_DATA)));
            }

            // The options icon toggles the row's panel; any other view id falls to the default
            // branch and starts playback.
            switch (v.getId()) {
                case R.id.iv_options:
                    final SongsAdapter.SongViewHolder holder = (SongsAdapter.SongViewHolder) v.getTag(R.string.holder);
                    // The adapter must have tagged the icon with its holder and a clicked_once
                    // boolean; casting a missing clicked_once tag to boolean throws
                    // NullPointerException.
                    boolean clickedOnce = (boolean) v.getTag(R.string.clicked_once);
                    final boolean animStarted;
                    // anim_started is read from the options layout and taken as false when it was
                    // never set; while it is true the toggle below is skipped.
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        animStarted = (boolean) holder.mLayoutOptions
                                .getTag(R.string.anim_started);
                    } else {
                        animStarted = false;
                    }

                    // Clicking a closed icon in another row first slides the earlier row's panel
                    // back and clears its flag, so that panel closes before this one opens.
                    if (!clickedOnce && mClickedView != null) {
                        boolean oldClickedOnce = (boolean) mClickedView
                                .getTag(R.string.clicked_once);
                        if (oldClickedOnce) {
                            SongsAdapter.SongViewHolder oldViewHolder = (SongsAdapter.SongViewHolder) mClickedView
                                    .getTag(R.string.holder);

                            TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail,
                                    oldViewHolder.mLayoutOptions, getApplicationContext());
                            mClickedView.setTag(R.string.clicked_once, false);
                        }
                    }

                    if (!animStarted) {
                        if (!clickedOnce) {
                            TranslateAnimation.slideInRight(holder.mLayoutOptions,
                                    holder.mLayoutSongDetail, getApplicationContext());
                            // The four buttons are bound again each time the panel opens, so their
                            // handlers capture this click's song and position.
                            setOnClickListener(holder.mIvAddToQueue, holder, song, position);
                            setOnClickListener(holder.mIvPlayNext, holder, song, position);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, song,
                                    position);
                            setOnClickListener(holder.mIvDelete, holder, song, position);

                            v.setTag(R.string.clicked_once, true);
                        } else {

                            TranslateAnimation.slideInLeft(holder.mLayoutSongDetail,
                                    holder.mLayoutOptions, getApplicationContext());
                            v.setTag(R.string.clicked_once, false);
                        }
                    }
                    // Updated even when a running animation skipped the toggle, so the next click
                    // compares against this icon.
                    mClickedView = v;

                    break;

                default:
                    // Clicks that would start playback are dropped while a database update started
                    // by an earlier playback is still running.
                    if (!isDbUpdating) {
                        // The ids are gathered in cursor order and position is passed as the start
                        // index into this list, e.g. a click on row 3 starts at songIds.get(3).
                        ArrayList<Integer> songIds = new ArrayList<>();
                        if (songsCursor != null && songsCursor.moveToFirst()) {
                            do {
                                songIds.add(songsCursor.getInt(songsCursor
                                        .getColumnIndex(KEY_ID)));
                            } while (songsCursor.moveToNext());
                        }

                        // Position -1 is a shuffle request: the ids are shuffled, playback starts
                        // at index 0 of the shuffled list, and a shuffle event is logged.
                        if (position == -1) {
                            Collections.shuffle(songIds);
                            // These callbacks set and clear the static isDbUpdating flag, so an
                            // update started here blocks playback clicks in every instance of this
                            // activity until dbUpdateStops runs.
                            mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0,
                                    -1, false, new DbUpdating() {

                                        @Override
                                        public void dbUpdateStart() {
                                            isDbUpdating = true;
                                        }

                                        @Override
                                        public void dbUpdateStops() {
                                            isDbUpdating = false;
                                        }
                                    });
                            AnalyticsUtils.sendEvent(
                                    getString(R.string.event_category_shuffle),
                                    getString(R.string.event_action_song), true);
                        } else {
                            mPlaybackHelper.initPlayback(getApplicationContext(), songIds,
                                    position, -1, false, new DbUpdating() {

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
                    break;
            }
        }
    };

    /**
     * Binds one option button; a click first slides the panel closed and clears clicked_once on
     * mClickedView, the icon clicked last, then acts by view id on the song and position captured
     * when the panel opened.
     */
    private void setOnClickListener(View view, final SongsAdapter.SongViewHolder holder,
            final Song song, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions,
                        getApplicationContext());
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

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Wraps the single id in a list for the application's queue call and logs an options-menu
     * event; addToQueueAsNext differs only in the queue call and the event action.
     */
    private void addToQueue(int songId) {
        ArrayList<Integer> songIds = new ArrayList<Integer>();
        songIds.add(songId);
        mApp.addToQueue(songIds);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_add_to_queue),
                getString(R.string.event_label_song));
    }

    private void addToQueueAsNext(int songId) {
        ArrayList<Integer> songIds = new ArrayList<Integer>();
        songIds.add(songId);
        mApp.addToQueueAsNext(songIds);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_play_next),
                getString(R.string.event_label_song));
    }

    private void addToPlaylist(int songId) {
        // The dialog gets only the song id and is shown under its FRAGMENT_TAG.
        ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
        viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
    }

    /**
     * Asks before deleting; the negative button only dismisses the dialog. On confirmation, when
     * the song is the current one, playback first moves off it: through the running service's
     * skip, or, with no service running and a current song set, by working out the next index and
     * starting playback again from the current playlist.
     */
    private void alertDelete(final Song song, final int position) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (song.getSongId() == mApp.getCurrentSongId()) {

                    if (!mApp.isMusicServiceRunning()) {
                        // An index of -1 or a song id of 0 counts as no current song, so nothing
                        // is restarted.
                        if (mApp.getCurrentSongIndex() != -1
                                && mApp.getCurrentSongId() != 0) {
                            mApp.determineNextSongIndex(ArtistAlbumSongsActivity.this, false);
                            MusicUtils.getSongById(ArtistAlbumSongsActivity.this,
                                    mApp.getCurrentSongId());
                            mPlaybackHelper.initPlayback(ArtistAlbumSongsActivity.this, null,
                                    mApp.getCurrentSongIndex(),
                                    mApp.getCurrentPlaylistId(ArtistAlbumSongsActivity.this),
                                    false, null);
                        }
                    } else {
                        mApp.getMusicService().skipToNextTrack();
                    }
                }

                // The file path comes from the _data column; only when deleteMedia reports success
                // are the playlist entries and the queue entry removed.
                boolean isDeleted = MusicUtils.deleteMedia(getApplicationContext(),
                        song.getData());
                if (isDeleted) {
                    DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(getApplicationContext());
                    databaseUtils.removeFromPlaylist(song.getSongId());
                    // The queue entry is removed only when the current queue holds this id.
                    if (mApp.getCurrentQueue().contains(song.getSongId())) {
                        mApp.removeFromQueue(song.getSongId());
                    }
                    Toast.makeText(getApplicationContext(),
                            "Media deleted successfully!", Toast.LENGTH_SHORT).show();
                    // Records the row index so onLoadFinished scrolls to it on the next load.
                    fileDeleted = true;
                    pos = position;
                    AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                            getString(R.string.event_action_delete),
                            getString(R.string.event_label_delete_song));
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Unable to delete selected media.", Toast.LENGTH_SHORT).show();
                }
            }
        };

        DialogInterface.OnClickListener onNegClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete \"" + song.getTitle() + "\"?")
                .setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onNegClickListener).show();
    }
}
