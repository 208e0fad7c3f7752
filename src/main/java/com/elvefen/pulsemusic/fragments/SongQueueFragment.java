/*
 * Shows the playback queue with the current track's art, title and a seek bar, and lets the user
 * play or pause, jump to a queue entry or seek. Queue, playback service and playback helper all
 * come from the shared ApplicationContext. A local broadcast receiver, registered in onStart and
 * removed in onStop, reacts to flag extras by reloading the queue, track details, duration and
 * play controls. A Handler reposts mSeekbarUpdateRunnable every 100 ms to move the bar from the
 * player position; pausing, touching the bar and a service-stop broadcast cancel it. When the
 * service is running, onStart asks the application to broadcast every update flag, so the receiver
 * fills the screen from current playback state.
 */
package com.elvefen.pulsemusic.fragments;

import PulseMusic.SongQueueDetails;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnLongClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivity;
import com.elvefen.pulsemusic.activities.MusicPlayingActivity;
import com.elvefen.pulsemusic.adapters.SongQueueAdapter;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.Converter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongQueueFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * getInstance builds this on first use and returns it on every later call.
     */
    private static SongQueueFragment songQueueFragment;
    @Bind(R.id.iv_album_art) ImageView mIvAlbumArt;
    @Bind(R.id.fab) FloatingActionButton mFab;
    @Bind(R.id.tv_song_title) TextView mTvSongTitle;
    @Bind(R.id.tv_seekbar_start) TextView mTvSeekbarStart;
    @Bind(R.id.seekbar) SeekBar mSeekbar;
    @Bind(R.id.tv_seekbar_end) TextView mTvSeekbarEnd;
    @Bind(R.id.rl_seekbar) RelativeLayout mRlSeekbar;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.tv_subtitle) TextView mTvSubtitle;
    @Bind(R.id.lv_song_queue) ListView mLvSongQueue;
    @Bind(R.id.rl_main) RelativeLayout mRlMain;
    @Bind(R.id.rl_empty) RelativeLayout mRlEmpty;
    private Context mContext;
    private ApplicationContext mApp;
    private ArrayList<SongQueueDetails> mArrSongQueue;
    /**
     * Stays true only until the first onResume ends, so that first resume skips onResume's own
     * restart of the seek bar updater.
     */
    private boolean mIsCreating = true;
    private SongQueueAdapter mSongQueueAdapter;
    /**
     * Seek bar progress, in seconds, at touch start and touch end; they are compared only to pick
     * the forward or backward analytics event.
     */
    private int seekStartPosition, seekStopPosition;
    /**
     * Created in onCreate, so posted runnables run on that thread's looper and can touch views.
     */
    private Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver;
    private AlphaAnimation mSeekbarStrobeAnim;

    public SongQueueFragment() {
    }

    public static SongQueueFragment getInstance() {
        if (songQueueFragment == null) {
            songQueueFragment = new SongQueueFragment();
        }
        return songQueueFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mContext = getActivity();
        mApp = (ApplicationContext) mContext.getApplicationContext();
        mArrSongQueue = mApp.getmArrSongQueueList();

        // An empty list lets the size checks in onResume run before any queue exists.
        if (mArrSongQueue == null)
            mArrSongQueue = new ArrayList<>();

        mHandler = new Handler();

        // Each flag is checked on its own, so one intent can trigger several updates, run in the
        // order queue reload, position, controls, duration, stop.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {

                Bundle bundle = intent.getExtras();

                if (intent.hasExtra(ApplicationContext.INIT_PAGER) || intent
                        .hasExtra(ApplicationContext.NEW_QUEUE_ORDER)) {
                    mArrSongQueue = mApp.getmArrSongQueueList();
                    if (mTvSubtitle != null)
                        mTvSubtitle.setText(
                          String.valueOf(mArrSongQueue.size()) + " " + getString(R.string.songs));

                    int currentIndex = mApp.getmPlaybackService().getmCurrentSongIndex();
                    setSongDetails(currentIndex);
                    // The new queue gets its own adapter, attached now that it has songs, and the
                    // main layout replaces an empty one shown before.
                    setSongQueueAdapter();
                    mTvTitle.setText(getString(R.string.current_queue));
                    mRlMain.setVisibility(View.VISIBLE);
                    mRlEmpty.setVisibility(View.INVISIBLE);
                }
                if (intent.hasExtra(ApplicationContext.UPDATE_PAGER_POSTIION)) {
                    // The position arrives as a string; for example "3" shows the fourth queue
                    // entry, and the updater is posted at once rather than after a delay.
                    int position = Integer.parseInt(bundle.getString(ApplicationContext.UPDATE_PAGER_POSTIION));
                    mArrSongQueue = mApp.getmArrSongQueueList();
                    setSongDetails(position);
                    mHandler.post(mSeekbarUpdateRunnable);
                    // Relies on the adapter already created in onCreateView.
                    mSongQueueAdapter.notifyDataSetChanged();
                }
                if (intent.hasExtra(ApplicationContext.UPDATE_PLAYBACK_CONTROLS))
                    setPlayPauseButton();

                if (intent.hasExtra(ApplicationContext.UPDATE_SEEKBAR_DURATION)) {
                    // The extra is in milliseconds; for example "215000" becomes a seek bar
                    // maximum of 215 seconds.
                    int durationInMillis = Integer
                      .parseInt(bundle.getString(ApplicationContext.UPDATE_SEEKBAR_DURATION));
                    setSeekbarDuration(durationInMillis / 1000);
                }
                if (intent.hasExtra(ApplicationContext.SERVICE_STOPPING)) {
                    // Cancels the pending updater so it stops reading the player.
                    mHandler.removeCallbacks(mSeekbarUpdateRunnable);
                }
            }
        };

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_queue, container, false);
        // The bound fields stay null until this call, so every view setup must come after it.
        ButterKnife.bind(this, view);

        mSeekbar.setThumbOffset(8);
        mSeekbar.setOnSeekBarChangeListener(this);
        mTvSeekbarStart.setText("00:00");
        mTvSeekbarEnd.setText("00:00");
        mTvTitle.setText(getResources().getString(R.string.empty_queue));
        mTvSubtitle.setText(getResources().getString(R.string.no_songs_to_play));
        mLvSongQueue.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built here but attached to the list only when the queue already has
        // songs.
        setSongQueueAdapter();

        return view;
    }

    /**
     * The playing state is read before toggling, so the branch handles the state being left:
     * leaving playback stops the updater and logs pause, leaving a pause starts the updater and
     * logs play.
     */
    @OnClick(R.id.fab) public void onFabClick() {
        if (mApp.isServiceRunning()) {
            if (mApp.getmPlaybackService().isPlayingMusic()) {
                mHandler.removeCallbacks(mSeekbarUpdateRunnable);
                AnalyticsUtils.sendEvent(getString(R.string.event_pause),
                  getString(R.string.anlytcs_from_queue), false);
            } else {
                mHandler.post(mSeekbarUpdateRunnable);
                AnalyticsUtils.sendEvent(getString(R.string.event_play),
                  getString(R.string.anlytcs_from_queue), false);
            }
            // Toggling comes before setPlayPauseButton so the icon reflects the new state.
            mApp.getmPlaybackService().togglePlaybackState();
            setPlayPauseButton();
        } else {
            // With no service running, playback starts from queue index 0.
            mApp.getmPlaybackHelper()
              .initPlayBack(mContext, 0, false, true, false, FragmentType.SONGS_FRAGMENT, -1);
        }
        // In both branches the seek bar row is made visible.
        mRlSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns true, so a long press never also triggers onFabClick.
     */
    @OnLongClick(R.id.fab) public boolean onFabLongClick() {
        if (mApp.isServiceRunning()) {
            showMusicPlaybackFragment();
        } else {
            Snackbar.make(mRlMain, "Please play any song", Snackbar.LENGTH_SHORT).show();
        }
        return true;
    }

    @OnClick(R.id.iv_album_art) public void onAlbumArtClick() {
        if (mApp.isServiceRunning()) {
            showMusicPlaybackFragment();
        }
    }

    /**
     * The list row index is used directly as the queue index, both for skipToTrack and for
     * starting playback.
     */
    @OnItemClick(R.id.lv_song_queue) public void onSongClick(int position) {
        if (mApp.isServiceRunning()) {
            mApp.getmPlaybackService().skipToTrack(position);
        } else {
            mApp.getmPlaybackHelper()
              .initPlayBack(mContext, position, false, true, false, FragmentType.SONGS_FRAGMENT,
                -1);
        }
        mRlSeekbar.setVisibility(View.VISIBLE);
        mArrSongQueue = mApp.getmArrSongQueueList();
        mSongQueueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(mContext)
          .registerReceiver(mBroadcastReceiver, new IntentFilter(ApplicationContext.UPDATE_UI_BROADCAST));
        // The two arrays pair up by index: the current song index goes with UPDATE_PAGER_POSTIION,
        // the duration in milliseconds with UPDATE_SEEKBAR_DURATION, and the other four flags
        // carry empty values.
        if (mApp.isServiceRunning() && mApp.getmPlaybackService().getmArrSongQueueList() != null) {
            String[] updateFlags = new String[] {
              ApplicationContext.UPDATE_PAGER_POSTIION, ApplicationContext.UPDATE_SEEKBAR_DURATION,
              ApplicationContext.HIDE_STREAMING_BAR, ApplicationContext.INIT_PAGER,
              ApplicationContext.UPDATE_PLAYBACK_CONTROLS, ApplicationContext.UPDATE_EQ_FRAGMENT
            };

            String[] flagValues = new String[] {
              "" + mApp.getmPlaybackService().getmCurrentSongIndex(),
              "" + mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration(), "", "", "", ""
            };

            mApp.broadcastUpdateUICommand(updateFlags, flagValues);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtils.trackScreen(mContext.getResources().getString(R.string.screen_now_playing));
        Log.d("screen tracker", "songs queue screen");
        ((MusicLibraryActivity) getActivity()).hidePlayPauseButton();

        // With no current song, the seek bar row is hidden.
        if (mApp.isServiceRunning() && mApp.getmPlaybackService().getCurrentSongWrapper() != null) {
            SongQueueDetails songDetails =
              mApp.getmPlaybackService().getCurrentSongWrapper().getSongQueueDetails();
            mTvSongTitle.setText(songDetails.getSongTitle());
        } else {
            mRlSeekbar.setVisibility(View.INVISIBLE);
        }

        if (mArrSongQueue != null && mArrSongQueue.size() > 0) {
            mTvTitle.setText(getString(R.string.current_queue));
            mTvSubtitle.setText(String.valueOf(mArrSongQueue.size()) + " " + getString(R.string.songs));
        }

        // Any exception while reading the player, such as when no service is running, is printed
        // and the duration left unchanged.
        try {
            int songDuration = mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration();
            setSeekbarDuration(songDuration / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setSeekbarDuration above has already posted the updater, so removing every pending post
        // and posting once more leaves a single repeating chain.
        if (!mIsCreating) {
            mHandler.removeCallbacks(mSeekbarUpdateRunnable);
            mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
        }
        mIsCreating = false;

        // Switches between the main layout and the empty layout by queue size.
        if (mArrSongQueue.size() == 0) {
            mRlMain.setVisibility(View.INVISIBLE);
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlMain.setVisibility(View.VISIBLE);
            mRlEmpty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MusicLibraryActivity) mContext).showPlayPauseButton();
        // Paired with the registration in onStart, so broadcasts reach this fragment only while it
        // is started.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The new progress is ignored; each change re-reads the duration and sets the maximum in
     * seconds, for example 215000 ms gives 215.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser) {
        try {
            long songDuration = mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration();
            mSeekbar.setMax((int) songDuration / 1000); //Converting millis to secs
            mSeekbar.setThumbOffset(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        seekStartPosition = mSeekbar.getProgress();
        // Stopping the updater keeps it from moving the thumb under the user's finger.
        mHandler.removeCallbacks(mSeekbarUpdateRunnable);
    }

    /**
     * Seeks the player to the progress times 1000, for example 95 seconds to 95000 ms, and
     * restarts the updater. No analytics event is sent when start and stop positions are equal.
     * With no service running nothing happens, and the updater stays stopped.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if (mApp.isServiceRunning()) {
            seekStopPosition = mSeekbar.getProgress();

            int seekBarPosition = mSeekbar.getProgress();
            mApp.getmPlaybackService().getCurrentMediaPlayer().seekTo(
              seekBarPosition * 1000); //Converting secs to millis
            mHandler.post(mSeekbarUpdateRunnable);

            if (seekStartPosition < seekStopPosition) {
                AnalyticsUtils.sendEvent(getString(R.string.screen_now_playing),
                  getString(R.string.event_seekbar_change), getString(R.string.event_forward));
            } else if (seekStartPosition > seekStopPosition) {
                AnalyticsUtils.sendEvent(getString(R.string.screen_now_playing),
                  getString(R.string.event_seekbar_change), getString(R.string.event_backward));
            }
        }
    }

    /**
     * Each call makes a new adapter over the current queue. An empty queue leaves the ListView
     * with whatever adapter it had before, or none.
     */
    private void setSongQueueAdapter() {
        mSongQueueAdapter = new SongQueueAdapter(mContext, R.id.lv_song_queue, mArrSongQueue);
        if (mArrSongQueue != null && mArrSongQueue.size() > 0) {
            mLvSongQueue.setAdapter(mSongQueueAdapter);
        }
        mSongQueueAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the duration in seconds and sets progress from the player's position in milliseconds
     * divided by 1000, then posts the updater after 100 ms.
     */
    private void setSeekbarDuration(int songDuration) {
        mSeekbar.setMax(songDuration);
        mSeekbar.setProgress(
          mApp.getmPlaybackService().getCurrentMediaPlayer().getCurrentPosition() / 1000);
        mSeekbar.setThumbOffset(8);
        mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
    }

    private void smoothScrollSeekbar(int endValue) {

        // The "progress" property name resolves to setProgress, so the bar glides to endValue over
        // 200 ms, slowing at the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(mSeekbar, "progress", endValue);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Sets the title, duration and album art of the track at the given queue position
     */
    public void setSongDetails(int position) {

        // position must be a valid index into mArrSongQueue; the duration text is shown as stored.
        mTvSongTitle.setText(mArrSongQueue.get(position).getSongTitle());
        mTvSeekbarEnd.setText(mArrSongQueue.get(position).getDuration());

        // The placeholder image is shown while Picasso loads the album art.
        Picasso.with(mContext).load(mArrSongQueue.get(position).getAlbumArtPath())
          .placeholder(R.drawable.notification_unkown_albumart).into(mIvAlbumArt);
    }

    /* Updates seekbar after every 0.1 second */
    private Runnable mSeekbarUpdateRunnable = new Runnable() {

        // Reads duration and position in milliseconds, animates toward the elapsed seconds, and
        // sets progress directly only while the position has not passed the duration. The repost
        // sits inside the try, so an exception ends the repeating chain until something posts it
        // again.
        @Override public void run() {
            try {
                long totalDuration =
                  mApp.getmPlaybackService().getCurrentMediaPlayer().getDuration();
                long millisElapsed =
                  mApp.getmPlaybackService().getCurrentMediaPlayer().getCurrentPosition();
                // For example, 95400 ms gives 95 seconds.
                int secsElapsed = (int) millisElapsed / 1000;

                smoothScrollSeekbar(secsElapsed);

                if (millisElapsed <= totalDuration) {
                    mTvSeekbarStart.setText(String.valueOf(Converter.convertMillisToMinsSecs(millisElapsed)));
                    mSeekbar.setProgress(secsElapsed);
                }

                mSeekbar.setThumbOffset(8);
                mHandler.postDelayed(mSeekbarUpdateRunnable, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When the service is not running, the icon and seek bar animation are left as they are.
     */
    private void setPlayPauseButton() {
        if (mApp.isServiceRunning()) {
            if (mApp.getmPlaybackService().isPlayingMusic()) {
                mFab.setImageResource(R.drawable.pause);
                stopSeekbarStrobeEffect();
            } else {
                mFab.setImageResource(R.drawable.play);
                initSeekbarStrobeEffect();
            }
        }
    }

    private void initSeekbarStrobeEffect() {
        // Fades from opaque to clear over 700 ms and reverses endlessly, so each blink cycle takes
        // 1.4 seconds.
        mSeekbarStrobeAnim = new AlphaAnimation(1.0f, 0.0f);
        mSeekbarStrobeAnim.setRepeatCount(Animation.INFINITE);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbarStrobeAnim.setRepeatMode(Animation.REVERSE);
        mSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    private void stopSeekbarStrobeEffect() {
        // Starting this single 700 ms fade replaces the endless strobe; it runs from the view's
        // own alpha property up to fully opaque.
        mSeekbarStrobeAnim = new AlphaAnimation(mSeekbar.getAlpha(), 1.0f);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbar.startAnimation(mSeekbarStrobeAnim);
    }

    public ArrayList<SongQueueDetails> getmArrSongQueue() {
        return mArrSongQueue;
    }

    /**
     * The null checks let this setter run after the views or adapter are gone, when only the field
     * is updated.
     */
    public void setmArrSongQueue(ArrayList<SongQueueDetails> mArrSongQueue) {
        this.mArrSongQueue = mArrSongQueue;

        if (mSongQueueAdapter != null)
            mSongQueueAdapter.notifyDataSetChanged();

        if (mTvSubtitle != null)
            mTvSubtitle.setText(String.valueOf(mArrSongQueue.size()) + " " + getString(R.string.songs));
    }

    public void showMusicPlaybackFragment() {
        mContext.startActivity(MusicPlayingActivity.newIntent(mContext));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLvSongQueue = null;
        mRlEmpty = null;
        mRlMain = null;
        mSeekbar = null;
        // The four fields above are cleared first; unbind then clears all twelve bound fields.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references held for the fragment's whole life once it is finally destroyed.
        mSongQueueAdapter = null;
        mContext = null;
        mArrSongQueue = null;
        mApp = null;
        mHandler = null;
        mBroadcastReceiver = null;
        mSeekbarStrobeAnim = null;
    }
}
