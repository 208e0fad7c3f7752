/*
 * Shows the device's albums in a three-column, vertical staggered grid fed by a cursor loader, and
 * handles taps on album cards. onActivityCreated starts the loader, and onLoadFinished keeps the
 * cursor and builds a new AlbumAdapter wired to mListener. Tapping a card's options icon flips the
 * card to reveal actions for that album's songs, and flips any other open card back first. Any
 * other tap opens the album's song list. The action icons shuffle-play, queue, play next or add to
 * a playlist, and each one closes the card before acting.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.AlbumSongsActivity;
import com.elvefen.pulsemusic.adapters.AlbumAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Album;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "AlbumsAdapter";
    public static final String KEY_ID = "_id";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ART = "album_art";
    public static final String KEY_ARTIST = "artist";

    @Bind(R.id.recyclerview)
    protected RecyclerView mRecyclerview;

    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;

    AlbumAdapter mAdapter;

    private PulseApplication mApp;
    /**
     * The options view tapped most recently. A tap on another card uses it to flip back the card
     * that is still open.
     */
    private View mClickedView;
    private Context mContext;
    /**
     * Cursor from the latest load. Item clicks read it by adapter position, so positions must
     * match the cursor rows.
     */
    private Cursor albumsCursor;
    private PlaybackHelper mPlaybackHelper;

    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, long mediaId) {

            // If the cursor is null or the position is out of range, the album keeps its default
            // fields, and those defaults are what the actions below receive.
            Album album = new Album();
            if (null != albumsCursor && albumsCursor.moveToPosition(position)) {
                album.setAlbumId(albumsCursor.getInt(albumsCursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
                album.setAlbum(albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM)));
                album.setArtist(albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)));
                album.setAlbumArt(albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART)));
            }

            switch (view.getId()) {
                case R.id.iv_options:
                    final AlbumAdapter.ViewHolder holder = (AlbumAdapter.ViewHolder) view.getTag(R.string.holder);

                    // clicked_once marks a card that is currently flipped to its options. Unboxing
                    // it here requires the adapter to have set the tag already.
                    final boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);
                    boolean animStarted = false;
                    // anim_started may be unset, and in that case no animation is treated as
                    // running.
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                    }

                    // When a new card opens while another is still open, the old card is flipped
                    // back and its flag cleared, so at most one card shows options at a time.
                    if (!clickedOnce) {   // when layout is not visible
                        if (mClickedView != null) {     // if one of view is already clicked once
                            boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                            if (oldClickedOnce) {
                                AlbumAdapter.ViewHolder oldViewHolder = (AlbumAdapter.ViewHolder) mClickedView.getTag(R.string.holder);
                                ZoomAnimation.flipWithAlpha(oldViewHolder.mIvAlbumArt, oldViewHolder.mLayoutOptions, mContext, 180.0F, 0.0F, -180.0F, true);
                                mClickedView.setTag(R.string.clicked_once, false);
                            }
                        }
                    }

                    // START : Flip view animation
                    if (!animStarted) {
                        // Flipping happens only when no animation is running, but mClickedView is
                        // updated below in either case.
                        if (!clickedOnce) {
                            // The song ids are fetched once, when the card opens, and captured by
                            // all four action listeners. Those listeners therefore share one list.
                            ArrayList<Integer> songIds = MusicUtils.getSongIdsByAlbum(mContext, album.getAlbumId(), -1);
                            ZoomAnimation.flipWithAlpha(holder.mLayoutOptions, holder.mIvAlbumArt, mContext, 0.0F, 180.0F, 360.0F, false);
                            setOnClickListener(holder.mIvAddToQueue, holder, songIds);
                            setOnClickListener(holder.mIvPlayNext, holder, songIds);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, songIds);
                            setOnClickListener(holder.mIvDelete, holder, songIds);
                            view.setTag(R.string.clicked_once, true);
                        } else {
                            ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, mContext, 0.0F, 180.0F, 360.0F, false);
                            view.setTag(R.string.clicked_once, false);
                        }
                    }
                    // END : Flip view animation

                    mClickedView = view;

                    break;

                default:

                    // Any tap other than the options icon opens the song list of the tapped album.
                    Intent intent = new AlbumSongsActivity().getIntent(mContext, album.getAlbumId(), album.getAlbum());
                    // Before Lollipop the activity starts without a shared-element transition,
                    // because makeSceneTransitionAnimation requires API 21.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // no activity transition
                        startActivity(intent);
                    } else {
                        // with activity transition
                        AlbumAdapter.ViewHolder albumHolder = (AlbumAdapter.ViewHolder) view.getTag(R.string.holder);
                        // The tapped card's album art is the shared element, tagged with the
                        // transition_move name for the move animation into the opened screen.
                        View sharedView = albumHolder.mIvAlbumArt;
                        String transitionName = getString(R.string.transition_move);

                        ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), sharedView, transitionName);
                        mContext.startActivity(intent, transitionActivityOptions.toBundle());
                    }

                    break;
            }

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is kept for the adapter, the loader and the dialogs; addToPlaylist
        // later casts it to AppCompatActivity.
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        // Loader id 0, with no args. On recreation, initLoader reuses the existing loader and
        // delivers its last cursor again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        ButterKnife.bind(this, view);
        mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MusicUtils.getAlbums(mContext);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each load replaces the adapter with a new one on the new cursor and reattaches the
        // listener, so the cursor used for clicks always matches what is shown.
        albumsCursor = data;
        mAdapter = new AlbumAdapter(mContext, data);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setListener(mListener);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Each call replaces the view's click listener, so reopening a card rebinds its icons to the
     * freshly fetched song ids.
     */
    private void setOnClickListener(View view, final AlbumAdapter.ViewHolder holder, final ArrayList<Integer> songIds) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action first flips the card back and clears the open flag on mClickedView,
                // which is the card whose options were last opened.
                ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, mContext, 0.0F, 180.0F, 360.0F, false);
                mClickedView.setTag(R.string.clicked_once, false);
                switch (v.getId()) {
                    // The iv_delete icon shuffles the list in place and starts playback at its
                    // first entry. Because the list is shared, the shuffle also reorders it for
                    // this card's other icons.
                    case R.id.iv_delete:
                        Collections.shuffle(songIds);
                        mPlaybackHelper.initPlayback(mContext, songIds, 0, -1, false, null);
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle),
                                getString(R.string.event_action_album), true);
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
            }
        });
    }

    private void addToQueue(ArrayList<Integer> songIds) {
        // A null or empty list does nothing and sends no event. The next two methods use the same
        // guard.
        if (songIds != null && songIds.size() != 0) {
            mApp.addToQueue(songIds);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_add_to_queue), getString(R.string.event_label_album));
        }
    }


    private void addToQueueAsNext(ArrayList<Integer> songIds) {
        if (songIds != null && songIds.size() != 0) {
            mApp.addToQueueAsNext(songIds);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_play_next), getString(R.string.event_label_album));
        }
    }

    private void addToPlaylist(ArrayList<Integer> songIds) {
        if (songIds != null && songIds.size() != 0) {
            ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songIds);
            // This requires the attached context to be an AppCompatActivity; otherwise the cast
            // fails.
            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
            viewPlaylistDialog.show(fm, ViewPlaylistDialog.FRAGMENT_TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, so they are not used after the view is destroyed.
        ButterKnife.unbind(this);

    }
}
