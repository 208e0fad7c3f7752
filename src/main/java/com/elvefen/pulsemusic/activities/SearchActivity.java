/*
 * Shows a searchable list of the device's songs above a mini-player strip in a sliding panel.
 * onCreate stores a CursorLoader for all songs and starts it; typing in the SearchView swaps in a
 * search loader and restarts the same loader id. onLoadFinished wraps each result cursor in a new
 * SongsAdapter, whose taps come back to mListener. A tap on a row starts playback of every result
 * id from that position, and a tap on a row's options slides in buttons to queue, play next, add
 * to a playlist or delete. The strip mirrors PulseApplication's current queue and song, refreshed
 * on resume and on broadcasts, with a Handler polling the seek bar.
 */
package com.elvefen.pulsemusic.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.SongsAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.fragments.ViewPlaylistDialog;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.elvefen.pulsemusic.utility.ScrollingTextView;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own loader callback, so every load reads back whichever CursorLoader was last stored
 * in mCursorLoader.
 */
public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These are MediaStore audio column names that mListener reads from the adapter's cursor to
     * fill a Song; getColumnIndex returns -1 for a column the cursor lacks.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DATA = "_data";
    private PlaybackHelper mPlaybackHelper;
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.tv_no_playlist)
    TextView tvNoPlaylist;
    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;
    /**
     * Position of the last row deleted through alertDelete, or -1 when there is none; it is set
     * together with fileDeleted and reset with it in onLoadFinished.
     */
    private int pos = -1;
    @Bind(R.id.playback_container)
    FrameLayout playbackContainer;
    @Bind(R.id.dragView)
    LinearLayout dragView;
    protected boolean fileDeleted = false;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidingLayout;
    @Bind(R.id.ll_strip)
    LinearLayout mLlStrip;
    @Bind(R.id.tv_strip_title)
    ScrollingTextView mTvStripTitle;
    @Bind(R.id.tv_strip_subtitle)
    ScrollingTextView mTvStripSubTitle;
    @Bind(R.id.iv_play_pause)
    ImageView mIvPlayPause;
    @Bind(R.id.iv_queue)
    ImageView mIvQueue;
    @Bind(R.id.iv_strip_art)
    ForegroundImageView mIvStripArt;
    @Bind(R.id.seekbar)
    SeekBar mSeekBar;
    private PulseApplication mApp;
    private CursorLoader mCursorLoader;
    private SongsAdapter mAdapter;
    /**
     * The options button tapped last, kept so its row can be slid back when another row's options
     * are opened.
     */
    private View mClickedView;
    /**
     * Set to 0 in onCreate and pre-incremented to 1 for initLoader, so every later restartLoader
     * in filterAdapter reuses id 1.
     */
    private int loaderId;
    private Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Written only by onPanelStateChanged; setSongInStrip reads it to avoid collapsing a panel the
     * user has opened, and onBackPressed reads it to collapse before leaving.
     */
    private boolean isPanelExpanded;
    private boolean isPanelAtTop;
    /**
     * Top padding the strip grows to as the panel opens, so its text clears the status bar.
     */
    private int songStripPadding;
    private SearchView mSearchView;
    /**
     * True between the dbUpdateStart and dbUpdateStops callbacks passed to initPlayback; while it
     * is set, row taps start no playback. It is static, so every instance of this activity shares
     * it.
     */
    private static boolean isDbUpdating = false;

    // Keeps the strip seek bar in sync with the playing track
    private Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once the service stops, playback pauses or the screen pauses;
            // setPlayPauseUI starts it again. Progress is in whole seconds to match setMax in
            // setSongInStrip: 83450 ms gives 83.
            if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
                try {
                    int currPosInSecs = mApp.getMusicService().getMediaPlayer()
                            .getCurrentPosition() / 1000;
                    mSeekBar.setProgress(currPosInSecs);
                    // Polls ten times a second; because progress is kept in whole seconds, the bar
                    // moves at most once every ten runs.
                    mHandler.postDelayed(mSeekBarUpdater, 100);
                } catch (Exception e) {
                    // Nothing reposts after an exception, so a failed position read ends the
                    // polling until setPlayPauseUI starts it again.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * slideOffset runs from 0 when collapsed to 1 when expanded. The strip's top padding grows
     * from 0 to songStripPadding and the seek bar fades out, while the play/pause icon fades out
     * over the first half and the queue icon fades in over the second.
     */
    SlidingUpPanelLayout.PanelSlideListener mOnPanelSlideListener = new SlidingUpPanelLayout
            .PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            mLlStrip.setPadding(0, (int) (songStripPadding * slideOffset), 0, 0);
            mSeekBar.setAlpha(1.0f - slideOffset);
            // An icon hidden by the last state change is made visible but fully transparent, so
            // its fade starts from nothing instead of popping in.
            if (mIvPlayPause.getVisibility() == View.GONE) {
                mIvPlayPause.setVisibility(View.VISIBLE);
                mIvPlayPause.setAlpha(0.0f);
            }
            if (mIvQueue.getVisibility() == View.GONE) {
                mIvQueue.setVisibility(View.VISIBLE);
                mIvQueue.setAlpha(0.0f);
            }
            // At offset 0.25 the play/pause alpha is 0.5; at 0.75 the queue alpha is (0.75 - 0.5)
            // * 2 = 0.5. At exactly 0.5 both are 0.
            if (slideOffset < 0.5) mIvPlayPause.setAlpha(1.0f - 2 * slideOffset);
            else mIvQueue.setAlpha((slideOffset - 0.5f) * 2);
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState
                previousState, SlidingUpPanelLayout.PanelState newState) {
            // Only EXPANDED and COLLAPSED change the icons and isPanelExpanded; every other state
            // leaves them as they were.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                mIvPlayPause.setVisibility(View.GONE);
                mIvQueue.setVisibility(View.VISIBLE);
                isPanelExpanded = true;
            } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mIvPlayPause.setVisibility(View.VISIBLE);
                mIvQueue.setVisibility(View.GONE);
                isPanelExpanded = false;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to follow setContentView because the binder looks its views up in the
        // inflated layout.
        ButterKnife.bind(this);

        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        mHandler = new Handler();
        // The receiver is only created here; onResume registers it and onPause removes it.
        initBroadcastReceiver();

        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);
        // Pads the toolbar's top by the status bar height so its contents sit below the status
        // bar.
        mToolbar.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);
        ActionBar ab = getSupportActionBar();

        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);

        loaderId = 0;
        // With a status bar 24 px tall this gives 34 px, the padding reached when the panel is
        // fully open.
        songStripPadding = Statusbar.getStatusBarHeight(this) + 10;
        // The seek bar only displays progress: its thumb is transparent and input is disabled. The
        // two-argument getDrawable exists from API 21, so older devices use the one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            mSeekBar.setThumb(getResources().getDrawable(R.color.transparent));
        else mSeekBar.setThumb(getResources().getDrawable(R.color.transparent, getTheme()));
        mSeekBar.setEnabled(false);

        mSlidingLayout.setMinFlingVelocity(1000);
        mSlidingLayout.addPanelSlideListener(mOnPanelSlideListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mIvQueue.setVisibility(View.GONE);
        // The full player fragment lives in the panel's container; the strip above it is managed
        // by this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.playback_container, new
                PlaybackFragment()).commit();

        // Must be stored before initLoader, because onCreateLoader returns this field instead of
        // building a loader.
        mCursorLoader = MusicUtils.getSongs(this);
        getSupportLoaderManager().initLoader(++loaderId, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered twice, once per action, and the single
        // unregisterReceiver in onPause removes both registrations.
        registerReceiver(mBroadcastReceiver, new IntentFilter(
                PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE));
        registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_SONG));

        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_search));

        // No broadcasts arrive while paused, so the strip is rebuilt here in case the song or
        // state changed meanwhile.
        setSongInStrip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
        // onResume starts the updater again through setSongInStrip.
        mHandler.removeCallbacks(mSeekBarUpdater);
    }

    /**
     * When the service is not running, starts playback from the saved song index and playlist.
     * Otherwise the analytics event records the action about to happen (pause while playing, play
     * while stopped) before toggling the player.
     */
    @OnClick(R.id.iv_play_pause)
    public void onPlayPauseClick() {
        if (!mApp.isMusicServiceRunning()) {
            mPlaybackHelper.initPlayback(this, null, mApp.getCurrentSongIndex(), mApp
                            .getCurrentPlaylistId(this),
                    false, null);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip),
                    getString(R.string.event_action_play), true);
        } else {
            if (mApp.getMusicService().isMusicStarted()) {
                AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip),
                        getString(R.string.event_action_pause), true);
            } else {
                AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip),
                        getString(R.string.event_action_play), true);
            }

            mApp.getMusicService().toggleMediaPlayerState();
        }
    }

    private void setSongInStrip() {
        // A null or empty queue hides the panel and returns before any song lookup.
        if (mApp.getCurrentQueue() == null || mApp.getCurrentQueue().size() == 0) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            return;
        }
        if (!isPanelExpanded)
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        Song song;
        // Index -1 or song id 0 means no current song is set, so the strip shows the first id in
        // the queue instead.
        if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongId() == 0) {
            song = MusicUtils.getSongById(this, mApp.getCurrentQueue().get(0));
        } else song = MusicUtils.getSongById(this, mApp.getCurrentSongId());

        mTvStripTitle.setText(song.getTitle());
        mTvStripSubTitle.setText(song.getArtist());
        // The maximum is in seconds to match the updater: a 215000 ms song gives 215.
        mSeekBar.setMax((int) song.getDuration() / 1000);

        try {
            // A non-numeric album id lands in the first catch, which loads the placeholder art
            // directly.
            Long id = Long.parseLong(song.getAlbumId());
            Uri uri = MusicUtils.getMediaArt(id);
            Picasso.with(this).load(uri)
                    .placeholder(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation()).into(mIvStripArt);

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Picasso.with(this).load(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation()).into(mIvStripArt);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

        // Without a running service the saved seek position is shown; otherwise the player's live
        // position is shown. Both are converted from ms to seconds.
        if (!mApp.isMusicServiceRunning()) {
            mSeekBar.setProgress(mApp.getCurrentSongSeekPosition(this) / 1000);
        } else {
            mSeekBar.setProgress(mApp.getMusicService().getMediaPlayer().getCurrentPosition() / 1000);
        }

        // Called last, so the updater starts only after the bar's max and progress are set.
        setPlayPauseUI();
    }

    private void setPlayPauseUI() {
        if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
            mIvPlayPause.setImageResource(R.drawable.pause);
            // The updater starts only while playing, 200 ms after this call, replacing a pending
            // run so one chain polls.
            mHandler.removeCallbacks(mSeekBarUpdater);
            mHandler.postDelayed(mSeekBarUpdater, 200);
        } else {
            mIvPlayPause.setImageResource(R.drawable.play);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.music_menu, menu);
        // The search item's action view becomes the SearchView this screen uses.
        setupSearchView(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going through onBackPressed means an expanded panel collapses before the screen
                // closes.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSearchView(MenuItem item) {
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.input_search));
        // Opens the field expanded straight away instead of as an icon.
        searchView.setIconified(false);

        // search_src_text is the SearchView's inner text field; its filter caps a query at 20
        // characters.
        TextView et = (TextView) searchView.findViewById(R.id.search_src_text);
        //Set the maximum length
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Hides the keyboard once the field loses focus, which includes mListener's clearFocus on
        // every row tap.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.
                            getWindowToken(), 0);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterAdapter(query);
                // Returning false leaves SearchView's own submit handling in place after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Whitespace-only text shows the empty view at once, but filterAdapter receives it
                // untrimmed, so "  " has length 2 and runs searchSongs, not getSongs.
                if (TextUtils.isEmpty(newText.trim())) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                filterAdapter(newText);
                Log.d("OnQueryTextListener","onQueryTextChange: "+ newText);
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search field leaves the screen through onBackPressed, or only
                // collapses the panel if it is expanded.
                onBackPressed();
                return false;
            }
        });

        mSearchView = searchView;
    }

    /**
     * Each call restarts the one loader id, because initLoader with an id already in use would
     * return the existing loader and its old results instead of calling onCreateLoader, and a
     * fresh id would leave the earlier queries' loaders reloading into the list.
     */
    private void filterAdapter(String searchString) {
        // An empty query reloads every song; any other query (one or more characters) runs
        // searchSongs with it.
        if (searchString.length() <= 0) {
            mCursorLoader = MusicUtils.getSongs(this);
            getSupportLoaderManager().restartLoader(loaderId, null, this);
        } else if (searchString.length() >= 1) {
            mCursorLoader = MusicUtils.searchSongs(this, searchString);
            getSupportLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores id and args; whatever loader the caller stored just before initLoader or
        // restartLoader is the one that runs.
        return mCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result shows the empty view; the previous adapter stays on the hidden
        // list.
        if (data == null || data.getCount() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // Each result gets a new adapter over its cursor, and the click listener has to be set
            // again on it.
            mAdapter = new SongsAdapter(getApplicationContext(), data);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setListener(mListener);
            // The delete markers are cleared once a non-empty list arrives after a deletion.
            if (fileDeleted && pos != -1) {
                fileDeleted = false;
                pos = -1;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The tapped song is read from the adapter's cursor before dispatching on the tapped view's
     * id. If the cursor is null or the position cannot be reached, song stays an empty Song.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, long mediaId) {
            // Dropping focus also triggers the focus listener that hides the keyboard.
            mSearchView.clearFocus();
            Cursor cursor = mAdapter.getCursor();
            Song song = new Song();
            if (cursor != null) {
                if (cursor.moveToPosition(position)) {
                    song.setSongId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(KEY_ARTIST)));
                    song.setAlbum(cursor.getString(cursor.getColumnIndex(KEY_ALBUM)));
                    song.setAlbumId(cursor.getString(cursor.getColumnIndex(KEY_ALBUM_ID)));
                    song.setDuration(cursor.getLong(cursor.getColumnIndex(KEY_DURATION)));
                    song.setData(cursor.getString(cursor.getColumnIndex(KEY_DATA)));
                }
            }

            switch (view.getId()) {
                case R.id.iv_options:
                    SongsAdapter.SongViewHolder holder = (SongsAdapter.SongViewHolder) view
                            .getTag(R.string.holder);

                    // clicked_once marks whether this row's options are showing; anim_started on
                    // the options layout, when true, blocks toggling while an animation runs.
                    boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once),
                            animStarted = false;
                    if (holder.mLayoutOptions.getTag(R.string.anim_started) != null)
                        animStarted = (boolean) holder.mLayoutOptions.getTag(R.string
                                .anim_started);

                    // Opening options on a row while another row's are open slides the other back
                    // first. For example, with row A open, tapping B's options closes A, sets A's
                    // tag to false, opens B and stores B in mClickedView.
                    if (!clickedOnce && mClickedView != null) {
                        boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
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
                            TranslateAnimation.slideInRight(holder.mLayoutOptions, holder
                                    .mLayoutSongDetail, getApplicationContext());

                            // The listeners are set again on every open so they capture this song
                            // and position, since row views are reused for other songs.
                            setOnClickListener(holder.mIvAddToQueue, song, position);
                            setOnClickListener(holder.mIvPlayNext, song, position);
                            setOnClickListener(holder.mIvAddToPlaylist, song, position);
                            setOnClickListener(holder.mIvDelete, song, position);
                            view.setTag(R.string.clicked_once, true);
                        } else {
                            TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder
                                            .mLayoutOptions,
                                    getApplicationContext());
                            view.setTag(R.string.clicked_once, false);
                        }
                    }
                    // Recorded even when the animation was blocked, so the next options tap
                    // compares against this view.
                    mClickedView = view;

                    break;
                default:
                    if (!isDbUpdating) {
                        // Collects every id in the current result in cursor order; position
                        // indexes into this list, so tapping row 3 plays the fourth result and the
                        // queue continues through the rest. Playlist id -1 is passed for this
                        // list.
                        ArrayList<Integer> songIds = new ArrayList<Integer>();
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                songIds.add(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                            } while (cursor.moveToNext());
                        }

                        // Position -1 plays the whole result list shuffled
                        if (position == -1) {
                            // After shuffling, playback starts at index 0 of the shuffled list.
                            Collections.shuffle(songIds);
                            mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, -1,
                                    false, new DbUpdating() {
                                        @Override
                                        public void dbUpdateStart() {
                                            isDbUpdating = true;
                                        }

                                        @Override
                                        public void dbUpdateStops() {
                                            isDbUpdating = false;
                                        }
                                    });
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
            }
        }
    };

    /**
     * Sets one listener on a row button that dispatches on the button's id; song and position are
     * fixed at the moment the options were opened.
     */
    private void setOnClickListener(View view, final Song song, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * The app's queue methods take lists, so the single id is wrapped in a one-element list.
     */
    private void addToQueue(int songId) {
        ArrayList<Integer> songIds = new ArrayList<Integer>();
        songIds.add(songId);
        mApp.addToQueue(songIds);
    }

    private void addToQueueAsNext(int songId) {
        ArrayList<Integer> songIds = new ArrayList<Integer>();
        songIds.add(songId);
        mApp.addToQueueAsNext(songIds);
    }

    private void addToPlaylist(int songId) {
        ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
        viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
    }

    private void alertDelete(final Song song, final int position) {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete \"" + song.getTitle() + "\"?")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Before deleting the current song, playback moves on. Without a
                                // running service, a valid saved song advances the index and
                                // playback is started as in onPlayPauseClick; with a running
                                // service, the player skips to the next track.
                                if (song.getSongId() == mApp.getCurrentSongId()) {
                                    if (!mApp.isMusicServiceRunning()) {
                                        if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                                            mApp.determineNextSongIndex(SearchActivity.this, false);
                                            MusicUtils.getSongById(SearchActivity.this, mApp
                                                    .getCurrentSongId());
                                            mPlaybackHelper.initPlayback(SearchActivity.this, null, mApp
                                                            .getCurrentSongIndex(),
                                                    mApp.getCurrentPlaylistId(SearchActivity.this),
                                                    false, null);
                                        }
                                    } else mApp.getMusicService().skipToNextTrack();
                                }

                                // The file is deleted by its _data path; on success the markers
                                // are set for onLoadFinished and an analytics event is sent.
                                boolean isDeleted = MusicUtils.deleteMedia
                                        (getApplicationContext(), song.getData());
                                if (isDeleted) {
                                    Toast.makeText(getApplicationContext(), "Media deleted " +
                                            "successfully!", Toast.LENGTH_SHORT).show();
                                    fileDeleted = true;
                                    pos = position;
                                    AnalyticsUtils.sendEvent(getApplicationContext().getString
                                                    (R.string.event_options_menu),
                                            getApplicationContext().getString
                                                    (R.string.event_delete),
                                            getApplicationContext().getString
                                                    (R.string.anlytcs_delete_song));
                                } else {
                                    Toast.makeText(getApplicationContext(), "Unable to delete " +
                                            "selected media.", Toast.LENGTH_SHORT).show();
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

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A play/pause change only updates the icon and the updater; a song change
                // rebuilds the whole strip.
                switch (intent.getAction()) {
                    case PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE:
                        setPlayPauseUI();
                        break;
                    case PulseApplication.BROADCAST_UPDATE_SONG:
                        setSongInStrip();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only when it is collapsed does the screen close.
        if (isPanelExpanded)
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else super.onBackPressed();
    }
}
