/*
 * Runs the music library screen: a navigation drawer swaps the library, queue and equalizer
 * fragments into the main container, and a sliding-up panel holds a strip for the current song
 * above a playback fragment. `setSongInStrip` fills the strip (title, artist, circular album art,
 * seek bar, play/pause icon) from the application's queue and current song. It runs on resume and
 * on the song-update broadcast, while the play/pause broadcast only refreshes the icon. While
 * music plays, a Handler runnable copies the player position into the seek bar. Shaking the device
 * advances to the next track and starts playback if the music service is not running. The
 * receiver, the shake listener and the poller are started from `onResume` and stopped in
 * `onPause`.
 */
package com.elvefen.pulsemusic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.fragments.EqualizerFragment;
import com.elvefen.pulsemusic.fragments.MusicLibraryFragment;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.fragments.SongsQueueFragment;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.elvefen.pulsemusic.utility.ScrollingTextView;
import com.elvefen.pulsemusic.utility.ShakeDetector;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MusicLibraryActivityNew extends AppCompatActivity {

    /**
     * Bound fields are package-visible rather than private because
     * `MusicLibraryActivityNew$$ViewBinder` assigns them directly and nulls them in `unbind`.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.nav_view)
    NavigationView mNavigationView;

    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;

    @Bind(R.id.nav_footer_about)
    TextView mTvAbout;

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

    ClipDrawable mCdProgress;

    /**
     * Top padding given to the strip in proportion to the slide offset: status bar height plus 10
     * px. With a 72 px status bar it is 82, so the fully expanded strip clears the status bar.
     */
    private int songStripPadding;

    /**
     * `isPanelExpanded` becomes true on EXPANDED and false on COLLAPSED and is unchanged by any
     * other panel state. `setSongInStrip`, `navigate` and `onBackPressed` read it.
     */
    private boolean isPanelExpanded, isPanelAtTop;

    /**
     * Holds this activity so that anonymous listeners, where `this` is the listener, can pass a
     * Context to playback calls.
     */
    private Context mContext;
    private PulseApplication mApp;
    private PlaybackHelper mPlaybackHelper;
    private DatabaseUtilsV2 mDatabaseUtils;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Created in `onCreate` on the main thread, so `mSeekBarUpdater` runs there and may touch the
     * seek bar directly.
     */
    private Handler mHandler;

    // Shake feature
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Gets its accelerometer registration only between `onResume` and `onPause`.
     */
    private ShakeDetector mShakeDetector;


    /**
     * Wrapping the base context with Calligraphy lets the views inflated by `setContentView` pick
     * up its font handling. This runs before `onCreate`, so every inflation is covered.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library_new);
        // Must follow `setContentView`, because binding looks the ids up in the inflated layout.
        // Every later line of `onCreate` uses the bound fields.
        ButterKnife.bind(this);

        mContext = this;
        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(this);
        mPlaybackHelper = new PlaybackHelper();
        mHandler = new Handler();

        // `drawBehindStatusbar` lets content extend under the status bar, so the toolbar and
        // drawer are pushed down by its height to stay readable.
        mToolbar.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);
        mNavigationView.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);

        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);

        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null) {
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setTitle("Music Library");

        setUpDrawerContent(mNavigationView);
        // Checks the library item and puts the library fragment in the container. This happens on
        // every `onCreate`, so it replaces whatever fragment the container would otherwise show.
        navigate(R.id.nav_library);

        mTvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();

                Intent intent = new Intent(MusicLibraryActivityNew.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        // Only builds the receiver; it is registered in `onResume`.
        initBroadcastReceiver();

        // `getDrawable(int, Theme)` exists only from Lollipop on, so older versions use the
        // one-argument form. Both give a transparent thumb, and with the bar disabled below it
        // shows progress only and cannot be dragged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setThumb(getResources().getDrawable(R.color.transparent));
        } else {
            mSeekBar.setThumb(getResources().getDrawable(R.color.transparent, getTheme()));
        }
        mSeekBar.setEnabled(false);

        songStripPadding = Statusbar.getStatusBarHeight(this) + 10;

        mSlidingLayout.setMinFlingVelocity(1000);
        mSlidingLayout.addPanelSlideListener(mOnPanelSlideListener);

        // The queue icon starts hidden; the panel listener reveals it as the panel slides up.
        mIvQueue.setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction().replace(R.id.playback_container, new PlaybackFragment()).commit();

        // Shake feature
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();

        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                // With no service running, a saved song (index not -1 and id not 0) is advanced
                // with `determineNextSongIndex` and played from the new index; with nothing saved,
                // playback starts at index 0 of the current playlist. With the service running it
                // simply skips ahead.
                if(!mApp.isMusicServiceRunning()) {
                    if(mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                        mApp.determineNextSongIndex(mContext, false);
                        mPlaybackHelper.initPlayback(mContext, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(mContext), false, null);
                    } else {
                        mPlaybackHelper.initPlayback(mContext, null, 0, mApp.getCurrentPlaylistId(mContext), false, null);
                    }
                } else {
                    mApp.getMusicService().skipToNextTrack();
                }

                // The "next" event is sent for every shake, whichever branch ran.
                AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing), getString(R.string.event_action_next), true);
            }
        });

        Log.d("QueueFromApp", "onCreateActivity: index:" + mApp.getCurrentSongIndex()  + " id:" + mApp.getCurrentSongId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered twice, once per action. The single `unregisterReceiver`
        // in `onPause` removes both registrations, since unregistering works per receiver.
        registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE));
        registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_SONG));
        mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);

        // Refreshes the strip in case the song changed while paused; through `setPlayPauseUI` this
        // also restarts the poller that `onPause` removed.
        setSongInStrip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeDetector);
        unregisterReceiver(mBroadcastReceiver);
        // onResume starts the updater again through setSongInStrip.
        mHandler.removeCallbacks(mSeekBarUpdater);
    }

    /**
     * Polls the playback position every 100 ms while music is started. It stops rescheduling
     * itself once playback stops or an exception is thrown, and onPause removes it, so only
     * setPlayPauseUI restarts it.
     * Progress is in whole seconds to match the max set in setSongInStrip, e.g. 83500 ms gives 83.
     */
    private Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            if(mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
                try {
                    int currPosInSecs = mApp.getMusicService().getMediaPlayer().getCurrentPosition() / 1000;
                    mSeekBar.setProgress(currPosInSecs);
                    mHandler.postDelayed(mSeekBarUpdater, 100);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A debouncing click listener set up in the view binder calls this. With no service, playback
     * starts from the saved index and playlist. Otherwise the analytics event is chosen from the
     * state before toggling, so a playing track logs "pause" and a stopped one logs "play".
     */
    @OnClick(R.id.iv_play_pause)
    public void onPlayPauseClick() {
        Log.d("QueueFromApp", "onClick: index:" + mApp.getCurrentSongIndex()  + " id:" + mApp.getCurrentSongId());

        if(!mApp.isMusicServiceRunning()) {	// Start music service
            mPlaybackHelper.initPlayback(this, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(this), false, null);

            AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip), getString(R.string.event_action_play), true);
        } else {
            if(mApp.getMusicService().isMusicStarted()) {
                AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip), getString(R.string.event_action_pause), true);
            } else {
                AnalyticsUtils.sendEvent(getString(R.string.event_category_song_strip), getString(R.string.event_action_play), true);
            }
            mApp.getMusicService().toggleMediaPlayerState();
        }
    }

    /**
     * `slideOffset` runs from 0 (collapsed) to 1 (expanded). The strip gains top padding and the
     * seek bar fades out as it rises. The icons crossfade: at 0.25 play/pause alpha is 1 - 0.5 =
     * 0.5, and at 0.75 queue alpha is (0.75 - 0.5) * 2 = 0.5. Each half updates only one icon, so
     * the other keeps its last alpha.
     */
    SlidingUpPanelLayout.PanelSlideListener mOnPanelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            mLlStrip.setPadding(0, (int)(songStripPadding * slideOffset), 0, 0);
            mSeekBar.setAlpha(1 - slideOffset);

            // `onPanelStateChanged` hides one of the two icons. It is made visible at alpha 0 here
            // so the crossfade can bring it in without a sudden flash.
            if(mIvPlayPause.getVisibility() == View.GONE) {
                mIvPlayPause.setVisibility(View.VISIBLE);
                mIvPlayPause.setAlpha(0f);
            }

            if(mIvQueue.getVisibility() == View.GONE) {
                mIvQueue.setVisibility(View.VISIBLE);
                mIvQueue.setAlpha(0f);
            }

            if(slideOffset < 0.5) {
                mIvPlayPause.setAlpha(1 - (2 * slideOffset));
            } else {
                mIvQueue.setAlpha((slideOffset - 0.5f) * 2);
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if(newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                mIvPlayPause.setVisibility(View.GONE);
                mIvQueue.setVisibility(View.VISIBLE);

                isPanelExpanded = true;
            } else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mIvPlayPause.setVisibility(View.VISIBLE);
                mIvQueue.setVisibility(View.GONE);

                isPanelExpanded = false;
            }
        }
    };

    /**
     * A null or empty queue hides the panel entirely. Otherwise the panel is shown collapsed
     * unless it is already expanded, and the strip is filled.
     */
    private void setSongInStrip() {
        if(mApp.getCurrentQueue() != null && mApp.getCurrentQueue().size() != 0) {
            if(!isPanelExpanded) {
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            Song song;
            // A saved song (index not -1 and id not 0) is shown; otherwise the first id in the
            // queue stands in.
            if(mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                song = MusicUtils.getSongById(this, mApp.getCurrentSongId());
            } else {
                song = MusicUtils.getSongById(this, mApp.getCurrentQueue().get(0));
            }
            mTvStripTitle.setText(song.getTitle());
            mTvStripSubTitle.setText(song.getArtist());

            // The max is in whole seconds to match the poller, for example a duration of 245000 ms
            // gives 245.
            mSeekBar.setMax((int)song.getDuration() / 1000);

            try {
                // The album id is stored as a string. If parsing fails, the placeholder is loaded
                // directly. An `IllegalArgumentException` is only printed and leaves the previous
                // art in place.
                Long id = Long.parseLong(song.getAlbumId());

                Uri uri = MusicUtils.getMediaArt(id);

                Picasso.with(this).load(uri).placeholder(R.drawable.album_art_unknown_big).transform(new CircleTransformation()).into(mIvStripArt);
            } catch(NumberFormatException nfe) {
                nfe.printStackTrace();
                Picasso.with(this).load(R.drawable.album_art_unknown_big).transform(new CircleTransformation()).into(mIvStripArt);
            } catch(IllegalArgumentException iae) {
                iae.printStackTrace();
            }

            // Without a running service, the saved seek position is shown; otherwise the player's
            // live position is read.
            if(!mApp.isMusicServiceRunning()) {
                mSeekBar.setProgress(mApp.getCurrentSongSeekPosition(this) / 1000);
            } else {
                mSeekBar.setProgress(mApp.getMusicService().getMediaPlayer().getCurrentPosition() / 1000);
            }

            setPlayPauseUI();
        } else {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Shows the pause icon and restarts polling while music plays, and the play icon otherwise.
     * The not-playing branch leaves any pending poll alone; that run ends the chain because its
     * own check fails.
     */
    private void setPlayPauseUI() {
        if(mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
            mIvPlayPause.setImageResource(R.drawable.pause);
            // The first poll waits 200 ms; the updater then reposts itself every 100 ms. A pending
            // run is replaced, so one chain polls.
            mHandler.removeCallbacks(mSeekBarUpdater);
            mHandler.postDelayed(mSeekBarUpdater, 200);
        } else {
            mIvPlayPause.setImageResource(R.drawable.play);
        }
    }

    /**
     * Exposes the panel so other code can read or change its state.
     */
    public SlidingUpPanelLayout getSlidingLayout() {
        return mSlidingLayout;
    }

    /**
     * Dispatches on the action. Only the two actions registered in `onResume` reach this receiver:
     * a song change rebuilds the whole strip, and a play/pause change only updates the icon and
     * poller.
     */
    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch(intent.getAction()) {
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

    /**
     * Returning true keeps the tapped item shown as selected; `navigate` also checks it
     * explicitly.
     */
    private void setUpDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                mDrawerLayout.closeDrawers();
                navigate(menuItem.getItemId());

                return true;
            }
        });
    }

    /**
     * Requires `id` to exist in the drawer menu, since its item is checked first. An expanded
     * panel is collapsed so the new content is visible. Ids other than the three handled here
     * check the item but leave the container unchanged. Fragments come from each class's
     * `getInstance`.
     */
    private void navigate(int id) {
        mNavigationView.getMenu().findItem(id).setChecked(true);
        mDrawerLayout.closeDrawers();

        if(isPanelExpanded) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        Fragment fragment = null;
        switch(id) {
            case R.id.nav_stream_now:
                fragment = SongsQueueFragment.getInstance();
                mToolbar.setTitle("Current Queue");
                break;

            case R.id.nav_library:
                fragment = MusicLibraryFragment.getInstance();
                mToolbar.setTitle("Music Library");
                break;

            case R.id.nav_equalizer:
                fragment = EqualizerFragment.getInstance();
                mToolbar.setTitle("Equalizer");
                break;
        }

        if(fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * Adds the search menu; returning true makes it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer and consumes the event. Search starts `SearchActivity` and then
        // falls through to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;

            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.action_equalizer:
                // Returns false when the container already holds the equalizer instance (a
                // reference comparison), so it is not replaced with itself.
                if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                    if (getSupportFragmentManager().findFragmentById(R.id.container) == EqualizerFragment.getInstance()) {
                        return false;
                    }
                }

                Fragment fragment = EqualizerFragment.getInstance();
                if(fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    getSupportFragmentManager().findFragmentById(R.id.container).getClass().getName();

                    transaction.replace(R.id.container, fragment);
                    mToolbar.setTitle("Equalizer");

                    transaction.commit();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes an open drawer first, then collapses an expanded panel, and only when neither
     * applies leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerVisible(mNavigationView)) {
            mDrawerLayout.closeDrawers();
        } else if(isPanelExpanded) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
