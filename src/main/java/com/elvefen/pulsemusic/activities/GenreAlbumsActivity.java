/*
 * Shows the albums of one genre in a three-column staggered grid and lets the user play, shuffle,
 * queue or add their songs to a playlist. getIntent(Context,int,String) puts the genre id and name
 * into the extras, and onCreate reads them back before it loads the genre art and starts loader 0.
 * The cursor that loader delivers to onLoadFinished feeds both the adapter and mListener, which
 * reads album rows by position. Tapping an album's options icon flips its art over to an options
 * panel whose buttons get listeners from setOnClickListener. mClickedView remembers the last icon
 * tapped, so an open panel is flipped back when another album is chosen.
 */
package com.elvefen.pulsemusic.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.GenreAlbumsAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.fragments.ViewPlaylistDialog;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Album;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class GenreAlbumsActivity extends BaseDetailsActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = GenreAlbumsActivity.class.getSimpleName();

    /**
     * Column names read from the genre cursor when an album is clicked.
     */
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_ID = "album_id";
    /**
     * Extra keys written by getIntent(Context,int,String) and read in onCreate.
     */
    public static final String GENRE_ID = "genre_id";
    public static final String GENRE_NAME = "genre_name";

    private int genreId;
    private PlaybackHelper mPlaybackHelper;
    private PulseApplication mApp;
    private String genreName;
    /**
     * Options icon tapped most recently; its clicked_once tag tells whether its panel is currently
     * showing.
     */
    private View mClickedView;

    /**
     * Chooses its action by the clicked view's id: the options icon toggles the panel, and any
     * other view plays or opens.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View view, final int position, final long mediaId) {
            Album album = new Album();
            // When the cursor is missing or the position has no row, such as -1, the album keeps
            // its freshly constructed values.
            if (genreCursor != null && genreCursor.moveToPosition(position)) {

                album.setAlbumId(genreCursor.getInt(genreCursor.getColumnIndex(KEY_ALBUM_ID)));
                album.setAlbum(genreCursor.getString(genreCursor.getColumnIndex(KEY_ALBUM)));
                album.setArtist(genreCursor.getString(genreCursor.getColumnIndex(KEY_ARTIST)));
            }

            switch (view.getId()) {

                case R.id.iv_options:
                    final GenreAlbumsAdapter.GenreViewHolder holder = (GenreAlbumsAdapter.GenreViewHolder) view.getTag(R.string.holder);
                    // Unboxing needs the adapter to have set this tag as a Boolean on the icon.
                    final boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);
                    boolean animStarted = false;
                    // A missing anim_started tag counts as no flip in progress.
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                    }

                    // If there was another view clicked previously, we need to flip it.
                    if (!clickedOnce && mClickedView != null) {
                        boolean previousClicked = (boolean) mClickedView.getTag(R.string.clicked_once);
                        // The previous icon may already be closed, for example after one of its
                        // option buttons reset the tag, so only an open panel is flipped back.
                        if (previousClicked) {
                            GenreAlbumsAdapter.GenreViewHolder previousHolder = (GenreAlbumsAdapter.GenreViewHolder) mClickedView.getTag(R.string.holder);
                            ZoomAnimation.flipWithAlpha(previousHolder.mIvAlbumArt, previousHolder.mLayoutOptions, getApplicationContext(), 180f, 0f, -180f, true);
                            mClickedView.setTag(R.string.clicked_once, false);
                        }
                    }

                    // While a flip is running, the tap toggles nothing, but mClickedView below is
                    // still updated.
                    if (!animStarted) {
                        if (!clickedOnce) {
                            // The album's song ids are loaded once, when the panel opens, and the
                            // same list is shared by all four button listeners.
                            final ArrayList<Integer> songIds = MusicUtils.getSongIdsByAlbum(getApplicationContext(), album.getAlbumId(), -1);
                            // The two views are passed here in the reverse order of the closing
                            // call below.
                            ZoomAnimation.flipWithAlpha(holder.mLayoutOptions, holder.mIvAlbumArt, getApplicationContext(), 0f, 180f, 360f, false);
                            setOnClickListener(holder.mIvAddToQueue, holder, songIds);
                            setOnClickListener(holder.mIvPlayNext, holder, songIds);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, songIds);
                            // In setOnClickListener, the button with id iv_delete starts shuffled
                            // playback.
                            setOnClickListener(holder.mIvDelete, holder, songIds);
                            view.setTag(R.string.clicked_once, true);
                        } else {
                            ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, getApplicationContext(), 0f, 180f, 360f, false);
                            view.setTag(R.string.clicked_once, false);
                        }
                    }
                    mClickedView = view;
                    break;

                default:
                    // Position -1 shuffles and plays every song in the genre instead of opening an
                    // album.
                    if (position == -1) {
                        ArrayList<Integer> songIds = MusicUtils.getSongIdsByGenre(getApplicationContext(), genreId);
                        Collections.shuffle(songIds);
                        mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false,null);
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle), getString(R.string.event_action_genre), true);
                    } else {
                        // getIntent is an instance method here, so an activity object is created
                        // only to build the intent.
                        Intent intent = new GenreAlbumSongsActivity()
                                .getIntent(getApplicationContext(), genreId, album.getAlbumId(), album.getAlbum());
                        // Shared-element scene transitions need API 21, so older devices start the
                        // activity without them.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            startActivity(intent);
                        } else {
                            // The clicked view must carry the holder tag so its album art can
                            // serve as the shared element.
                            GenreAlbumsAdapter.GenreViewHolder albumHolder = (GenreAlbumsAdapter.GenreViewHolder) view.getTag(R.string.holder);
                            View sharedView = albumHolder.mIvAlbumArt;
                            String transitionName = getString(R.string.transition_move);
                            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(GenreAlbumsActivity.this, sharedView, transitionName);
                            startActivity(intent, transitionActivityOptions.toBundle());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set only when a load returns rows, so an empty later result leaves the previous cursor in
     * place.
     */
    private Cursor genreCursor;
    GenreAlbumsAdapter mAdapter;

    /**
     * Instance method: for genre id 5 and name "Rock" it returns an intent whose extras hold
     * genre_id 5 and genre_name "Rock".
     */
    public Intent getIntent(Context context, int genreId, String genreName) {
        Intent intent = new Intent(context, GenreAlbumsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(GENRE_ID, genreId);
        bundle.putString(GENRE_NAME, genreName);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        // If the intent lacks the extras built by getIntent(Context,int,String), getExtras returns
        // null and this line throws.
        genreId = getIntent().getExtras().getInt(GENRE_ID);
        genreName = getIntent().getExtras().getString(GENRE_NAME);
        mCollapsingToolbarLayout.setTitle(genreName);

        Picasso.with(this)
                .load(MusicUtils.getMediaArtForGenre(GenreAlbumsActivity.this, genreId))
                .placeholder(R.drawable.unavailable_albumart)
                .into(mIvTopArt);

        mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // genreId must already be set, because onCreateLoader reads the field rather than the null
        // args.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_albums));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns a loader for the albums of the genre stored in genreId.
        return MusicUtils.getAlbumsByGenre(getApplicationContext(), genreId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result hides the grid, shows the no-items layout and collapses the app
        // bar without animation.
        if (data == null || data.getCount() == 0) {
            mRlNoItem.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(false, false);
        } else {
            mRlNoItem.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
            genreCursor = data;
            // Each result gets a new adapter, and the listener is attached after the adapter is
            // set.
            mAdapter = new GenreAlbumsAdapter(getApplicationContext(), data);
            mRecyclerview.setAdapter(mAdapter);
            mAdapter.setListener(mListener);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Plays the whole genre in loaded order from index 0, unlike position -1, which shuffles
     * first.
     */
    @OnClick(R.id.fab)
    public void onFabClick() {
        final ArrayList<Integer> songIds = MusicUtils.getSongIdsByGenre(getApplicationContext(), genreId);
        mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, null);
    }

    /**
     * Every option button first flips its panel back to the album art, then acts on the album's
     * song ids.
     */
    private void setOnClickListener(View view, final GenreAlbumsAdapter.GenreViewHolder holder, final ArrayList<Integer> songIds) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, getApplicationContext(), 0f, 180f, 360f, false);
                // mClickedView is the options icon tapped last, normally the one that opened this
                // panel, so its tag is marked closed.
                mClickedView.setTag(R.string.clicked_once, false);
                switch (v.getId()) {

                    case R.id.iv_delete:
                        // Shuffles the shared list in place, so later queue or playlist actions
                        // from the same panel see the shuffled order.
                        Collections.shuffle(songIds);
                        mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, null);
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle), getString(R.string.event_action_album), true);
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
        // A null or empty list does nothing and sends no analytics event.
        if (songIds != null && songIds.size() != 0) {
            mApp.addToQueue(songIds);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu), getString(R.string.event_action_add_to_queue), getString(R.string.event_label_album));
        }
    }

    private void addToQueueAsNext(ArrayList<Integer> songIds) {
        if (songIds != null && songIds.size() != 0) {
            // Same guard as addToQueue, but the songs go after the current track rather than at
            // the end of the queue.
            mApp.addToQueueAsNext(songIds);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu), getString(R.string.event_action_play_next), getString(R.string.event_label_album));
        }
    }

    private void addToPlaylist(ArrayList<Integer> songIds) {
        // The dialog is created with the song ids and shown under its fragment tag only when the
        // list has songs.
        if (songIds != null && songIds.size() != 0) {
            ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songIds);
            viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
        }
    }
}
