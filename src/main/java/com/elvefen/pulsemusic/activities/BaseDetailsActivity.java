/*
 * Shows a details screen with a collapsing toolbar, a list and a sliding now-playing panel, whose
 * collapsed strip shows the current song's title, artist, art and progress. The expanded panel
 * holds a PlaybackFragment. onCreate binds views and wires the panel listener. onResume registers
 * one receiver for play/pause and song-change broadcasts, then refreshes the strip through
 * setSongInStrip. setSongInStrip calls setPlayPauseUI, which starts a polling loop on mHandler
 * while music plays; onPause unregisters the receiver and stops that loop. The slide listener
 * cross-fades the play/pause and queue icons and records isPanelExpanded, which back handling and
 * setSongInStrip read. Song, queue and service state all come from the shared PulseApplication
 * instance.
 */
package com.elvefen.pulsemusic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.elvefen.pulsemusic.utility.ScrollingTextView;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseDetailsActivity extends AppCompatActivity {
    /**
     * The bound fields stay non-private because the view binder assigns them directly and nulls
     * them on unbind.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.backdrop)
    ImageView mIvTopArt;
    @Bind(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @Bind(R.id.rl_no_item)
    RelativeLayout mRlNoItem;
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
    @Bind(R.id.fab)
    FloatingActionButton fab;

    DatabaseUtilsV2 mDatabaseUtils;
    private PlaybackHelper mPlaybackHelper;
    private PulseApplication mApp;
    private BroadcastReceiver mBroadcastReceiver;
    private Handler mHandler;

    /**
     * Top padding added to the song strip at full expansion so its text clears the status bar;
     * onPanelSlide scales it by the slide offset.
     */
    private int songStripPadding;

    /**
     * Changes only when the panel settles as EXPANDED or COLLAPSED, so during a drag it keeps the
     * last settled value.
     */
    private boolean isPanelExpanded;

    private boolean isPanelAtTop;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the context here, before any layout is inflated, so inflated text
        // views pick up its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_details);
        // Binding must follow setContentView because the views are looked up in the layout it
        // inflated.
        ButterKnife.bind(this);

        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        mDatabaseUtils = new DatabaseUtilsV2(this);
        mHandler = new Handler();

        // The receiver is only created here; it is registered in onResume and unregistered in
        // onPause.
        initBroadcastReceiver();

        // Raises the fab above siblings that overlap it in the layout.
        fab.bringToFront();

        Statusbar.drawBehindStatusbar(this);

        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The theme-taking getDrawable overload only exists from Lollipop on, hence the split.
        // Together with the disabled state, the transparent thumb turns the seek bar into a
        // read-only progress line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setThumb(getResources().getDrawable(R.color.transparent));
        } else {
            mSeekBar.setThumb(getResources().getDrawable(R.color.transparent, getTheme()));
        }
        mSeekBar.setEnabled(false);

        // For example, a status bar height of 63 gives 73, which the strip reaches as top padding
        // when the panel is fully open.
        songStripPadding = Statusbar.getStatusBarHeight(this) + 10;

        mSlidingLayout.setMinFlingVelocity(1000);
        mSlidingLayout.addPanelSlideListener(mOnPanelSlideListener);

        // The panel starts collapsed, so only play/pause shows; the slide listener reveals the
        // queue icon as the panel opens.
        mIvQueue.setVisibility(View.GONE);

        // replace swaps out any fragment already in the container, so a recreated activity does
        // not end up with two playback fragments stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.playback_container, new PlaybackFragment())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under two filters, and the single unregisterReceiver call in
        // onPause removes both registrations.
        registerReceiver(mBroadcastReceiver,
                new IntentFilter(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE));
        registerReceiver(mBroadcastReceiver,
                new IntentFilter(PulseApplication.BROADCAST_UPDATE_SONG));
        // Broadcasts sent while the screen was paused were missed, so the strip is rebuilt from
        // current state.
        setSongInStrip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
        // onResume starts the progress loop again through setSongInStrip.
        mHandler.removeCallbacks(mSeekBarUpdater);
    }

    @OnClick(R.id.iv_play_pause)
    public void onPlayPauseClick() {
        // With no running service there is nothing to toggle, so playback starts from the saved
        // song index and playlist instead.
        if (!mApp.isMusicServiceRunning()) {
            mPlaybackHelper.initPlayback(this, null, mApp.getCurrentSongIndex(),
                    mApp.getCurrentPlaylistId(this), false, null);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip),
                    getString(R.string.event_action_play), true);
        } else {
            // The state is read before the toggle, so a started player means this tap pauses.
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

    /**
     * Tracks the panel drag: slideOffset runs from 0 when collapsed to 1 when expanded.
     */
    SlidingUpPanelLayout.PanelSlideListener mOnPanelSlideListener =
            new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // For example, with songStripPadding of 73 and an offset of 0.5, the strip gets
            // int(36.5) = 36 as top padding.
            mLlStrip.setPadding(0, (int) (songStripPadding * slideOffset), 0, 0);
            // The progress line fades out as the panel opens and is fully transparent when
            // expanded.
            mSeekBar.setAlpha(1 - slideOffset);
            // Icons hidden by onPanelStateChanged are made visible at alpha 0 so the fades below
            // start from invisible.
            if (mIvPlayPause.getVisibility() == View.GONE) {
                mIvPlayPause.setVisibility(View.VISIBLE);
                mIvPlayPause.setAlpha(0f);
            }
            if (mIvQueue.getVisibility() == View.GONE) {
                mIvQueue.setVisibility(View.VISIBLE);
                mIvQueue.setAlpha(0f);
            }
            // Fade out play/pause in the first half of the slide, fade in queue in the second half
            if (slideOffset < 0.5) {
                mIvPlayPause.setAlpha(1-2*slideOffset);
            } else {
                mIvQueue.setAlpha((slideOffset-0.5f)*2);
            }
        }

        @Override
        public void onPanelStateChanged(View panel,
                                        SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
            // States other than EXPANDED and COLLAPSED leave the icons and isPanelExpanded as they
            // were.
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

    private void setSongInStrip() {
        // A null or empty queue hides the whole panel; otherwise the panel is shown collapsed
        // unless it was already expanded.
        if (mApp.getCurrentQueue() != null && mApp.getCurrentQueue().size() != 0) {
            if (!isPanelExpanded) {
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            Song song;
            // An index of -1 or an id of 0 is treated as no current song, so the first id in the
            // queue is shown instead.
            if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                song = MusicUtils.getSongById(this, mApp.getCurrentSongId());
            } else {
                song = MusicUtils.getSongById(this, mApp.getCurrentQueue().get(0));
            }
            mTvStripTitle.setText(song.getTitle());
            mTvStripSubTitle.setText(song.getArtist());
            // Durations are in milliseconds and the seek bar counts seconds; for example, 215000
            // becomes 215. The cast applies to the duration before the division.
            mSeekBar.setMax((int) song.getDuration() / 1000);
            // NumberFormatException extends IllegalArgumentException, so its catch must come
            // first. A non-numeric album id loads the placeholder art, while other
            // IllegalArgumentExceptions leave the art unchanged.
            try {
                Long id = Long.parseLong(song.getAlbumId());
                Uri uri = MusicUtils.getMediaArt(id);
                Picasso.with(this)
                        .load(uri)
                        .placeholder(R.drawable.album_art_unknown_big)
                        .transform(new CircleTransformation())
                        .into(mIvStripArt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                Picasso.with(this)
                        .load(R.drawable.album_art_unknown_big)
                        .transform(new CircleTransformation())
                        .into(mIvStripArt);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }

            // Without a service the saved seek position is shown; otherwise the live player
            // position is used, both converted from milliseconds to seconds.
            if (!mApp.isMusicServiceRunning()) {
                mSeekBar.setProgress(mApp.getCurrentSongSeekPosition(this)/1000);
            } else {
                mSeekBar.setProgress(mApp.getMusicService().getMediaPlayer().getCurrentPosition()/1000);
            }
            setPlayPauseUI();
        } else {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Sets the icon to pause while music plays and to play otherwise, and keeps the progress loop
     * running only in the playing case.
     */
    private void setPlayPauseUI() {
        if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
            mIvPlayPause.setImageResource(R.drawable.pause);
            // Starts the progress loop only while music is playing, replacing a pending run so
            // one loop polls.
            mHandler.removeCallbacks(mSeekBarUpdater);
            // The first tick comes 200 ms after the refresh; after that mSeekBarUpdater re-posts
            // itself every 100 ms.
            mHandler.postDelayed(mSeekBarUpdater, 200);
        } else {
            mIvPlayPause.setImageResource(R.drawable.play);
        }
    }

    /**
     * Polls the player position and moves the seek bar, then schedules itself again.
     */
    private Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling as soon as playback stops, the service goes away or the
            // screen pauses.
            if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
                try {
                    int currPosInSecs = mApp.getMusicService().getMediaPlayer()
                            .getCurrentPosition() / 1000;
                    mSeekBar.setProgress(currPosInSecs);
                    // About ten updates a second against a bar counted in seconds, so most ticks
                    // set the same value again.
                    mHandler.postDelayed(mSeekBarUpdater, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The shared search menu also holds an equalizer item, which this screen hides.
        menu.findItem(R.id.action_equalizer).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both handled items break out and still return whatever the superclass reports.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two actions registered in onResume arrive here; each one refreshes just
                // the part of the strip it concerns.
                switch (intent.getAction()) {
                    case PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE:
                        setPlayPauseUI();
                        break;
                    case PulseApplication.BROADCAST_UPDATE_SONG:
                        setSongInStrip();
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open panel; only a back press with the panel collapsed
        // leaves the screen.
        if (isPanelExpanded) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            // The app bar is re-expanded after the superclass back handling, so it runs even when
            // that handling is finishing the screen.
            mAppBarLayout.setExpanded(true, true);
        }
    }


}
