/*
 * Drives the music playback screen. It shows the queue as swipeable pages, the song's circular
 * album art, a seek bar counted in seconds and elapsed/total labels, and turns taps, long presses,
 * swipes, dial turns and seek drags into calls on the application's music service, or into
 * PlaybackHelper.initPlayback when no service runs. Three main-thread handlers share the timing:
 * mHandler reposts mSeekBarUpdater every 100 ms, fastHandler repeats fastUpdate every 150 ms while
 * a fast button is held, and handler retries setSongInUI until setPlayPauseUI sees playback
 * running. Views exist only between onCreateView and onDestroyView.
 */
package com.elvefen.pulsemusic.fragments;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.PlaybackPagerAdapter;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.CircularSeekBar;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.elvefen.pulsemusic.utility.DialView;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.elvefen.pulsemusic.utility.OnDbChangeListener;
import com.elvefen.pulsemusic.utility.PreferencesUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Class for creating and managing the playback UI {@link PulseApplication} to play music in the background service.
 *
 */
@SuppressWarnings("unused")
public class PlaybackFragment extends Fragment implements CircularSeekBar.OnCircularSeekBarChangeListener, OnDbChangeListener {

    private static final String TAG = "PlaybackFragment";
    ///Bottom Portion
    @Bind(R.id.lnrBottom)
    LinearLayout lnrBottom;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.circularSeekbar)
    CircularSeekBar mCircularSeekbar;
    @Bind(R.id.dialView)
    DialView mDialView;
    @Bind(R.id.imgAlbumArt)
    ForegroundImageView mIvAlbumArt;
    @Bind(R.id.fab)
    FloatingActionButton mFab;
    @Bind(R.id.imgRepeat)
    ImageView mIvRepeat;
    @Bind(R.id.txtStartSeekbar)
    TextView mTvSeekBarStart;
    @Bind(R.id.txtEndSeekbar)
    TextView mTvSeekBarEnd;
    @Bind(R.id.imgFastBackward)
    ImageView mIvFastBackward;
    @Bind(R.id.imgFastForward)
    ImageView mIvFastForward;
    @Bind(R.id.imgPreviousSong)
    ImageView mIvPreviousSong;
    @Bind(R.id.imgNextSong)
    ImageView mIvNextSong;
    /**
     * The hosting activity, taken in onCreate. Every song lookup, receiver registration and
     * Picasso load uses it.
     */
    private Context mContext;
    /**
     * Application singleton that holds the queue, current index and id, repeat mode and the music
     * service reference.
     */
    private PulseApplication mApp;
    private DatabaseUtilsV2 mDatabaseUtils;
    //The playback helper for starting playback when the music service isn't running
    private PlaybackHelper mPlaybackHelper;
    //The handler with respect to mSeekBarUpdater for updating the seekbar
    private Handler mHandler;
    /**
     * Runs the runnable built by handlerSongUI, which reposts itself every 100 ms until
     * isUIUpdated is true.
     */
    private Handler handler;
    /**
     * Runs fastUpdate while a fast-forward or fast-backward button is held; onTouch removes its
     * callbacks on release or cancel.
     */
    private Handler fastHandler;
    //The view pager adapter for the songs in the current queue
    private PlaybackPagerAdapter mAdapter;
    //The queue of song ids
    private ArrayList<Integer> mSongQueueList;
    /**
     * Set by onLongClick on the fast-backward button and cleared by onTouch on release or cancel.
     * fastUpdate reads it to choose the seek direction.
     */
    private boolean fastBkwd;
    /**
     * Same as fastBkwd, but for the fast-forward button.
     */
    private boolean fastFwd;
    /**
     * Built once in onCreate by initBroadcastReceiver and registered only while the fragment is
     * resumed.
     */
    private BroadcastReceiver mBroadcastReceiver;
    //The duration of the song that is currently playing
    private int mCurrentSongDuration;
    //The seekbar updating runnable which is called every 100ms by the handler mHandler
    private Runnable mSeekBarUpdater = new Runnable() {
        public void run() {
            // With no service, or with playback stopped, the runnable does not repost. Something
            // else must post it again, as setPlayPauseUI and onStopTrackingTouch do.
            if (mApp.isMusicServiceRunning() && !mApp.getMusicService().isMusicStopped()) {
                try {
                    long currPos = mApp.getMusicService().getMediaPlayer().getCurrentPosition();
                    // Position in whole seconds, to match the seek bar's range set in setSongInUI.
                    // For example, 83500 ms becomes 83.
                    int currPosInSecs = (int) currPos / 1000;
                    smoothScrollSeekBar(currPosInSecs);
                    // The elapsed label is written only while the position is below the stored
                    // duration, so it stays within the total shown in mTvSeekBarEnd.
                    if (currPos < mCurrentSongDuration) {
                        if (mTvSeekBarStart != null)
                            mTvSeekBarStart.setText(String.valueOf(Converter.convertMillisToMinsSecs(currPos)));
                    }
                    // Sets the final value directly as well as animating toward it. Both are
                    // skipped while the bar is hidden.
                    if (mCircularSeekbar != null && mCircularSeekbar.getVisibility() == View.VISIBLE) {
                        mCircularSeekbar.setProgress(currPosInSecs);
                    }
                    // Reposting happens only after a successful read, so an exception thrown above
                    // ends the loop.
                    mHandler.postDelayed(mSeekBarUpdater, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * The seek bar's current alpha animation. It is an endless pulse while not playing, or a
     * single fade back to full alpha once playing; onPause cancels it.
     */
    private AlphaAnimation mSeekbarStrobeAnim;
    //The song last loaded while rotating the dial, so its info is only set again when the song changes.
    int tempSongIndex = -1;
    Song tempSong;
    /**
     * Seek-bar progress when a drag begins. onStopTrackingTouch compares it with the final
     * progress to report a forward or backward seek.
     */
    private int mSeekPos;
    /**
     * Called when the user turns the dial. Each unit of offset seeks 500 ms, so an offset of 4
     * moves playback 2000 ms forward and a negative offset moves it back.
     */
    private DialView.OnRotateListener mRotationListener = new DialView.OnRotateListener() {
        @Override
        public void onRotate(int offset) {
            // Halts the spin animation while the dial is being turned; the block at the end
            // restarts it if a song is playing.
            if (mDialView.isRotating()) {
                mDialView.stopRotation();
            }
            // With no service, turning the dial only starts playback at the current index and
            // makes no seek.
            if (!mApp.isMusicServiceRunning())
                mPlaybackHelper.
                        initPlayback(mContext, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(mContext), false, null);
            else {
                // Pauses the seek-bar loop so it does not draw an old position while the seek is
                // applied. It is posted again after the seek.
                mHandler.removeCallbacks(mSeekBarUpdater);
                if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
                    // Turning the dial resumes a paused or stopped song before seeking.
                    if (mApp.getMusicService().isMusicPaused() || mApp.getMusicService().isMusicStopped())
                        mApp.getMusicService().toggleMediaPlayerState();
                    // Target in ms is the current position plus offset/2 seconds. For example,
                    // position 60000 with offset 3 gives 60000 + 1.5 * 1000 = 61500.
                    float seekBarPos = mApp.getMusicService().getMediaPlayer().getCurrentPosition() + (float) offset / 2 * 1000;
                    // Targets inside the last 6000 ms are pulled back by 6000 ms. With duration
                    // 180000 and a target of 176000, the seek goes to 170000.
                    if (seekBarPos > mApp.getMusicService().getMediaPlayer().getDuration() - 6000) seekBarPos -= 6000;
                    mApp.getMusicService().getMediaPlayer().seekTo(Math.round(seekBarPos));
                    // Song info is loaded only when the current index differs from the one last
                    // seen here. Repeated rotate events for the same song therefore skip the song
                    // lookup and image load.
                    if (tempSongIndex != mApp.getCurrentSongIndex()) {
                        tempSongIndex = mApp.getCurrentSongIndex();
                        tempSong = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());
                        try {
                            // A non-numeric album id throws NumberFormatException, and the catch
                            // loads the placeholder record image instead.
                            Long id = Long.parseLong(tempSong.getAlbumId());
                            Uri uri = MusicUtils.getMediaArt(id);
                            Picasso.with(mContext).load(uri).transform(CircleTransformation.getInstance())
                                    .placeholder(R.drawable.record_unavailable)
                                    .into(mIvAlbumArt);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                            Picasso.with(mContext).load(R.drawable.record_unavailable)
                                    .transform(CircleTransformation.getInstance())
                                    .into(mIvAlbumArt);
                        }
                        mTvSeekBarEnd.setText(Converter.convertMillisToMinsSecs(tempSong.getDuration()));
                        // The seek bar works in seconds, while mCurrentSongDuration keeps
                        // milliseconds, the unit the position checks compare against.
                        mCircularSeekbar.setMax((int) tempSong.getDuration() / 1000);
                        mCurrentSongDuration = (int) tempSong.getDuration();
                        stopSeekbarStrobeEffect();
                        mFab.setImageResource(R.drawable.pause);
                    }
                    mHandler.post(mSeekBarUpdater);
                } else mDialView.stopRotation();
            }
            // After any of the paths above, the dial is set back to its normal spin if a song is
            // playing and the dial is shown. Otherwise it is kept still.
            if (mApp.getMusicService() != null && mApp.getMusicService().isMusicStarted()
                    && !mDialView.isRotating()
                    && mDialView.getVisibility() == View.VISIBLE) {
                mDialView.startRotation(DialView.ROTATION_DURATION);
            } else if (mDialView != null)
                mDialView.stopRotation();

        }
    };
    /**
     * Set by setPlayPauseUI once playback is seen running, which ends the handlerSongUI loop.
     * handlerSongUI clears it before starting each new loop.
     */
    private boolean isUIUpdated;
    /**
     * The latest handlerSongUI runnable. It is kept in a field so it can repost itself and so
     * onDestroyView can remove it.
     */
    private Runnable runnable;
    /**
     * Repeatedly seeks while fast forward or fast backward is held
     */

    private Runnable fastUpdate = new Runnable() {
        @Override
        public void run() {
            // Each tick stops the seek-bar loop and posts it once more after the seek, so the bar
            // follows the jump.
            mHandler.removeCallbacks(mSeekBarUpdater);
            if (mApp.isMusicServiceRunning()) {
                // Holding a fast button resumes a paused or stopped song.
                if (mApp.getMusicService().isMusicPaused() || mApp.getMusicService().isMusicStopped())
                    mApp.getMusicService().toggleMediaPlayerState();
                if (mDialView.isRotating()) {
                    mDialView.stopRotation();
                }
                float seekBarPos = mApp.getMusicService().getMediaPlayer().getCurrentPosition();
                // Backward steps 2000 ms per tick and is skipped at position 0. At 150 ms per tick
                // that is about 13 seconds of audio per second held.
                if (fastBkwd && seekBarPos != 0) {
                    mApp.getMusicService().getMediaPlayer().seekTo(Math.round(seekBarPos - 2000));
                    mDialView.startReverseRotation(DialView.ROTATION_DURATION_FAST);
                } else if (fastFwd) {
                    // Inside the last 6000 ms, the start point is pulled back 2000 ms before 2000
                    // is added, so the target equals the current position. With duration 180000
                    // and position 176000, the seek stays at 176000.
                    if (seekBarPos > mApp.getMusicService().getMediaPlayer().getDuration() - 6000)
                        seekBarPos -= 2000;
                    mApp.getMusicService().getMediaPlayer().seekTo(Math.round(seekBarPos + 2000));
                    mDialView.startRotation(DialView.ROTATION_DURATION_FAST);
                }
                stopSeekbarStrobeEffect();
                mFab.setImageResource(R.drawable.pause);
                mHandler.post(mSeekBarUpdater);
            }
            // Reposts on every path, including when no service runs; only onTouch removes it.
            fastHandler.postDelayed(fastUpdate, 150);
        }
    };
    /**
     * Static, so it is shared by every instance. The DbUpdating callback passed from
     * onPageSelected sets it during a database update, and swipes are ignored while it is set.
     */
    private static boolean isDbUpdating = false;
    //Whether view pager page changes come from the user
    private boolean isUserScroll;
    //When the user swipes the view pager, the music changes accordingly
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only swipes made by the user act here. scrollViewPager turns isUserScroll off around
            // its own setCurrentItem, so page changes made by code skip this block.
            if (isUserScroll && !isDbUpdating) {
                // Compares the page with the current index: a higher page calls
                // determineNextSongIndex once, a lower page calls determinePreviousSongIndex once,
                // and the same page calls neither. Swiping from page 2 to page 3 with index 2
                // takes the first branch.
                if (position > mApp.getCurrentSongIndex())
                    mApp.determineNextSongIndex(mContext, true);
                else if (position < mApp.getCurrentSongIndex())
                    mApp.determinePreviousSongIndex(mContext, true);
                // Without a service, playback starts at the new index; with one, skipToTrack is
                // called. Both paths then redraw through the handlerSongUI retry loop.
                if (!mApp.isMusicServiceRunning()) {
                    mPlaybackHelper.initPlayback(mContext, null, mApp.getCurrentSongIndex(),
                            mApp.getCurrentPlaylistId(mContext), false,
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
                    handlerSongUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));

                } else {
                    mApp.getMusicService().skipToTrack();
                    handlerSongUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View fields are bound here, so they stay null during onCreate.
        View view = inflater.inflate(R.layout.fragment_music_playback, container, false);
        ButterKnife.bind(this, view);
        // The repeat icon follows the stored repeat mode. A mode outside the three constants
        // leaves the layout's default image.
        if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_NONE)
            mIvRepeat.setImageResource(R.drawable.repeat_off);
        else if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_ALL)
            mIvRepeat.setImageResource(R.drawable.repeat_on);
        else if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_ONE)
            mIvRepeat.setImageResource(R.drawable.repeat_single_on);
        // The dial spins the album art view and reports user turns to mRotationListener.
        mDialView.setmRotatingView(mIvAlbumArt);
        mDialView.setmOnRotateListener(mRotationListener);
        mCircularSeekbar.setOnSeekBarChangeListener(this);

        Log.d(TAG, "onCreateView: " + mCircularSeekbar.getProgress());
        // Pairs with removeOnDbChangeListener in onDestroyView.
        mApp.addOnDbChangeListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(mContext);
        mPlaybackHelper = new PlaybackHelper();
        // All three handlers are created on the thread that runs onCreate, the main thread, so
        // their runnables can touch views.
        mHandler = new Handler();
        handler = new Handler();
        fastHandler = new Handler();
        initBroadcastReceiver();
        // With no queue in the application, the stored queue is read from the database and passed
        // to createQueue. Otherwise the fragment shares the application's list.
        if (mApp.getCurrentQueue() == null) {
            mSongQueueList = mDatabaseUtils.retrieveQueue();
            mApp.createQueue(mSongQueueList, null);
        } else mSongQueueList = mApp.getCurrentQueue();
        if (mCircularSeekbar != null)
            Log.d(TAG, "onCreate: " + mCircularSeekbar.getProgress());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered under two filters, and the single unregisterReceiver in
        // onPause removes both.
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE));
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_SONG));
        // Lets the dial spin only while a song is playing.
        if (mDialView != null && mApp.getMusicService() != null) {
            if (mApp.getMusicService().isMusicPaused() || mApp.getMusicService().isMusicStopped()) {
                mDialView.canRotate(false);
            } else if (mApp.getMusicService().isMusicStarted())
                mDialView.canRotate(true);
        }
        // An absent or empty queue disables every control. Otherwise the current song fills the
        // screen, or the first queue entry when no song is current (index -1 or id 0), and the
        // pager is rebuilt.
        if (mApp.getCurrentQueue() == null || mApp.getCurrentQueue().size() == 0) {
            setEmptyUI();
        } else {
            if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongId() == 0)
                setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentQueue().get(0)));
            else
                setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
            initViewPager();
        }

        if (mCircularSeekbar != null)
            Log.d(TAG, "onResume: " + mCircularSeekbar.getProgress());
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_music_playing));
    }


    @Override
    public void onPause() {
        // Balances the registrations made in onResume.
        mContext.unregisterReceiver(mBroadcastReceiver);
        // Stops the strobe and the dial spin while the screen is hidden. onResume restores them
        // through setSongInUI.
        if (mSeekbarStrobeAnim != null)
            mSeekbarStrobeAnim.cancel();
        if (mDialView != null && mDialView.isRotating())
            mDialView.stopRotation();
        if (mCircularSeekbar != null)
            Log.d(TAG, "onPause: " + mCircularSeekbar.getProgress());
        super.onPause();
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        Song song;
        // Without a service, playback starts from index 0 with the first queued song when none is
        // current, and otherwise from the current index.
        if (!mApp.isMusicServiceRunning()) {
            if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongId() == 0) {
                song = MusicUtils.getSongById(mContext, mSongQueueList.get(0));
                mPlaybackHelper.initPlayback(mContext, null, 0, mApp.getCurrentPlaylistId(mContext), false, null);
            } else {
                song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());
                mPlaybackHelper.initPlayback(mContext, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(mContext), false, null);
            }
            // Redraws through the retry loop, which keeps calling setSongInUI every 100 ms until
            // setPlayPauseUI sees playback running.
            handlerSongUI(song);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_play),
                    true);
        } else {
            // A stopped service restarts through toggleMediaPlayerState. The first queued song is
            // shown when the index is -1 or equals the queue size, one past the last entry.
            if (mApp.getMusicService().isMusicStopped()) {
                mApp.getMusicService().toggleMediaPlayerState();
                if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongIndex() == mSongQueueList.size()) {
                    handlerSongUI(MusicUtils.getSongById(mContext, mSongQueueList.get(0)));
                } else {
                    handlerSongUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
                }
                AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                        getString(R.string.event_action_play),
                        true);
            } else {
                // The analytics event is chosen from the state before toggling: playing sends
                // pause, and anything else sends play.
                if (mApp.getMusicService().isMusicStarted()) {
                    AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                            getString(R.string.event_action_pause),
                            true);
                } else {
                    AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                            getString(R.string.event_action_play),
                            true);
                }
                mApp.getMusicService().toggleMediaPlayerState();
                setPlayPauseUI();
            }
        }
    }

    @OnClick(R.id.imgRepeat)
    public void onRepeatClick() {
        // Cycles the repeat mode from NONE to ALL to ONE and back to NONE, storing it through
        // PreferencesUtil and updating the icon. Looping on the service is set to false when
        // entering ALL or NONE.
        if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_NONE) {
            PreferencesUtil.getInstance().setRepeatMode(mContext, PulseApplication.REPEAT_ALL);
            mIvRepeat.setImageResource(R.drawable.repeat_on);
            if (mApp.isMusicServiceRunning())
                mApp.getMusicService().setMediaPlayerLooping(false);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_repeat),
                    getString(R.string.event_label_repeat_all));

        } else if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_ALL) {
            PreferencesUtil.getInstance().setRepeatMode(mContext, PulseApplication.REPEAT_ONE);
            mIvRepeat.setImageResource(R.drawable.repeat_single_on);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_repeat),
                    getString(R.string.event_label_repeat_one));
        } else if (mApp.getRepeatMode(mContext) == PulseApplication.REPEAT_ONE) {
            PreferencesUtil.getInstance().setRepeatMode(mContext, PulseApplication.REPEAT_NONE);
            mIvRepeat.setImageResource(R.drawable.repeat_off);
            if (mApp.isMusicServiceRunning())
                mApp.getMusicService().setMediaPlayerLooping(false);
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_repeat),
                    getString(R.string.event_label_repeat_none));
        }
    }

    @OnClick(R.id.imgNextSong)
    public void onNextClick() {
        Song song;
        // Without a service and with no current song, playback starts at index 0 without
        // advancing. Otherwise the index moves forward first and playback starts there.
        if (!mApp.isMusicServiceRunning()) {
            if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongId() == 0) {
                song = MusicUtils.getSongById(mContext, mSongQueueList.get(0));
                mPlaybackHelper.initPlayback(mContext, null, 0, mApp.getCurrentPlaylistId(mContext), false, null);
            } else {
                mApp.determineNextSongIndex(mContext, true);
                song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());
                mPlaybackHelper.initPlayback(mContext, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(mContext), false, null);
            }
            handlerSongUI(song);
        } else {
            // With a service running, the service changes track and the screen follows the
            // application's current song id.
            mApp.getMusicService().skipToNextTrackManuallyWhenRepeatOneIsOne();
            handlerSongUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
        }
        // Moves the pager to the new index with isUserScroll off, so onPageSelected does not
        // change songs a second time.
        scrollViewPager(mApp.getCurrentSongIndex(), false);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                getString(R.string.event_action_next),
                true);
    }

    @OnClick(R.id.imgPreviousSong)
    public void onPreviousClick() {
        Song song;
        // Mirrors onNextClick, but steps back with determinePreviousSongIndex or the service's
        // skipToPreviousTrack.
        if (!mApp.isMusicServiceRunning()) {
            if (mApp.getCurrentSongIndex() == -1 || mApp.getCurrentSongId() == 0) {
                song = MusicUtils.getSongById(mContext, mSongQueueList.get(0));
                mPlaybackHelper.initPlayback(mContext, null, 0, mApp.getCurrentPlaylistId(mContext), false, null);
            } else {
                mApp.determinePreviousSongIndex(mContext, true);
                song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());
                mPlaybackHelper.initPlayback(mContext, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(mContext), false, null);
            }
            handlerSongUI(song);
        } else {
            mApp.getMusicService().skipToPreviousTrack();
            handlerSongUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
        }
        scrollViewPager(mApp.getCurrentSongIndex(), false);
        AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                getString(R.string.event_action_previous),
                true);
    }

    @OnLongClick({R.id.imgFastForward,
            R.id.imgFastBackward})
    public boolean onLongClick(View view) {
        // Starts the fastUpdate loop for the pressed button; onTouch ends it on release.
        switch (view.getId()) {
            case R.id.imgFastBackward:
                fastBkwd = true;
                fastHandler.post(fastUpdate);
                break;
            case R.id.imgFastForward:
                fastFwd = true;
                fastHandler.post(fastUpdate);
                break;
        }
        // Marks the long press as handled.
        return true;
    }

    @OnTouch({R.id.imgFastForward,
            R.id.imgFastBackward}
    )
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.imgFastBackward:
                // Only a release or cancel that follows a long press counts. The flag check keeps
                // a short tap from stopping the loop or sending an event.
                if ((event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) && fastBkwd) {
                    fastBkwd = false;
                    fastHandler.removeCallbacks(fastUpdate);
                    AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                            getString(R.string.event_action_backward),
                            getString(R.string.event_label_fast_backward));
                }
                break;
            case R.id.imgFastForward:
                if ((event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) && fastFwd) {
                    fastFwd = false;
                    fastHandler.removeCallbacks(fastUpdate);
                    AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                            getString(R.string.event_action_forward),
                            getString(R.string.event_label_fast_forward));
                }
                break;
        }
        // Runs on every touch event on these buttons, not only on release. It sets the dial back
        // to normal-speed spin if a song is playing, and stops it otherwise.
        if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
            if (mDialView.isRotating()) mDialView.stopRotation();
            mDialView.startRotation(DialView.ROTATION_DURATION);
        } else if (mDialView.isRotating()) {
            mDialView.stopRotation();
        }
        // Returning false leaves the event to the view itself, which lets it detect the long press
        // that reaches onLongClick.
        return false;
    }


    private void
    setSongInUI(Song song) {
        setUIEnabled(true);
        try {
            // Album art is looked up from the numeric album id. An unparsable id falls back to the
            // placeholder record image.
            Long id = Long.parseLong(song.getAlbumId());
            Uri uri = MusicUtils.getMediaArt(id);
            Picasso.with(mContext).load(uri).transform(CircleTransformation.getInstance())
                    .placeholder(R.drawable.record_unavailable)
                    .into(mIvAlbumArt);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            Picasso.with(mContext).load(R.drawable.record_unavailable)
                    .transform(CircleTransformation.getInstance())
                    .into(mIvAlbumArt);

        }
        // Sets the total label, the seek-bar maximum in seconds and mCurrentSongDuration in ms.
        // For example, 215000 ms gives a maximum of 215.
        mTvSeekBarEnd.setText(Converter.convertMillisToMinsSecs(song.getDuration()));
        mCircularSeekbar.setMax((int) song.getDuration() / 1000);
        mCurrentSongDuration = (int) song.getDuration();
        // The start position comes from the saved seek position when no service runs, and from the
        // media player when paused. While playing, it is left to mSeekBarUpdater, which
        // setPlayPauseUI posts below.
        if (!mApp.isMusicServiceRunning()) {
            long currPos = mApp.getCurrentSongSeekPosition(mContext);
            int currPosInSecs = (int) currPos / 1000;
            smoothScrollSeekBar(currPosInSecs);
            if (currPos < mCurrentSongDuration) {
                mTvSeekBarStart.setText(String.valueOf(Converter.convertMillisToMinsSecs(currPos)));
            }
            mCircularSeekbar.setProgress(currPosInSecs);
        } else if (mApp.getMusicService() != null && mApp.getMusicService().isMusicPaused()) {
            long currPos = mApp.getMusicService().getMediaPlayer().getCurrentPosition();
            int currPosInSecs = (int) currPos / 1000;
            smoothScrollSeekBar(currPosInSecs);
            if (currPos < mCurrentSongDuration) {
                mTvSeekBarStart.setText(String.valueOf(Converter.convertMillisToMinsSecs(currPos)));
            }
            mCircularSeekbar.setProgress(currPosInSecs);
        }
        // Keeps the pager on the current song without triggering the swipe handler.
        scrollViewPager(mApp.getCurrentSongIndex(), false);
        setPlayPauseUI();
    }

    private void handlerSongUI(final Song song) {
        // Resets the flag first so the loop runs at least once. setSongInUI's call to
        // setPlayPauseUI sets it when playback is running.
        isUIUpdated = false;
        runnable = new Runnable() {

            public void run() {
                // Each pass redraws the whole song and retries every 100 ms. If playback never
                // starts, the loop keeps running until onDestroyView removes it.
                if (!isUIUpdated) {
                    setSongInUI(song);
                    handler.postDelayed(runnable, 100);
                    Log.d("runnable", "calling handler again");
                } else {

                    handler.removeCallbacks(runnable);
                    Log.d("runnable", "removing callbacks");
                }
            }
        };

        handler.post(runnable);

    }

    private void setPlayPauseUI() {
        // When playing, it shows the pause icon, stops the strobe, spins the dial and posts the
        // seek loop after 200 ms. Anything else shows the play icon, pulses the seek bar and stops
        // the dial.
        if (mApp.isMusicServiceRunning()
                && mApp.getMusicService() != null && mApp.getMusicService().isMusicStarted()) {
            int currentPos = mApp.getMusicService().getMediaPlayer().getCurrentPosition();
            if (currentPos < mCurrentSongDuration) {
                mTvSeekBarStart.setText(Converter.convertMillisToMinsSecs(currentPos));
            }
            mFab.setImageResource(R.drawable.pause);
            stopSeekbarStrobeEffect();
            if (!mDialView.isRotating()) {
                mDialView.canRotate(true);
                mDialView.startRotation(DialView.ROTATION_DURATION);
            }
            // Signals the handlerSongUI loop to stop.
            isUIUpdated = true;
            mHandler.postDelayed(mSeekBarUpdater, 200);
        } else {
            mFab.setImageResource(R.drawable.play);
            initSeekbarStrobeEffect();
            if (mDialView.isRotating()) {
                mDialView.stopRotation();
                mDialView.canRotate(false);
            }
        }
    }

    //Smoothly scrolls the Track seekbar instead of incrementing abruptly
    private void smoothScrollSeekBar(int progress) {
        // Animates the bar's progress property to the target over 200 ms, starting from the
        // current progress. The animator is built even for a hidden bar but started only when the
        // bar is visible.
        ObjectAnimator animation = ObjectAnimator.ofInt(mCircularSeekbar, "progress", progress);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        if (mCircularSeekbar != null && mCircularSeekbar.getVisibility() == View.VISIBLE) animation.start();
    }

    private void initSeekbarStrobeEffect() {
        // Fades the bar from full to zero alpha and back, one second each way, without end, while
        // playback is not running.
        mSeekbarStrobeAnim = new AlphaAnimation(1.0f, 0.0f);
        mSeekbarStrobeAnim.setRepeatCount(Animation.INFINITE);
        mSeekbarStrobeAnim.setDuration(1000);
        mSeekbarStrobeAnim.setRepeatMode(Animation.REVERSE);
        mCircularSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    private void stopSeekbarStrobeEffect() {
        // Replaces the pulse with one one-second fade from the view's alpha property to full
        // alpha; startAnimation swaps out the running animation.
        mSeekbarStrobeAnim = new AlphaAnimation(mCircularSeekbar.getAlpha(), 1.0f);
        mSeekbarStrobeAnim.setDuration(1000);
        mCircularSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // Stops the seek-bar loop so it does not move the thumb during the drag.
        mHandler.removeCallbacks(mSeekBarUpdater);
        mSeekPos = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        if (mApp.isMusicServiceRunning() && !mApp.getMusicService().isMusicStopped()) {
            int duration = mApp.getMusicService().getMediaPlayer().getDuration();
            //The seekbar progress is in seconds, the duration in milliseconds
            int progress = seekBar.getProgress();
            // Keeps the seek out of the last second. With duration 180000 ms, a drop at 180 gives
            // 180000 >= 179000, so progress becomes (180000 - 2000) / 1000 = 178 and the player
            // seeks to 178000. Math.max holds it at 0 for songs under 2000 ms.
            if (progress * 1000 >= duration - 1000) progress = Math.max(0, (duration - 2000) / 1000);
            mApp.getMusicService().getMediaPlayer().seekTo(progress * 1000);
        }
        // Restarts the loop whether or not a seek happened.
        mHandler.postDelayed(mSeekBarUpdater, 200);
        // A drop at the starting position counts as a backward seek.
        if (mSeekPos < seekBar.getProgress()) {
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_forward),
                    getString(R.string.event_label_seekbar));
        } else {
            AnalyticsUtils.sendEvent(getString(R.string.event_category_music_playing),
                    getString(R.string.event_action_backward),
                    getString(R.string.event_label_seekbar));
        }
    }

    private void setEmptyUI() {
        // Clears the page listener and the pages, so no swipe can change songs while the queue is
        // empty.
        setUIEnabled(false);
        mHandler.removeCallbacks(mSeekBarUpdater);
        mViewPager.clearOnPageChangeListeners();
        mViewPager.removeAllViews();
    }

    private void setUIEnabled(boolean isEnabled) {
        // Skipped before the views are bound, while these fields are still null.
        if (mCircularSeekbar != null && mDialView != null) {
            mCircularSeekbar.setEnabled(isEnabled);
            mDialView.setEnabled(isEnabled);
            mFab.setEnabled(isEnabled);
            mViewPager.setEnabled(isEnabled);
            mIvRepeat.setEnabled(isEnabled);
            mIvFastForward.setEnabled(isEnabled);
            mIvFastBackward.setEnabled(isEnabled);
            mIvNextSong.setEnabled(isEnabled);
            mIvPreviousSong.setEnabled(isEnabled);
            if (!isEnabled) {
                mTvSeekBarStart.setText("-:-");
                mTvSeekBarEnd.setText("-:-");
            }
        }
    }


    ///ViewPager

    private void initViewPager() {
        try {
            // Builds a new adapter over the application's current queue on each call, from
            // onResume or when a song broadcast brings a new queue list.
            mAdapter = new PlaybackPagerAdapter(mContext, mApp.getCurrentQueue());
            mViewPager.setAdapter(mAdapter);
            // Added once, though the pager is set up again on every resume.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            // Jumps to the current index with isUserScroll off, before the transformer and zoom
            // animation start.
            scrollViewPager(mApp.getCurrentSongIndex(), false);
            mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            // Zooms the pager over 600 ms between 0.0 and 1.0 with a decelerating curve.
            ZoomAnimation zoomAnimation = new ZoomAnimation(
                    mViewPager,
                    600,
                    0.0f, 1.0f,
                    new DecelerateInterpolator(2.0f)
            );
            zoomAnimation.animate();
        } catch (IllegalStateException e) {
            // An IllegalStateException during pager setup is logged, and the rest of the setup is
            // skipped.
            e.printStackTrace();
        }
    }

    private void scrollViewPager(int position, boolean userScroll) {
        // Every call shown passes false, so the onPageSelected callback from setCurrentItem sees
        // isUserScroll false. It is set back to true afterward so later swipes are handled.
        isUserScroll = userScroll;
        mViewPager.setCurrentItem(position);
        isUserScroll = true;
    }

    /**
     * Shrinks and fades pages as they slide. Position 0 is the centered page, and -1 and 1 are one
     * page off to either side.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // Pages more than one width to the left are hidden.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Worked for position 0.1 on a 1000 by 1600 page: scale max(0.85, 0.9) = 0.9,
                // vertical margin 80, horizontal margin 50, translationX -50 + 40 = -10, alpha 0.5
                // + (0.05 / 0.15) * 0.5, about 0.67. From |position| 0.15 outward the scale stays
                // 0.85 and alpha 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages left of center shift right and pages right of center shift left, by the
                // horizontal margin less half the vertical margin.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Matches the action against the two actions this receiver is registered for.
                switch (intent.getAction()) {
                    // On a play-state change, it redraws the pages and the play/pause controls.
                    case PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE:
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        setPlayPauseUI();
                        break;
                    // On a song change, it redraws the pages, empties the screen if the queue is
                    // gone, and rebuilds the pager when the queue is a different list object.
                    case PulseApplication.BROADCAST_UPDATE_SONG:
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        if (mApp.getCurrentQueue() == null || mApp.getCurrentQueue().size() == 0) {
                            setEmptyUI();
                        } else {
                            // createQueue makes a new list, which the pager is handed here.
                            if (mSongQueueList != mApp.getCurrentQueue()) {
                                mSongQueueList = mApp.getCurrentQueue();
                                initViewPager();
                            }
                            // Draws the new song directly, not through the retry loop.
                            setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handlerSongUI loop stops with the views it draws on.
        handler.removeCallbacks(runnable);
        // The application lets go of this fragment, which onCreateView registered.
        mApp.removeOnDbChangeListener(this);
        // Reaches the binder's unbind, which sets every bound view field to null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onFileDelete(int deletedSongId) {
        // A deleted file only redraws the pages; the queue and current song are not changed here.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileAdded() {
        // An added file also only redraws the pages.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileSequencesChanged() {
        // A change in song order also only redraws the pages.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
