/*
 * Drives the now-playing screen: a pager of queued songs, a circular seek bar, a rotating dial
 * around the album art, and buttons for play/pause, skip, repeat and fast seek, all acting on the
 * playback service reached through the application object. Local broadcasts on
 * UPDATE_UI_BROADCAST, received between onStart and onStop, tell it to rebuild the pager, move to
 * a song, refresh the controls, set the seek bar length or stop its updates. A runnable re-posted
 * every 100 ms on mHandler copies the player position into the seek bar and the start label; most
 * seek and skip paths remove it first and post it again afterwards. Page changes become track
 * skips only while USER_SCROLL is set, so pager moves made by broadcasts only show the song
 * without switching playback. Positions are kept in milliseconds in the player and in whole
 * seconds on the seek bar.
 */
package com.elvefen.pulsemusic.fragments;

import PulseMusic.SongQueueDetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.SongQueueViewPagerAdapter;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.RepeatMode;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.services.PlaybackService;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.CircularSeekBar;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.DialView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The fragment implements the click and circular seek bar listener interfaces itself, so a single
 * onClick switch serves the fab, repeat and skip buttons.
 */
@SuppressWarnings("NonConstantFieldWithUpperCaseName")
public class MusicPlaybackFragment extends BaseFragment implements View.OnClickListener,
        CircularSeekBar.OnCircularSeekBarChangeListener {

    private ViewPager mViewPager;
    private CircularSeekBar mCircularSeekbar;
    private DialView mDialView;
    private ImageView mImgAlbumArt;
    private TextView mTxtSongTitle;
    private TextView mTxtStartSeekBar;
    private TextView mTxtEndSeekBar;
    private FloatingActionButton mFab;
    private ImageView mImgRepeat;
    private ImageView mImgNextSong;
    private ImageView mImgPreviousSong;
    private ImageView mImgFastFwd;
    private ImageView mImgFastBckwd;

    /**
     * Bound to the queue list and replaced with a fresh adapter each time initViewPager runs.
     */
    private SongQueueViewPagerAdapter mSongQueueViewPagerAdapter;
    private Context mContext;
    private ApplicationContext mApp;
    private AlphaAnimation mSeekbarStrobeAnim;
    /**
     * Pager positions, list indices and the service's current song index are used interchangeably,
     * so they must describe the same order.
     */
    private ArrayList<SongQueueDetails> mArrSongQueueList;
    private BroadcastReceiver mBroadcastReceiver;
    private String mStrImgTransitionName;

    //Set while the user drags the pager or uses the skip controls,
    //so that a page change also skips to the selected track
    private boolean USER_SCROLL = false;

    /**
     * Set by a long press on a fast-seek button and cleared on release; Updater reads them on each
     * tick to pick the direction.
     */
    private boolean fastFwd, fastBcwd;

    /**
     * A second handler, separate from mHandler, that runs only the fast-seek Updater loop, so
     * removing one loop's callbacks never cancels the other.
     */
    private Handler handler = new Handler();
    private Updater updater = new Updater();
    /**
     * Seek bar progress in seconds when a drag starts and ends; they are compared only to choose
     * the analytics direction.
     */
    private int seekStartPosition, seekStopPosition;
    /**
     * Runs the seek bar update loop and the delayed track skips; it is created in onCreate and set
     * to null in onDestroy.
     */
    private Handler mHandler;

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static MusicPlaybackFragment newInstance() {

        MusicPlaybackFragment musicPlaybackFragment = new MusicPlaybackFragment();

        Bundle data = new Bundle();
        musicPlaybackFragment.setArguments(data);

        return musicPlaybackFragment;
    }

    /**
     * True from onCreate until the first onResume, which lets that first resume skip re-posting
     * the seek bar loop.
     */
    private boolean mIsCreating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreating = true;
        mContext = getActivity();
        mApp = (ApplicationContext) mContext.getApplicationContext();
        mHandler = new Handler();

        // The application's queue may be null before any queue exists; falling back to an empty
        // list keeps the adapter from receiving null.
        mArrSongQueueList = mApp.getmArrSongQueueList();
        if(mArrSongQueueList == null) mArrSongQueueList = new ArrayList<>();
        mSongQueueViewPagerAdapter = new SongQueueViewPagerAdapter(mContext, mArrSongQueueList);

        // Created here but registered only in onStart, so broadcasts sent while the fragment is
        // stopped are not seen. One intent can carry several keys, and each key present is handled
        // in turn in the order below.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Bundle bundle = intent.getExtras();

                if(intent.hasExtra(ApplicationContext.INIT_PAGER) || intent.hasExtra(ApplicationContext.NEW_QUEUE_ORDER)) {
                    initViewPager();
                }

                if(intent.hasExtra(ApplicationContext.UPDATE_PAGER_POSTIION)) {

                    int currentPosition = mViewPager.getCurrentItem();
                    // Positions and durations travel as strings in the extras and are parsed back
                    // to int; a non-numeric value would throw NumberFormatException inside
                    // onReceive.
                    int newPosition = Integer.parseInt(bundle.getString(ApplicationContext.UPDATE_PAGER_POSTIION));

                    if(currentPosition != newPosition) {

                        // Smooth scrolling is used only for nearby pages: from 3 to 7 the
                        // difference is 4, so it animates; from 3 to 12, or to position 0, it
                        // jumps.
                        if(newPosition > 0 && (Math.abs(newPosition - currentPosition) <= 5)) {
                            scrollViewPager(newPosition, true);
                        } else {
                            scrollViewPager(newPosition, false);
                        }

                        // Restarts the seek bar loop only when the pager actually moved to another
                        // song.
                        mHandler.post(mSeekbarUpdateRunnable);
                    }

                }

                //if we are updating the playback controls, it can also be used to update
                //the repeat icon which is why we call both the methods for updating the UI
                if(intent.hasExtra(ApplicationContext.UPDATE_PLAYBACK_CONTROLS)) {
                    setPlayPauseButton();
                    setRepeatButtonIcon();
                }


                if(intent.hasExtra(ApplicationContext.UPDATE_SEEKBAR_DURATION)) {
                    // The duration arrives in milliseconds; 215000 becomes a seek bar max of 215
                    // seconds.
                    int seekbarDuration = Integer.parseInt(bundle.getString(ApplicationContext.UPDATE_SEEKBAR_DURATION));
                    setSeekbarDuration(seekbarDuration / 1000);
                }

                if(intent.hasExtra(ApplicationContext.SERVICE_STOPPING)) {
                    // Only the seek bar loop is cancelled; the pager and controls keep their last
                    // state.
                    mHandler.removeCallbacks(mSeekbarUpdateRunnable);
                }
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_music_playback, container, false);

        ButterKnife.bind(this, view);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mCircularSeekbar = (CircularSeekBar) view.findViewById(R.id.circularSeekbar);
        mDialView = (DialView) view.findViewById(R.id.dialView);
        mImgAlbumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
        mTxtSongTitle = (TextView) view.findViewById(R.id.txtSongTitle);
        mTxtStartSeekBar = (TextView) view.findViewById(R.id.txtStartSeekbar);
        mTxtEndSeekBar = (TextView) view.findViewById(R.id.txtEndSeekbar);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mImgRepeat = (ImageView) view.findViewById(R.id.imgRepeat);
        mImgNextSong = (ImageView) view.findViewById(R.id.imgNextSong);
        mImgPreviousSong = (ImageView) view.findViewById(R.id.imgPreviousSong);
        mImgFastFwd = (ImageView) view.findViewById(R.id.imgFastForward);
        mImgFastBckwd = (ImageView) view.findViewById(R.id.imgFastBackward);

        mTxtSongTitle.setTextColor(getResources().getColor(R.color.seek_progress));

        // The dial turns the album art view and starts spinning at once whatever the playback
        // state; setPlayPauseButton stops it later if playback is paused.
        mDialView.setmRotatingView(mImgAlbumArt);
        mDialView.startRotation(DialView.ROTATION_DURATION);

        mDialView.setmOnRotateListener(new DialView.OnRotateListener() {
            @Override
            public void onRotate(int offset) {
                // Dial rotation seeks relative to the current position, with each offset unit
                // worth half a second, so an offset of 4 adds 2000 ms.
                mHandler.removeCallbacks(mSeekbarUpdateRunnable);

                float seekBarPosition = mApp.getmPlaybackService().getCurrentMediaPlayer().getCurrentPosition() + offset/2f * 1000;

                // A target inside the final 8 seconds is pulled back 8 seconds instead: for a
                // 180000 ms song at 175000 with offset 4, the target 177000 lies between 172000
                // and 180000, so the seek goes to 169000.
                if(mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration() > seekBarPosition
                        && (mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration() - 8000) < seekBarPosition) {

                    mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(Math.round(seekBarPosition) - 8000);
                } else {
                    mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(Math.round(seekBarPosition));
                }

                mHandler.post(mSeekbarUpdateRunnable);
                // Turning the dial also resumes playback if it was paused.
                if(! mApp.getmPlaybackService().isPlayingMusic()) {
                    mApp.getmPlaybackService().togglePlaybackState();
                }
                Log.d("rotating", "rotating");
            }
        });

        mCircularSeekbar.setOnSeekBarChangeListener(this);

        // The fast-seek buttons get no click listener; they are wired for long press and touch in
        // onViewCreated.
        mFab.setOnClickListener(this);
        mImgRepeat.setOnClickListener(this);
        mImgNextSong.setOnClickListener(this);
        mImgPreviousSong.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A long press starts the Updater loop backward; it keeps stepping every 150 ms until the
        // finger lifts.
        mImgFastBckwd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                fastBcwd = true;
                handler.post(updater);
                return true;
            }
        });

        mImgFastFwd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                fastFwd = true;
                handler.post(updater);
                return true;
            }
        });

        mImgFastBckwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Release or cancel ends the loop only if a long press had started it, so short
                // taps send no analytics event. Returning false leaves the event to the view, so
                // its long-click detection still works.
                if ((event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) && fastBcwd) {
                    fastBcwd = false;
                    handler.removeCallbacks(updater);
                    AnalyticsUtils.sendEvent(getString(R.string.screen_music_playing),
                            getString(R.string.event_backward), getString(R.string.event_fast_backward));
                }
                return false;
            }
        });

        mImgFastFwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) && fastFwd) {
                    fastFwd = false;
                    handler.removeCallbacks(updater);
                    AnalyticsUtils.sendEvent(getString(R.string.screen_music_playing),
                            getString(R.string.event_forward), getString(R.string.event_fast_forward));
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before the refresh request below means the receiver is in place before any
        // resulting broadcast.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                new IntentFilter(ApplicationContext.UPDATE_UI_BROADCAST));

        // A full refresh is requested only when the service runs, already has a queue, and the
        // application flag asks for this fragment to be initialised.
        if(mApp.isServiceRunning() && mApp.getmPlaybackService().getmArrSongQueueList() != null &&
                mApp.isInitPlaybackFragment() ) {
            // Keys and values pair by index: the pager position gets the current song index and
            // the seek bar duration gets milliseconds as text. The other keys carry empty strings,
            // since this fragment's receiver checks only whether INIT_PAGER and
            // UPDATE_PLAYBACK_CONTROLS are present.
            String [] strKeys = {ApplicationContext.UPDATE_PAGER_POSTIION, ApplicationContext.UPDATE_SEEKBAR_DURATION,
                    ApplicationContext.HIDE_STREAMING_BAR, ApplicationContext.INIT_PAGER, ApplicationContext.UPDATE_PLAYBACK_CONTROLS, ApplicationContext.UPDATE_EQ_FRAGMENT};

            String [] strValues = {"" + mApp.getmPlaybackService().getmCurrentSongIndex(),
                    "" + mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration(),
                    "", "", "", ""};

            mApp.broadcastUpdateUICommand(strKeys, strValues);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtils.trackScreen(mContext.getResources().getString(R.string.screen_music_playing));
        Log.d("screen tracker", "music playing screen");

        if(!mIsCreating) {
            //Re-post the seekbar updates when the fragment is resumed, once: nothing stops them at pause
            mHandler.removeCallbacks(mSeekbarUpdateRunnable);
            mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
        }
        mIsCreating = false;

        // The seek bar length is reset only while playing; any exception, such as a service that
        // is not yet available, is printed and ignored.
        try {
            if(mApp.getmPlaybackService().isPlayingMusic()) {
                setSeekbarDuration(mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration()/1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each of the four repeat modes to its icon; nothing changes when the service is not
     * running or the mode is some other value.
     */
    private void setRepeatButtonIcon() {

        if(mApp.isServiceRunning()) {

            if (mApp.getRepeatMode() == RepeatMode.REPEAT_OFF) {
                mImgRepeat.setImageResource(R.drawable.repeat_off);
            } else if (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) {
                mImgRepeat.setImageResource(R.drawable.repeat_on);
            } else if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
                mImgRepeat.setImageResource(R.drawable.repeat_single_on);
            } else if (mApp.getRepeatMode() == RepeatMode.REPEAT_AB) {
                mImgRepeat.setImageResource(R.drawable.repeat);
            }
        }

    }

    //Used to set the play pause button
    private void setPlayPauseButton() {

        // Playing shows the pause icon, ends the pulsing and spins the dial; paused shows the play
        // icon, pulses the seek bar and stops the dial.
        if(mApp.isServiceRunning()) {
            if (mApp.getmPlaybackService().isPlayingMusic()) {
                mFab.setImageResource(R.drawable.pause);
                stopSeekbarStrobeEffect();
                mDialView.startRotation(DialView.ROTATION_DURATION);
            } else {
                mFab.setImageResource(R.drawable.play);
                initSeekbarStrobeEffect();
                mDialView.stopRotation();
            }
        }
    }

    /**
     * Takes seconds: it sets the max, places the current player position in seconds, and starts
     * the update loop after 100 ms.
     */
    private void setSeekbarDuration(int duration) {

        mCircularSeekbar.setMax(duration);
        mCircularSeekbar.setProgress(mApp.getmPlaybackService()
                .getCurrentMediaPlayer().getCurrentPosition()/1000);
        mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
    }

    /**
     * Each run reads the position and duration in ms, shows the position as minutes and seconds,
     * sets progress in whole seconds (61500 ms gives 61), then re-posts itself for 100 ms later.
     * The re-post sits inside the try, so any exception ends the loop until something posts it
     * again.
     */
    public Runnable mSeekbarUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long totalDuration = mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration();
                long currentDuration = mApp.getmPlaybackService().getCurrentMediaPlayer().getCurrentPosition();

                int duration = (int) currentDuration / 1000;

                smoothScrollSeekbar(duration);

                if(currentDuration <= totalDuration) {
                    mTxtStartSeekBar.setText(Converter.convertMillisToMinsSecs(currentDuration) + "");
                    mCircularSeekbar.setProgress(duration);
                }
                mHandler.postDelayed(mSeekbarUpdateRunnable, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //Currently does nothing
    private void smoothScrollSeekbar(int duration) {
    }

    /**
     * Fades from full to invisible over 700 ms, then reverses, repeating without end, so the seek
     * bar pulses while paused until stopSeekbarStrobeEffect replaces this animation.
     */
    private void initSeekbarStrobeEffect() {
        mSeekbarStrobeAnim = new AlphaAnimation(1, 0);
        mSeekbarStrobeAnim.setRepeatCount(AlphaAnimation.INFINITE);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbarStrobeAnim.setRepeatMode(AlphaAnimation.REVERSE);

        mCircularSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    private void stopSeekbarStrobeEffect() {
        // Starting a new animation on the view replaces the endless strobe; this one fades back to
        // full over 700 ms from the view's alpha property.
        mSeekbarStrobeAnim = new AlphaAnimation(mCircularSeekbar.getAlpha(), 1);
        mSeekbarStrobeAnim.setDuration(700);

        mCircularSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    /*
    Scrolls the pager to the given position and shows that song's details
     */
    private void scrollViewPager(int newPosition, boolean smoothScroll) {

        // Scrolling pager
        mViewPager.setCurrentItem(newPosition, smoothScroll);

        // Details are set here directly because onPageSelected updates them only when USER_SCROLL
        // is set and the page differs from the playing song.
        setSongDetails(newPosition);

    }

    /**
     * The position must be a valid index into the queue list. Picasso loads the art asynchronously
     * and shows the placeholder until it arrives; the end label uses the queue item's own duration
     * text, not the player's.
     */
    public void setSongDetails(int position) {

        // Displaying song title
        mTxtSongTitle.setText(mArrSongQueueList.get(position).getSongTitle());

        // Displaying Album Art
        Picasso.with(mContext)
                .load(mArrSongQueueList.get(position).getAlbumArtPath())
                .transform(new CircleTransformation())
                .placeholder(R.drawable.record_unavailable)
                .into(mImgAlbumArt);

        // Displaying song duration at the end of the seekbar
        mTxtEndSeekBar.setText(mArrSongQueueList.get(position).getDuration());
    }

    /**
     * Rebuilds the pager from the application's current queue with a fresh adapter, lands on the
     * service's current song without animation, then zooms the pager in over 600 ms from scale 0
     * to 1.
     */
    public void initViewPager() {
        //Initialize the view pager

        mArrSongQueueList = mApp.getmArrSongQueueList();

        Log.d("Size of queue", String.valueOf(mArrSongQueueList.size()));

        try {
            mViewPager.setVisibility(View.INVISIBLE);

            mSongQueueViewPagerAdapter = new SongQueueViewPagerAdapter(getActivity(), mArrSongQueueList);
            mViewPager.setAdapter(mSongQueueViewPagerAdapter);
            // Starts with the lowest page limit and raises it to 3 one second later, so the first
            // layout after a rebuild keeps fewer neighbour pages.
            mViewPager.setOffscreenPageLimit(0);
            // Added once, though the pager is set up again for every new queue or queue order.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnPageChangeListener(mPageChangeListener);

            // Landing on the service's current song index keeps the pager page and the playing
            // track aligned after a new queue or order.
            mViewPager.setCurrentItem(mApp.getmPlaybackService().getmCurrentSongIndex(), false);
            setSongDetails(mApp.getmPlaybackService().getmCurrentSongIndex());

            ZoomAnimation zoomAnimation = new ZoomAnimation(mViewPager, 600, 0, 1,
                    new DecelerateInterpolator(2));

            zoomAnimation.animate();

        } catch (IllegalStateException mException) {
            //ignored
        }

        // A new handler on each call; the delayed runnable checks for null because onDestroyView
        // may have cleared the pager within that second.
        android.os.Handler handler = new android.os.Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mViewPager != null){
                    mViewPager.setOffscreenPageLimit(3);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

        // The flag stays set for the whole click, so the setCurrentItem calls made through
        // scrollViewPager, which trigger onPageSelected, also switch the playing track.
        USER_SCROLL = true;

        PlaybackService mPlaybackService;
        mPlaybackService = mApp.getmPlaybackService();

        switch (v.getId()) {

            case R.id.imgNextSong:

                //Stop the seekbar updates while moving to the next song
                mHandler.removeCallbacks(mSeekbarUpdateRunnable);

                // With shuffle on, the service chooses the track and this code does not move the
                // pager itself.
                if (mApp.isShuffleOn()) {
                    // If shuffle is on call the playback service to skip to next song
                    if (! mPlaybackService.skipToNextPreviousTrack(true)) {
                        Toast.makeText(mContext, "Failed to skip to next track.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        smoothScrollSeekbar(0);
                        mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
                    }
                } else {
                    // if shuffle is off scroll view pager to next item
                    // Automatic scroll will take care of the playback
                    int newPosition = mViewPager.getCurrentItem() + 1;

                    // With 5 songs on page 4, newPosition 5 equals the count, so the end-of-queue
                    // branch runs.
                    if (newPosition < mSongQueueViewPagerAdapter.getCount()) {
                        scrollViewPager(newPosition, true);
                    } else {

                        if (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) {

                            // With repeat queue, a longer queue wraps to the first page without
                            // animation, and a single song restarts from 0.
                            if(mArrSongQueueList.size() > 1) {
                                scrollViewPager(0, false);
                            } else {
                                mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(0);
                                smoothScrollSeekbar(0);
                                mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.no_songs_to_skip_to, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;

            case R.id.imgPreviousSong:
                //Stop the seekbar updates while moving to the previous song
                mHandler.removeCallbacks(mSeekbarUpdateRunnable);

                if (mApp.isShuffleOn()) {
                    // If shuffle is on call the playback service to skip to previous song
                    if (! mPlaybackService.skipToNextPreviousTrack(false)) {
                        Toast.makeText(mContext, "Failed to skip to previous track.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        smoothScrollSeekbar(0);
                        mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
                    }
                } else {
                    // if shuffle is off scroll view pager to previous item
                    // Automatic scroll will take care of the playback
                    int newPosition = mViewPager.getCurrentItem() - 1;

                    // On the first page the current song is rewound first; then, with repeat queue
                    // and more than one song, the pager jumps to the last page, index 4 of a
                    // 5-song queue.
                    if ((newPosition > -1)) {
                        scrollViewPager(newPosition, true);
                    } else {

                        mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(0);
                        smoothScrollSeekbar(0);
                        mHandler.postDelayed(mSeekbarUpdateRunnable, 100);

                        if (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) {
                            if(mArrSongQueueList.size() > 1) {
                                scrollViewPager(mViewPager.getAdapter().getCount() - 1, false);
                            } else {
                                mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(0);
                                smoothScrollSeekbar(0);
                                mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.no_songs_to_skip_to, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;

            case R.id.fab:

                // A finished queue is restarted through the playback helper instead of toggling
                // play and pause.
                if (mApp.getmPlaybackService().isQueueFinished()) {
                    mApp.getmPlaybackService().setQueueFinished(false);
                    mApp.getmPlaybackHelper().onPlaybackServiceRunning(mApp.getmPlaybackService(), mContext);
                } else {

                   if(mApp.getmPlaybackService().isPlayingMusic()) {

                        // The dial and the seek bar loop are switched using the state before the
                        // toggle; setPlayPauseButton afterwards reads the new state.
                        if(mDialView.isRotating()) {
                            mDialView.stopRotation();
                        }

                        mHandler.removeCallbacks(mSeekbarUpdateRunnable);
                        AnalyticsUtils.sendEvent(getString(R.string.event_pause),
                                getString(R.string.anlytcs_from_music_playing), false);
                    } else {

                        if(! mDialView.isRotating()) {
                            mDialView.startRotation(DialView.ROTATION_DURATION);
                        }

                        mHandler.post(mSeekbarUpdateRunnable);
                       AnalyticsUtils.sendEvent(getString(R.string.event_play),
                       getString(R.string.anlytcs_from_music_playing), false);
                    }

                    mPlaybackService.togglePlaybackState();
                    setPlayPauseButton();
                }
                break;

            case R.id.imgRepeat:

                // Cycles off, queue, song, off; REPEAT_AB or any other mode also goes to off.
                if (mApp.getRepeatMode() == RepeatMode.REPEAT_OFF) {
                    mPlaybackService.setRepeatMode(RepeatMode.REPEAT_QUEUE);
                    AnalyticsUtils.sendEvent(getString(R.string.event_repeat),
                            getString(R.string.event_repeat_all), false);
                } else if (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) {
                    mPlaybackService.setRepeatMode(RepeatMode.REPEAT_SONG);
                    AnalyticsUtils.sendEvent(getString(R.string.event_repeat),
                            getString(R.string.event_repeat_one), false);
                } else if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
                    mPlaybackService.setRepeatMode(RepeatMode.REPEAT_OFF);
                } else {
                    mPlaybackService.setRepeatMode(RepeatMode.REPEAT_OFF);
                }
                // The icon is chosen from the mode read back from the application object, not from
                // the value just passed to the service.
                setRepeatButtonIcon();
                break;
        }
        USER_SCROLL = false;
    }

    /*
    Sets the max value of the Circular Seekbar to the song duration in seconds,
    so that the progress is kept in seconds.
     */

    @Override
    public void onProgressChanged(CircularSeekBar seekArc, int progress, boolean fromUser) {

        // The max is reset on every progress change, so it follows the current song even without a
        // duration broadcast; only NullPointerException is caught.
        try {
            if(mApp.getmPlaybackService() != null) {
                long currentSongDuration = mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration();
                seekArc.setMax((int) currentSongDuration/1000);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekArc) {

        // Stops the loop so it does not move the thumb during the drag.
        seekStartPosition = seekArc.getProgress();
        mHandler.removeCallbacks(mSeekbarUpdateRunnable);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekArc) {

        seekStopPosition = seekArc.getProgress();
        int seekBarPosition = seekArc.getProgress();

        // Progress is in whole seconds, so 45 seeks to 45000 ms.
        if (mApp.getmPlaybackService().getCurrentMediaPlayer() != null) {
            mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(seekBarPosition * 1000);
        }

        mHandler.post(mSeekbarUpdateRunnable);

        // Going from 30 to 45 counts as forward; equal start and stop positions send no event.
        if (seekStartPosition < seekStopPosition) {
            AnalyticsUtils.sendEvent(getString(R.string.screen_music_playing),
                    getString(R.string.event_forward), getString(R.string.event_seekbar));
        } else if (seekStartPosition > seekStopPosition) {
            AnalyticsUtils.sendEvent(getString(R.string.screen_music_playing),
                    getString(R.string.event_backward), getString(R.string.event_seekbar));
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Holds the third onPageScrolled argument and is only written to the log by the delayed
        // skip.
        int offsetFromCurrentPosition;

        // This method will be invoked when a new page becomes selected.
        @Override
        public void onPageSelected(final int newPosition) {

            // Check if service is running
            if (mApp.isServiceRunning()) {
                // check the new position is it also the current song
                if (newPosition != mApp.getmPlaybackService().getmCurrentSongIndex() && USER_SCROLL) {
                    // if not set the current position of playback service

                    //Stop the seekbar updates and switch the track after a short delay.
                    mHandler.removeCallbacks(mSeekbarUpdateRunnable);
                    smoothScrollSeekbar(0);

                    // The skip to newPosition runs 200 ms later on mHandler, while the title and
                    // art below are updated at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Offset ", offsetFromCurrentPosition + "");
                            mApp.getmPlaybackService().skipToTrack(newPosition);

                        }
                    }, 200);

                    setSongDetails(newPosition);
                }
            }
        }

        // This method will be invoked when the current page is scrolled
        @Override
        public void onPageScrolled(int pagerPosition, float positionOffset, int offsetFromCurrentPosition) {
            this.offsetFromCurrentPosition = offsetFromCurrentPosition;
        }

        // Called when the scroll state changes:
        // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
        @Override
        public void onPageScrollStateChanged(int scrollState) {

            // Dragging sets the flag and nothing in this listener clears it; onClick is where it
            // goes back to false.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {

                USER_SCROLL = true;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // Only these three view fields are cleared; the delayed runnable in initViewPager checks
        // mViewPager for null for this reason.
        super.onDestroyView();
        mViewPager = null;
        mCircularSeekbar = null;
        mDialView = null;
    }

    @Override
    public void onDestroy() {

        // Drops the references to the application, context, queue, adapter, handler, animation and
        // receiver once the fragment is destroyed.
        super.onDestroy();
        mApp = null;
        mContext = null;
        mArrSongQueueList = null;
        mSongQueueViewPagerAdapter = null;
        Log.d("On Destroy", "On Destroy");
        mHandler = null;
        mSeekbarStrobeAnim = null;
        mBroadcastReceiver = null;
    }

    public String getmStrImgTransitionName() {
        return mStrImgTransitionName;
    }

    public void setmStrImgTransitionName(String mStrImgTransitionName) {
        this.mStrImgTransitionName = mStrImgTransitionName;
    }

    /**
     * Each tick moves 2000 ms back or forward, restarts the seek bar loop, resumes paused playback
     * and schedules itself again, so holding a button moves about 13 seconds of audio per second.
     */
    class Updater implements Runnable {

        @Override
        public void run() {

            mHandler.removeCallbacks(mSeekbarUpdateRunnable);

            float currentSeekPos = mApp.getmPlaybackService().getCurrentMediaPlayer().getCurrentPosition();

            if(fastBcwd) {
                mApp.getmPlaybackService().getCurrentMediaPlayer()
                        .seekTo(Math.round(currentSeekPos - 2000));

            } else if(fastFwd) {

                // Forward uses the same final-8-second rule as the dial: at 176000 ms of a 180000
                // ms song the seek goes to 168000 instead of 178000.
                if(mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration() > currentSeekPos
                        && (mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration() - 8000) < currentSeekPos) {

                    mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(Math.round(currentSeekPos) - 8000);
                }
                else {
                    mApp.getmPlaybackService().getCurrentMediaPlayer()
                            .seekTo(Math.round(currentSeekPos + 2000));
                }
            }

            mHandler.post(mSeekbarUpdateRunnable);
            if(! mApp.getmPlaybackService().isPlayingMusic()) {
                mApp.getmPlaybackService().togglePlaybackState();
            }

            // Re-posted on every tick; only the touch listeners remove it from handler.
            handler.postDelayed(updater, 150);
        }
    }

}
