/*
 * Shows one artist's albums in a three-column grid fed by a cursor loader, and turns taps into
 * playback or navigation. onCreate reads the artist id and name from the launching intent, then
 * starts the loader. onLoadFinished stores the cursor in albumsCursor and hands it to a new
 * adapter wired to mListener. mListener reads the tapped row from albumsCursor, then flips the
 * card to an options face, opens the album's songs, or shuffles the whole artist. mClickedView and
 * view tags carry the flip state between clicks, and the static isDbUpdating flag blocks
 * navigation between the dbUpdateStart and dbUpdateStops callbacks of a shuffle.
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
import com.elvefen.pulsemusic.adapters.ArtistAlbumsAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.fragments.ViewPlaylistDialog;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Album;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class ArtistAlbumsActivity extends BaseDetailsActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Extra keys written by getIntent and read back in onCreate.
     */
    public static final String ARTIST_ID = "artist_id";

    public static final String ARTIST_NAME = "artist_name";
    public static final String TAG = "ArtistAlbumsActivity";
    /**
     * Column names read from albumsCursor when a card is tapped.
     */
    public static final String KEY_ID = "album_id";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ARTIST = "artist";
    /**
     * Static, so it is shared by every instance of this screen; it is set and cleared only by the
     * DbUpdating callbacks of the artist shuffle below.
     */
    private static boolean isDbUpdating;
    ArtistAlbumsAdapter mAdapter;
    private PulseApplication mApp;
    private PlaybackHelper mPlaybackHelper;
    /**
     * Row view whose options icon was tapped last; used to flip that card back when another card's
     * options are opened or an option is chosen.
     */
    private View mClickedView;
    private int artistId;
    private String artistName;
    /**
     * Cursor from the latest non-empty load; the click listener reads rows from it by adapter
     * position.
     */
    private Cursor albumsCursor;
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View v, int position, long id) {

            // If the cursor is missing or the position is out of range, the album keeps its
            // default fields and is still used below.
            Album album = new Album();

            if (albumsCursor != null && albumsCursor.moveToPosition(position)) {
                //prepare album
                album.setAlbumId(albumsCursor.getInt(albumsCursor.getColumnIndex(KEY_ID)));
                album.setAlbum(albumsCursor.getString(albumsCursor.getColumnIndex(KEY_ALBUM)));
                album.setArtist(albumsCursor.getString(albumsCursor.getColumnIndex(KEY_ARTIST)));
            }


            switch (v.getId()) {
                case R.id.iv_options:

                    // The adapter is expected to store the holder and a Boolean clicked_once flag
                    // as tags on this view; a missing flag would throw when unboxed.
                    ArtistAlbumsAdapter.AlbumViewHolder holder = (ArtistAlbumsAdapter.AlbumViewHolder) v.getTag(R.string.holder);
                    boolean clickedOnce = (boolean) v.getTag(R.string.clicked_once);
                    boolean isAnimStarted = false;

                    // anim_started is optional, so a missing tag counts as no animation running.
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        isAnimStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                    }

                    // Opening options on a new card first flips back the previously opened one, so
                    // an earlier card does not stay on its options face.
                    if (!clickedOnce && mClickedView != null) {
                        boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                        if (oldClickedOnce) {

                            ArtistAlbumsAdapter.AlbumViewHolder oldViewHolder = (ArtistAlbumsAdapter.AlbumViewHolder) mClickedView.getTag(R.string.holder);

                            //set visibility of old clicked view
                            ZoomAnimation.flipWithAlpha(oldViewHolder.mIvAlbumArt, oldViewHolder.mLayoutOptions, getApplicationContext(), 180f, 0f, -180f, true);

                            mClickedView.setTag(R.string.clicked_once, false);
                        }
                    }


                    // Taps during a running flip are ignored, but mClickedView is still moved to
                    // this view below.
                    if (!isAnimStarted) {

                        if (!clickedOnce) {

                            // Song ids are fetched once here, for this album and artist, and the
                            // same list is captured by all four option listeners.
                            ArrayList<Integer> songIlds = MusicUtils.getSongIdsByAlbum(getApplicationContext(),
                                    album.getAlbumId(), artistId);

                            //show the options of the clicked album
                            ZoomAnimation.flipWithAlpha(holder.mLayoutOptions, holder.mIvAlbumArt, getApplicationContext(), 0f, 180f, 360f, false);
                            setOnClickListener(holder.mIvAddToQueue, holder, songIlds);
                            setOnClickListener(holder.mIvPlayNext, holder, songIlds);
                            setOnClickListener(holder.mIvAddToPlaylist, holder, songIlds);
                            setOnClickListener(holder.mIvDelete, holder, songIlds);

                            v.setTag(R.string.clicked_once, true);
                        } else {
                            //flip back to the album art
                            ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, getApplicationContext(), 0f, 180f, 360f, false);
                            v.setTag(R.string.clicked_once, false);
                        }
                    }

                    mClickedView = v;
                    break;
                default:
                    // While a shuffle is setting up playback, taps on cards do nothing.
                    if (!isDbUpdating) {
                        // A position of -1 takes the else branch and shuffles every song of the
                        // artist instead of opening an album.
                        if (position != -1) {
                            //open albums songs window
                            Intent intent = new ArtistAlbumSongsActivity().getIntent(getApplicationContext(),
                                    artistId, album.getAlbumId(), album.getAlbum());

                            // Shared-element transitions need API 21, so older devices start the
                            // activity without the album-art animation.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                startActivity(intent);
                            } else {
                                ActivityOptions options;
                                holder = (ArtistAlbumsAdapter.AlbumViewHolder) v.getTag(R.string.holder);
                                View sharedView = holder.mIvAlbumArt;
                                // The album art is passed as the shared element under this name,
                                // which the opened screen needs to match for the move animation.
                                String transitionName = getString(R.string.transition_move);
                                options =
                                        ActivityOptions.makeSceneTransitionAnimation(ArtistAlbumsActivity.this, sharedView, transitionName);
                                startActivity(intent, options.toBundle());
                            }
                        } else {
                            ArrayList<Integer> songIds = MusicUtils.getSongIdsByArtist(getApplicationContext(), artistId);
                            // Shuffled in place, then playback starts at index 0 of the shuffled
                            // list.
                            Collections.shuffle(songIds);
                            mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false,
                                    new DbUpdating() {
                                        @Override
                                        public void dbUpdateStart() {
                                            isDbUpdating = true;
                                        }

                                        @Override
                                        public void dbUpdateStops() {
                                            isDbUpdating = false;
                                        }
                                    });

                            //send analytics
                            AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle),
                                    getString(R.string.event_action_artist), true);
                        }
                        break;
                    }
            }

        }
    };

    /**
     * Builds the launch intent for this screen; onCreate reads both extras back, so callers must
     * use this or supply the same keys.
     */
    public Intent getIntent(Context context, int artistId, String artistName) {
        Intent intent = new Intent(context, ArtistAlbumsActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(ARTIST_ID, artistId);
        extras.putString(ARTIST_NAME, artistName);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();

        // getExtras() is assumed non-null; an intent without extras would throw here.
        artistId = getIntent().getExtras().getInt(ARTIST_ID);
        artistName = getIntent().getExtras().getString(ARTIST_NAME);

        mCollapsingToolbarLayout.setTitle(artistName);
        //load top image

        Picasso.with(this).load(MusicUtils.getMediaArtForArtist(this, String.valueOf(artistId))).placeholder(R.drawable.unavailable_albumart).into(mIvTopArt);

        mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Loader id 0 with no arguments; onCreateLoader ignores both and queries by the artistId
        // set above, so that assignment must come first.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_albums));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return MusicUtils.getAlbumsByArtist(getApplicationContext(), artistId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // An empty or null result shows the no-item layout and collapses the app bar without
        // animation; albumsCursor is left as it was.
        if (cursor == null || cursor.getCount() == 0) {
            mRlNoItem.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(false, false);
        } else {

            mRlNoItem.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);

            // Each load stores the cursor for mListener and builds a fresh adapter, so the
            // listener is reattached every time.
            albumsCursor = cursor;
            mAdapter = new ArtistAlbumsAdapter(getApplicationContext(), cursor);
            mRecyclerview.setAdapter(mAdapter);
            //set on item click listener
            mAdapter.setListener(mListener);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Plays every song of the artist in stored order from the first, passing no DbUpdating
     * callback so isDbUpdating is not touched.
     */
    @OnClick(R.id.fab)
    public void onFabClick() {
        ArrayList<Integer> songIds = MusicUtils.getSongIdsByArtist(getApplicationContext(), artistId);
        mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, null);

    }

    /**
     * Wires one option icon on a flipped card; each tap flips the card back, clears the flag on
     * mClickedView, then acts on the song list by icon id.
     */
    private void setOnClickListener(View view, final ArtistAlbumsAdapter.AlbumViewHolder holder, final ArrayList<Integer> songIds) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //flip back to the album art
                ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt, holder.mLayoutOptions, getApplicationContext(), 0f, 180f, 360f, false);
                // mClickedView is the view last tapped, which after opening options is this card's
                // options icon unless another tap came in between.
                mClickedView.setTag(R.string.clicked_once, false);

                switch (v.getId()) {
                    case R.id.iv_delete:
                        // Collections.shuffle reorders the shared list in place, so a later add to
                        // queue or playlist from the same card sees the shuffled order.
                        Collections.shuffle(songIds);
                        mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1, false, null);

                        //send analytics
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

                    default:

                        break;
                }
            }
        });
    }

    private void addToQueue(ArrayList<Integer> list) {
        // Null or empty lists are ignored and no analytics event is sent.
        if (list != null && list.size() != 0) {
            mApp.addToQueue(list);

            //send analytics
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_add_to_queue), getString(R.string.event_label_album));
        }
    }

    private void addToQueueAsNext(ArrayList<Integer> list) {
        if (list != null && list.size() != 0) {
            mApp.addToQueueAsNext(list);

            //send analytics
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_play_next), getString(R.string.event_label_album));
        }
    }

    /**
     * Opens the playlist picker with the album's song ids; nothing is shown for a null or empty
     * list.
     */
    private void addToPlaylist(ArrayList<Integer> list) {
        if (list != null && list.size() != 0) {
            ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(list);
            viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
        }
    }
}
