/*
 * Shows the songs from MusicUtils.getSongs in a list and lets the user play them or open per-row
 * options to queue, play next, add to a playlist or delete a song. onCreate sets up the context,
 * the application and the playback helper, and onActivityCreated starts loader 0. That loader's
 * cursor reaches onLoadFinished, which wraps it in a new adapter wired to mListener. Row clicks
 * read the tapped song from that shared cursor: the options icon slides the row's options in or
 * out, while any other click starts playback of every song id in the cursor. A successful delete
 * records the row position so that a later non-empty load scrolls back to it.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.SongsAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;

import java.util.ArrayList;
import java.util.Collections;

public class SongsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    public final static String TAG = "SongsFragment";
    /**
     * Filled by the generated binder during ButterKnife.bind in onCreateView and set to null again
     * in onDestroyView.
     */
    @Bind(R.id.recyclerview) protected RecyclerView mRecyclerview;
    private PulseApplication mApp;
    private Context mContext;
    private SongsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The adapter is built on this same cursor, so a click position is used directly as a row
     * index here; it is null after an empty load.
     */
    private Cursor songsCursor;
    private PlaybackHelper mPlaybackHelper;
    /**
     * The last options icon tapped, kept so that opening another row's options first slides the
     * earlier row's options closed.
     */
    private View mClickedView;
    /**
     * Static, so it is shared by every instance; the DbUpdating callbacks given to initPlayback
     * set and clear it, and while it is true row taps start no playback.
     */
    private static boolean isDbUpdating = false;
    /**
     * Set together with pos by a successful delete and reset by the next non-empty load once it
     * has scrolled there.
     */
    private boolean fileDeleted = false;
    private int pos = -1;

    //KEYs
    public static final String KEY_ID = MediaStore.Audio.Media._ID;
    public static final String KEY_TITLE = MediaStore.Audio.Media.TITLE;
    public static final String KEY_DATA = MediaStore.Audio.Media.DATA;
    public static final String KEY_DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED;
    public static final String KEY_DATE_MODIFIED = MediaStore.MediaColumns.DATE_MODIFIED;
    public static final String KEY_DURATION = MediaStore.Audio.Media.DURATION;
    public static final String KEY_TRACK = MediaStore.Audio.Media.TRACK;
    public static final String KEY_YEAR = MediaStore.Audio.AudioColumns.YEAR;
    public static final String KEY_MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
    public static final String KEY_ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
    public static final String KEY_DISPLAY_NAME = MediaStore.Files.FileColumns.DISPLAY_NAME;
    public static final String KEY_ARTIST = MediaStore.Audio.AudioColumns.ARTIST;
    public static final String KEY_ALBUM_ARTIST = "album_artist";
    public static final String KEY_ALBUM = MediaStore.Audio.AudioColumns.ALBUM;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity; addToPlaylist casts it to AppCompatActivity, so the fragment must
        // live in one.
        mContext = getActivity();
        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no arguments. If a loader with that id already exists, LoaderManager
        // reuses it instead of making a new one. This runs after onCreateView, so mRecyclerview is
        // bound before any result arrives.
        getLoaderManager().initLoader(0, null, this);
        ((MusicLibraryActivityNew)getActivity()).setTitle("Music Library");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        // Must run before the next lines, which use mRecyclerview.
        ButterKnife.bind(this, view);
        // Kept in a field so onLoadFinished can scroll back to a deleted row.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = MusicUtils.getSongs(mContext);
        return loader;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // Only a non-empty result makes a new adapter. A null or empty result shows a toast and
        // no list, as the loader has closed the cursor the previous list read.
        if (data != null && data.getCount() > 0) {
            // A new adapter is made for each load and the listener is attached afterwards, so
            // every fresh adapter carries mListener.
            songsCursor = data;
            mAdapter = new SongsAdapter(mContext, songsCursor);
            mRecyclerview.setAdapter(mAdapter);
            mAdapter.setListener(mListener);
            // Example: deleting the song at row 12 sets pos to 12; the next non-empty load puts
            // position 12 at the top edge (offset 0), then clears both markers so later loads
            // don't scroll.
            if (fileDeleted && pos != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                fileDeleted = false;
                pos = -1;
            }
        } else {
            // With no cursor, a click builds a Song with no fields set.
            songsCursor = null;
            mRecyclerview.setAdapter(null);
            Toast.makeText(mContext, "No media to display", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



    /**
     * Handles every row click: the options icon toggles that row's options panel, and any other
     * view starts playback.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View v, int position, long id) {
            // The song stays empty when there is no cursor or the position is not a row. For
            // example, the shuffle request with position -1 fails moveToPosition(-1), and only the
            // song id list below is used.
            Song song = new Song();
            if (songsCursor != null) {
                if (songsCursor.moveToPosition(position)) {
                    song.setSongId(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
                    song.setTitle(songsCursor.getString(songsCursor.getColumnIndex(KEY_TITLE)));
                    song.setArtist(songsCursor.getString(songsCursor.getColumnIndex(KEY_ARTIST)));
                    song.setAlbum(songsCursor.getString(songsCursor.getColumnIndex(KEY_ALBUM)));
                    song.setAlbumId(songsCursor.getString(songsCursor.getColumnIndex(KEY_ALBUM_ID)));
                    song.setDuration(songsCursor.getLong(songsCursor.getColumnIndex(KEY_DURATION)));
                    song.setData(songsCursor.getString(songsCursor.getColumnIndex(KEY_DATA)));
                }
            }
            switch (v.getId()) {
                case R.id.iv_options:
                    // The holder and the clicked_once flag come from tags on the icon.
                    // clicked_once is unboxed directly, so it must already be set, while
                    // anim_started counts as false when absent.
                    SongsAdapter.SongViewHolder holder = (SongsAdapter.SongViewHolder) v.getTag(R.string.holder);
                    boolean clickFlag = (boolean) v.getTag(R.string.clicked_once);
                    boolean isAnimStarted = false;
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        isAnimStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                    }
                    // When this icon's options are closed and another icon was tapped earlier,
                    // that earlier row is slid back and its flag cleared, so at most one row shows
                    // options.
                    if (!clickFlag && mClickedView != null) {
                        boolean prevFlag = (boolean) mClickedView.getTag(R.string.clicked_once);
                        if (prevFlag) {
                            SongsAdapter.SongViewHolder prevHolder = (SongsAdapter.SongViewHolder) mClickedView.getTag(R.string.holder);
                            TranslateAnimation.slideInLeft(prevHolder.mLayoutSongDetail, prevHolder.mLayoutOptions, mContext);
                            mClickedView.setTag(R.string.clicked_once, false);
                        }
                    }
                    // While this row's animation runs, the tap neither opens nor closes anything,
                    // though mClickedView is still updated below.
                    if (!isAnimStarted) {
                        if (!clickFlag) {
                            TranslateAnimation.slideInRight(holder.mLayoutOptions, holder.mLayoutSongDetail, mContext);
                            // The four option buttons are rebound each time the panel opens,
                            // capturing this row's song and position.
                            setOnClickListener(holder.mIvAddToQueue, holder, song, position);
                            setOnClickListener(holder.mIvPlayNext, holder, song, position);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, song, position);
                            setOnClickListener(holder.mIvDelete, holder, song, position);
                            v.setTag(R.string.clicked_once, true);
                        } else {
                            TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, mContext);
                            v.setTag(R.string.clicked_once, false);
                        }
                    }
                    mClickedView = v;
                    break;
                default:
                    if (!isDbUpdating) {
                        // Gathers every song id in cursor order, so an index into this list
                        // matches a list row; the cursor is left past its last row.
                        ArrayList<Integer> songIds = new ArrayList<>();
                        if (songsCursor != null) {
                            if (songsCursor.moveToFirst()) {
                                do {
                                    songIds.add(songsCursor.getInt(songsCursor.getColumnIndex(KEY_ID)));
                                } while (songsCursor.moveToNext());
                            }
                        }
                        // A position of -1 means shuffle all: the ids are shuffled and playback
                        // starts at index 0. Otherwise, a tap on row 5 starts the unshuffled list
                        // at index 5.
                        if (position == -1) {
                            Collections.shuffle(songIds);
                            // The callbacks raise and lower the static isDbUpdating flag, which
                            // blocks new playback requests in between.
                            mPlaybackHelper.initPlayback(mContext, songIds, 0, -1, false, new DbUpdating() {
                                @Override
                                public void dbUpdateStart() {
                                    isDbUpdating = true;
                                }

                                @Override
                                public void dbUpdateStops() {
                                    isDbUpdating = false;
                                }
                            });
                            AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle), getString(R.string.event_action_song), true);
                        } else {
                            mPlaybackHelper.initPlayback(mContext, songIds, position, -1, false, new DbUpdating() {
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
     * Every option button first slides the panel shut and marks the last tapped icon as closed,
     * then runs the action chosen by the button's id.
     */
    private void setOnClickListener(View v, final SongsAdapter.SongViewHolder holder, final Song song, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, mContext);
                // Resets the toggle so the next tap on that icon opens the options again instead
                // of closing them.
                mClickedView.setTag(R.string.clicked_once, false);
                switch (view.getId()) {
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
     * The application's queue methods take a list, so the single id is wrapped in one.
     */
    private void addToQueue(int songId) {
        ArrayList<Integer> songIds = new ArrayList<>();
        songIds.add(songId);
        mApp.addToQueue(songIds);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_add_to_queue),
                getString(R.string.event_label_song));
    }

    private void addToQueueAsNext(int songId) {
        ArrayList<Integer> songIds = new ArrayList<>();
        songIds.add(songId);
        mApp.addToQueueAsNext(songIds);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_play_next),
                getString(R.string.event_label_song));
    }

    /**
     * Shows the playlist picker for this song id, using the activity's support fragment manager.
     */
    private void addToPlaylist(int songId) {
        ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
        FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
        viewPlaylistDialog.show(fm, ViewPlaylistDialog.FRAGMENT_TAG);
    }

    /**
     * Asks for confirmation, then deletes the song's file and removes the song from playlists and
     * the queue.
     */
    private void alertDelete(final Song song, final int position) {
        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to delete \"" + song.getTitle() +"\"?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If the song to delete is the current one, playback moves off it first.
                        // With no music service running, the next index is chosen and playback
                        // restarts from the current playlist; otherwise the running service skips
                        // to the next track.
                        if (song.getSongId() == mApp.getCurrentSongId()) {
                            if (!mApp.isMusicServiceRunning()) {
                                // An index of -1 or a song id of 0 means there is no current song
                                // to advance from, so nothing is restarted.
                                if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                                    mApp.determineNextSongIndex(getContext(), false);
                                    MusicUtils.getSongById(getContext(), mApp.getCurrentSongId());
                                    mPlaybackHelper.initPlayback(getContext(), null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(getContext()), false, null);
                                }
                            } else {
                                mApp.getMusicService().skipToNextTrack();
                            }
                        }
                        // Deletes by the file path held in the song's data field; the cleanup
                        // below runs only when this reports success.
                        boolean isDeleted = MusicUtils.deleteMedia(mContext, song.getData());
                        if (isDeleted) {
                            DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(mContext);
                            databaseUtils.removeFromPlaylist(song.getSongId());
                            if (mApp.getCurrentQueue().contains(song.getSongId()))
                                mApp.removeFromQueue(song.getSongId());
                            Toast.makeText(mContext, "Media deleted successfully!", Toast.LENGTH_SHORT).show();
                            // This starts no reload itself; the scroll back to this position
                            // happens in onLoadFinished when the loader next delivers a non-empty
                            // cursor.
                            fileDeleted = true;
                            pos = position;
                            AnalyticsUtils.sendEvent(mContext.getString(R.string.event_category_options_menu),
                                    mContext.getString(R.string.event_action_delete),
                                    mContext.getString(R.string.event_label_delete_song));
                        } else {
                            Toast.makeText(mContext, "Unable to delete selected media.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining only closes the dialog; nothing is changed.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view through the binder's unbind, which sets mRecyclerview back to
        // null.
        ButterKnife.unbind(this);
    }
}
