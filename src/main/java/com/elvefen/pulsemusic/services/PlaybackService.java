/*
 * Plays a music queue as a started, sticky service with two MediaPlayers that take turns: while
 * one plays the current song, the other is loaded with the next, so the completion listener can
 * start it at once or poll until it is prepared. The queue arrives through onServiceQueuePrepared;
 * mArrSongIndices holds the play order and mCurrentSongIndex a position in it, which
 * getmCurrentSongIndex turns into a queue index. mFirstRun tells a newly prepared player to start
 * itself after a new queue or a skip, while later songs start through the handoff in
 * startMediaPlayer and startMediaPlayer2. Audio focus, ducking, A-B repeat, the foreground
 * notification and the remote control client all follow the current player, and UI changes go out
 * through mApp.broadcastUpdateUICommand. onStartCommand must run first, since it creates the
 * players, listeners and handler that every other method uses.
 */
package com.elvefen.pulsemusic.services;

import PulseMusic.SongQueueDetails;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivity;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.broadcastreceivers.HeadsetButtonsReceiver;
import com.elvefen.pulsemusic.broadcastreceivers.HeadsetPlugBroadcastReceiver;
import com.elvefen.pulsemusic.enums.PlayMode;
import com.elvefen.pulsemusic.enums.RepeatMode;
import com.elvefen.pulsemusic.modelclasses.SongQueueDetailsWrapper;
import com.elvefen.pulsemusic.musichelpler.helper.AudioManagerHelper;
import com.elvefen.pulsemusic.musichelpler.BuildQueueListener;
import com.elvefen.pulsemusic.musichelpler.EqualizerHelper;
import com.elvefen.pulsemusic.musichelpler.NotificationUpdater;
import com.elvefen.pulsemusic.musichelpler.PlaybackHelper;
import com.elvefen.pulsemusic.remotecontrolclient.RemoteControlClientCompat;
import com.elvefen.pulsemusic.remotecontrolclient.RemoteControlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Queue builds report back through the BuildQueueListener callbacks, of which only
 * onServiceQueuePrepared acts; the NotificationUpdater callback refreshes both the notification
 * and the remote control client.
 */
public class PlaybackService extends Service implements BuildQueueListener, NotificationUpdater {
	/**
	 * Values of mCurrentMediaPlayer.
	 */
	public static final int FIRST_MEDIA_PLAYER = 1;
	/**
	 * getCurrentMediaPlayer treats any value other than SECOND_MEDIA_PLAYER as the first player.
	 */
	public static final int SECOND_MEDIA_PLAYER = 2;
	
	/*MediaPlayers*/
	private MediaPlayer mMediaPlayer, mMediaPlayer2;
	/**
	 * Which player holds the song now playing; initMediaPlayers sets the first, and
	 * startMediaPlayer or startMediaPlayer2 switch it just before starting.
	 */
	private int mCurrentMediaPlayer;
	/**
	 * Set true by the prepared listeners and false when a player is reset for a new song; the
	 * polling runnables and completion listeners read them to decide whether the other player can
	 * start now.
	 */
	private boolean mIsMediaPlayerPrepared, mIsMediaPlayer2Prepared;
	
	/*Context stuff*/
	private Context mContext;
	private Service mService;
	/**
	 * True means the next player to finish preparing starts itself and the start method keeps the
	 * position; false means songs start only through the completion handoff, which advances the
	 * position. New queues and skips set it, and the first start clears it.
	 */
	private boolean mFirstRun = true;
	/**
	 * True after a completion stopped playback at the queue end without queue repeat; false after
	 * any handoff that goes on.
	 */
	private boolean isQueueFinished = false;
	
	/*Helpers, miscellaneous*/
	private ApplicationContext mApp;
	private PlaybackHelper mPlaybackHelper;
	private Handler mHandler;
	/**
	 * Queue indices whose load threw; created on the first prepare call. The start methods and
	 * completion listeners skip these songs, and a handoff start clears the list once it finds a
	 * playable one.
	 */
	private ArrayList<Integer> mArrFailedIndices;
	private EqualizerHelper mEqualizerHelper;
	
	/*Audio focus and related constants*/
	private AudioManager mAudioManager;
	private AudioManagerHelper mAudioManagerHelper;
	
	/*Metadata details of song which is playing*/
	private SongQueueDetailsWrapper mMediaPlayerCurrentSongWrapper, mMediaPlayer2CurrentSongWrapper;
	/**
	 * The queue itself, in queue-index order; onServiceQueuePrepared, addToQueue and
	 * removeFromQueue hand the same list to mApp.
	 */
	private ArrayList<SongQueueDetails> mArrSongQueueList;
	
	/*Variables related to a current position*/
	private int mCurrentSongIndex, mRepeatSongRangePointA, mRepeatSongRangePointB;
	/**
	 * Play order: the entry at position p is the queue index of the p-th song to play, and
	 * mCurrentSongIndex is a position in this list. Example: with order [2,0,1] and position 1,
	 * queue song 0 is playing.
	 */
	private ArrayList<Integer> mArrSongIndices;
	private RemoteControlClientCompat mRemoteControlClientCompat;
	/**
	 * Points at HeadsetButtonsReceiver; it is registered for media button events and is also the
	 * target of the remote control client's PendingIntent, so it must be set before
	 * initRemoteControlClient.
	 */
	private ComponentName mMediaButtonReceiverComponent;
	
	private NotificationCompat.Builder mNotificationBuilder;
    /**
     * startForeground, notify and cancel all use this id, so each update replaces the foreground
     * notification and onDestroy removes it.
     */
    public static final int mNotificationId = 1080;
    /**
     * Null until the first start command registers it.
     */
    private HeadsetPlugBroadcastReceiver mHeadsetPlugReceiver;
	
	/**
	 * Runs on every start command, so each call recreates both players and registers the listeners
	 * again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // Context, handler and application are set first, because the listeners, runnables and
        // prepare methods all read mApp, mHandler and mContext.
        mContext = getApplicationContext();
        mService = this;
        mHandler = new Handler();
		mApp = (ApplicationContext) getApplicationContext();
        mPlaybackHelper = mApp.getmPlaybackHelper();
        mApp.setmPlaybackService(this);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Players come before listeners, and both before the focus request: initMediaPlayers reads
        // the repeat mode from mApp, and requestAudioFocus passes audioFocusChangeListener, which
        // initListeners creates.
        initMediaPlayers();
        initListeners();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManagerHelper = new AudioManagerHelper();
        mAudioManagerHelper.setHasAudioFocus(requestAudioFocus());
        // The same component object is reused as the PendingIntent target in
        // initRemoteControlClient, which runs below.
        mMediaButtonReceiverComponent = new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);

				
		initRemoteControlClient();
        // The equalizer attaches to the audio sessions of the players just created, so it can only
        // be built after initMediaPlayers.
        if (mApp.isEqualizerEnabled()) {
        	initAudioFX();	
		}

        // The headset receiver is registered on the first start command only, as onDestroy
        // unregisters one.
        if (mHeadsetPlugReceiver == null) {
            registerHeadsetPlugReceiver();
        }
        // Runs after players, listeners, focus and receivers are in place; the running flag is set
        // only after it.
        mPlaybackHelper.onPlaybackServiceRunning(mApp.getmPlaybackService(), mContext);
        mApp.setServiceRunning(true);
        Log.d("Service start", "Yeppiiiee");

		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, which rebuilds players and listeners as above; the intent is never
		// read here.
		return Service.START_STICKY;
	}

    /**
     * Creates the equalizer over the audio sessions of both players, so its effects follow
     * whichever one is playing. Either caught exception leaves a helper built with session ids 0
     * and marked unsupported, so mEqualizerHelper is not null after this call.
     */
    public void initAudioFX() {
        try {
            mEqualizerHelper = new EqualizerHelper(mContext, mMediaPlayer.getAudioSessionId(), mMediaPlayer2.getAudioSessionId(), mApp.isEqualizerEnabled());
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            // The failed constructor assigned nothing: a helper without effects holds the result.
            mEqualizerHelper = new EqualizerHelper(mContext, 0, 0, false);
            mEqualizerHelper.setIsEqualizerSupported(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mEqualizerHelper = new EqualizerHelper(mContext, 0, 0, false);
            mEqualizerHelper.setIsEqualizerSupported(false);
        }
    }

    /**
     * Assigned in initListeners on each start command; all are posted to mHandler, and onDestroy
     * removes every pending one.
     */
    private Runnable checkABRepeatRange, duckDownVolumeRunnable, duckUpVolumeRunnable, startMediaPlayerIfPrepared, startMediaPlayer2IfPrepared;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    public void initListeners() {
        // Sends buffering progress in seconds, only while the NOW_PLAYING_ACTIVE preference is
        // true. The duration is cut to whole seconds before dividing by 100, so a 240500 ms song
        // gives 2.4 seconds per percent and 50 percent is sent as 120.
        bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mApp.getSharedPreferences().getBoolean("NOW_PLAYING_ACTIVE", false)) {
                    float maxDividedByHundred = ((mp.getDuration() / 1000)) / 100f;
                    mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.UPDATE_BUFFERING_PROGRESS}, new String[]{"" + (int) (percent * maxDividedByHundred)});
                }
            }
        };
        // Polls every 100 ms and jumps back to point A once playback reaches point B. It checks
        // the player that is playing the current song.
        checkABRepeatRange = new Runnable() {

            @Override
            public void run() {
                try {

                    // Positions are in milliseconds, as getCurrentPosition returns them, so the
                    // range points are too. An exception from the player is only printed and the
                    // poll goes on.
                    if (getCurrentMediaPlayer().isPlaying()) {
                        if (getCurrentMediaPlayer().getCurrentPosition() >= mRepeatSongRangePointB) {
                            getCurrentMediaPlayer().seekTo(mRepeatSongRangePointA);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The poll stops by itself once the repeat mode leaves REPEAT_AB;
                // clearABRepeatRange also removes a pending run.
                if (mApp.getRepeatMode() == RepeatMode.REPEAT_AB) {
                    mHandler.postDelayed(checkABRepeatRange, 100);
                }
            }
        };

        // Steps the music stream down by the step size every 50 ms until it is at or below the
        // target. With a start volume of 9, a target of 5 and a step of 1, it takes four steps
        // over about 200 ms. The volume is read back from AudioManager after each step rather than
        // computed; a start already at or below the target changes nothing.
        duckDownVolumeRunnable = new Runnable() {

            @Override
            public void run() {
                // We still haven't reached desired volume
                if (mAudioManagerHelper.getCurrentVolume() > mAudioManagerHelper.getTargetVolume()) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (mAudioManagerHelper.getCurrentVolume() - mAudioManagerHelper.getStepDownIncrement()), 0);
                    mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mHandler.postDelayed(this, 50);
                }
            }
        };
        // Returning true tells MediaPlayer the error is handled, so the completion listener is not
        // called for that error.
        onErrorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //TODO: Fix this error handling
                return true;
            }
        };

        // Mirror of the duck-down loop: raises the stream by the step size every 50 ms until it
        // reaches the target, which the focus listener sets to the volume saved when ducking
        // began.
        duckUpVolumeRunnable = new Runnable() {

            @Override
            public void run() {
                // We still haven't reached desired volume
                if (mAudioManagerHelper.getCurrentVolume() < mAudioManagerHelper.getTargetVolume()) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (mAudioManagerHelper.getCurrentVolume() + mAudioManagerHelper.getStepUpIncrement()), 0);
                    mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mHandler.postDelayed(this, 50);
                }
            }
        };
        // Waits in 100 ms steps for mMediaPlayer to finish preparing, then starts it. It keeps
        // retrying for as long as the player stays unprepared, until a skip or a new queue drops
        // it.
        startMediaPlayerIfPrepared = new Runnable() {

            @Override
            public void run() {
                if (ismMediaPlayerPrepared()) {
                    startMediaPlayer();
                } else {
                    mHandler.postDelayed(this, 100);
                }
            }
        };
        // Same wait for mMediaPlayer2; removeWaitingStarts drops both before another song is
        // loaded.
        startMediaPlayer2IfPrepared = new Runnable() {

            @Override
            public void run() {
                if (ismMediaPlayer2Prepared()) {
                    startMediaPlayer2();
                } else {
                    mHandler.postDelayed(this, 100);
                }
            }
        };
        // A transient loss pauses and clears the focus flag, so a later startPlayback or prepared
        // listener asks for focus again. A duckable loss lowers the stream to volume 5 in steps of
        // 1. Gain restores a ducked volume or, when nothing was ducked, marks focus as held. A
        // permanent loss pauses and clears the flag.
        audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    try {
                        getCurrentMediaPlayer().pause();
                        updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
                        mAudioManagerHelper.setHasAudioFocus(false);
                        Log.d("Some one has taken my place", "SOME NASTY APP HAS TAKEN FOCUS..uuuunnn");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    // Lower the volume, keep playing
                    mAudioManagerHelper.setAudioDucked(true);
                    mAudioManagerHelper.setTargetVolume(5);
                    mAudioManagerHelper.setStepDownIncrement(1);
                    mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    // The original volume is saved before the loop starts, so the gain branch can
                    // step back up to it.
                    mAudioManagerHelper.setOriginalVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mHandler.post(duckDownVolumeRunnable);

                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // Restore the volume if it was ducked
                    if (mAudioManagerHelper.isAudioDucked()) {
                        // A duck never cleared the focus flag, so only the volume is restored in
                        // this branch.
                        mAudioManagerHelper.setTargetVolume(mAudioManagerHelper.getOriginalVolume());
                        mAudioManagerHelper.setStepUpIncrement(1);
                        mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        mHandler.post(duckUpVolumeRunnable);
                        mAudioManagerHelper.setAudioDucked(false);
                    } else {
                        mAudioManagerHelper.setHasAudioFocus(true);
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // A player the queue's end stopped is not paused.
                    if (isPlayingMusic()) {
                        getCurrentMediaPlayer().pause();
                    }
                    updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
                    mAudioManagerHelper.setHasAudioFocus(false);
                }
            }
        };
        // Hands playback from mMediaPlayer to mMediaPlayer2. At the queue end without queue
        // repeat, playback stops and isQueueFinished is set. Otherwise a prepared second player
        // starts at once; if the next song is in the failed list, a skip loads the song after it;
        // else a poll waits for the second player. A looping player does nothing here.
        onMediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Both volumes go back to full before the next song starts.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mMediaPlayer2.setVolume(1.0f, 1.0f);
                try {
                    if (!mediaPlayer.isLooping()) {
                        if ((isAtEndOfQueue() && (mApp.getRepeatMode() != RepeatMode.REPEAT_QUEUE))) {
                            stopPlayback();
                            isQueueFinished = true;
                        } else if (isMediaPlayer2Prepared()) {
                            startMediaPlayer2();
                            isQueueFinished = false;
                        } else if (mArrFailedIndices.contains(determineNextSongIndex())) {
                            // The next song failed to prepare, so no player is coming for it: the
                            // skip moves past it, as the next button does.
                            skipToNextPreviousTrack(true);
                            isQueueFinished = false;
                        } else {
                            mHandler.post(startMediaPlayer2IfPrepared);
                            isQueueFinished = false;
                        }

                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the player calls falls back to the polling
                    // start.
                    mHandler.post(startMediaPlayer2IfPrepared);
                }
            }
        };
        // Same handoff in the other direction, from mMediaPlayer2 back to mMediaPlayer.
        onMediaPlayer2Completed = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mMediaPlayer2.setVolume(1.0f, 1.0f);
                try {
                    if (!mediaPlayer.isLooping()) {
                        if ((isAtEndOfQueue() && (mApp.getRepeatMode() != RepeatMode.REPEAT_QUEUE))) {
                            stopPlayback();
                            isQueueFinished = true;
                        } else if (isMediaPlayerPrepared()) {
                            startMediaPlayer();
                            isQueueFinished = false;
                        } else if (mArrFailedIndices.contains(determineNextSongIndex())) {
                            skipToNextPreviousTrack(true);
                            isQueueFinished = false;
                        } else {
                            mHandler.post(startMediaPlayerIfPrepared);
                            isQueueFinished = false;
                        }

                    }
                } catch (IllegalStateException e) {
                    mHandler.post(startMediaPlayerIfPrepared);
                }
            }
        };
        // Marks mMediaPlayer ready and attaches the completion listener that hands off to the
        // other player. It starts playback itself only while mFirstRun is true, that is, for the
        // first song after a new queue or a skip; a song loaded ahead waits for the handoff.
        // Without audio focus it stays prepared and silent.
        mediaPlayerPrepared = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setmIsMediaPlayerPrepared(true);
                mediaPlayer.setOnCompletionListener(onMediaPlayerCompleted);
                if (checkAndRequestAudioFocus()) {
                    if ((getCurrentSongWrapper().getSongQueueDetails().getSavedPosition() != null) && (getCurrentSongWrapper().getSongQueueDetails().getSavedPosition() != -1)) {
                    }
                    // startMediaPlayer runs before mFirstRun is cleared, so it keeps the current
                    // position instead of advancing to the next song.
                    if (mFirstRun) {
                        startMediaPlayer();
                        mFirstRun = false;
                    }
                }
            }
        };
        // Same as above for mMediaPlayer2, starting it with startMediaPlayer2 on a first run.
        mediaPlayer2Prepared = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setmIsMediaPlayer2Prepared(true);
                mediaPlayer.setOnCompletionListener(onMediaPlayer2Completed);
                if (checkAndRequestAudioFocus()) {
                    if ((getCurrentSongWrapper().getSongQueueDetails().getSavedPosition() != null) && (getCurrentSongWrapper().getSongQueueDetails().getSavedPosition() != -1)) {
                    }
                    if (mFirstRun) {
                        startMediaPlayer2();
                        mFirstRun = false;
                    }
                }
            }
        };
    }

    /**
     * The completion listener of mMediaPlayer2 reads this to choose between an immediate start and
     * the polling start; ismMediaPlayerPrepared returns the same flag.
     */
    public boolean isMediaPlayerPrepared() {
        return mIsMediaPlayerPrepared;
    }

    /**
     * Read by the completion listener of mMediaPlayer, the mirror of the check above.
     */
    public boolean isMediaPlayer2Prepared() {
        return mIsMediaPlayer2Prepared;
    }

    /**
     * Creates and registers the remote control client once, then on each call sets the state to
     * playing and advertises previous, play, pause, stop and next. Its PendingIntent sends
     * ACTION_MEDIA_BUTTON to the receiver component, so mMediaButtonReceiverComponent must be set
     * first.
     */
    public void initRemoteControlClient() {

        if (mRemoteControlClientCompat == null) {
            Intent remoteControlIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            remoteControlIntent.setComponent(mMediaButtonReceiverComponent);
            mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(mContext, 0, remoteControlIntent, 0));
            RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        }

        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
    }

    /**
     * Pushes title, artist, album and the current player's duration, then album art when loaded,
     * then the play or pause state. Any exception, such as from a null wrapper, is printed and the
     * rest of the update is skipped.
     */
    public void updateRemoteControlClients(SongQueueDetailsWrapper songQueueDetailsWrapper) {
        try {
            mRemoteControlClientCompat
                    .editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                            songQueueDetailsWrapper.getSongQueueDetails().getArtistName())
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                            songQueueDetailsWrapper.getSongQueueDetails().getSongTitle())
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                            songQueueDetailsWrapper.getSongQueueDetails().getAlbumName())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                            getCurrentMediaPlayer().getDuration()).apply();
            if (songQueueDetailsWrapper.isAlbumArtLoaded()) {

                // The art is copied as a mutable bitmap, and the copy goes to the client rather
                // than the wrapper's own bitmap.
                Bitmap bitmap = songQueueDetailsWrapper.getAlbumArt().copy(songQueueDetailsWrapper.getAlbumArt().getConfig(), true);

                mRemoteControlClientCompat.editMetadata(true)
                        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap)
                        .apply();
            }

            if (mRemoteControlClientCompat != null) {
                if (getCurrentMediaPlayer().isPlaying()) {
                    mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                } else {
                    mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for ACTION_HEADSET_PLUG; onStartCommand calls this only while the field is null.
     */
    public void registerHeadsetPlugReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mHeadsetPlugReceiver = new HeadsetPlugBroadcastReceiver();
        registerReceiver(mHeadsetPlugReceiver, filter);
    }
    public void deregisterHeadsetPlugReceiver() {
        // Needs a prior registerHeadsetPlugReceiver: unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mHeadsetPlugReceiver);
    }

	@Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; null means no binding interface is offered.
        return null;
    }

    /**
     * Releases any players from an earlier start command before making new ones, so repeated
     * starts do not keep old players alive. The new players start idle, mMediaPlayer is current,
     * looping follows REPEAT_SONG and both play on the music stream; loading songs is left to the
     * prepare methods.
     */
    private void initMediaPlayers() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mMediaPlayer2 != null) {
			mMediaPlayer2.release();
			mMediaPlayer2 = null;
		}
    	mMediaPlayer = new MediaPlayer();
		mMediaPlayer2 = new MediaPlayer();
		setCurrentMediaPlayer(FIRST_MEDIA_PLAYER);
		mMediaPlayer.reset();
    	mMediaPlayer2.reset();
    	if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
    		mMediaPlayer.setLooping(true);
    		mMediaPlayer2.setLooping(true);
		}
		// A failed wake-mode call replaces both players with new ones, which have no wake mode or
		// looping set.
		try {
			mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer2.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
    	} catch (Exception e) {
    		mMediaPlayer = new MediaPlayer();
    		mMediaPlayer2 = new MediaPlayer();
    		setCurrentMediaPlayer(FIRST_MEDIA_PLAYER);
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

	private void setCurrentMediaPlayer(int currentMediaPlayer) {
		mCurrentMediaPlayer = currentMediaPlayer;
	}

	public int getCurrentMediaPlayerIndex() {
		return mCurrentMediaPlayer;
	}
	public MediaPlayer getCurrentMediaPlayer() {
		return (mCurrentMediaPlayer == SECOND_MEDIA_PLAYER) ? mMediaPlayer2 : mMediaPlayer;
	}
	/**
	 * Moves the play-order position forward one step and returns the queue index there. At the
	 * last position it wraps to 0 only under REPEAT_QUEUE, otherwise it stays. Example: three
	 * songs, position 2 and REPEAT_QUEUE give position 0 and the queue index stored there.
	 */
	public int incrementCurrentSongIndex() {
		if (mCurrentSongIndex < (mArrSongQueueList.size() - 1)) {
			mCurrentSongIndex++;
		} else if (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) {
            if (isAtEndOfQueue()) {
                mCurrentSongIndex = 0;
            }
        }
		return getmCurrentSongIndex();
	}
	/**
	 * Moves back one position, stopping at 0, and returns the queue index there; it never wraps to
	 * the end.
	 */
	public int decrementCurrentSongIndex() {
		if ((mCurrentSongIndex - 1) > -1) {
			mCurrentSongIndex--;
		}
		return getmCurrentSongIndex();
	}

	/**
	 * Asks for lasting focus on the music stream. A denial stops the service, shows a toast and
	 * returns false; onStartCommand stores the result in the audio helper.
	 */
	private boolean requestAudioFocus() {
        boolean success = true;
		int result = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mService.stopSelf(); //TODO: check if service is already running then stop and show message
			Toast.makeText(mContext, R.string.close_other_audio_apps, Toast.LENGTH_LONG).show();
			success = false;
		}
        return success;
	}

	/**
	 * Loads the song at a queue index into mMediaPlayer and starts an asynchronous prepare;
	 * playback begins later from mediaPlayerPrepared or a handoff. An index of -1, which
	 * determineNextSongIndex gives at the queue end, loads nothing and counts as success. On a
	 * first run the service goes into the foreground with this song's notification before loading.
	 */
	public boolean prepareMediaPlayer(int index){
        boolean success;
        try {
			if (mArrFailedIndices == null) {
				mArrFailedIndices = new ArrayList<Integer>();
			}
			if (index == -1) {
				success = true;
			} else {
				// reset returns the player to Idle so setDataSource is allowed. It also clears
				// looping, so REPEAT_SONG must be applied again, and the player is unprepared
				// until mediaPlayerPrepared runs.
				mMediaPlayer.reset();
				setmIsMediaPlayerPrepared(false);
				if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
		    		mMediaPlayer.setLooping(true);
				}
				mMediaPlayerCurrentSongWrapper = new SongQueueDetailsWrapper(mArrSongQueueList.get(index), mApp.getmPlaybackService(), mContext);
                if (mFirstRun) {
                    Log.d("FIRST RUN IS TRUE", "SOMETHING is wrong");
                    startForeground(mNotificationId, buildJBNotification(mMediaPlayerCurrentSongWrapper));
                }
				// A song without an existing file gives a null data source here; any exception
				// from loading lands in the catch below.
				mMediaPlayer.setDataSource(mContext, getSongDataSource(mMediaPlayerCurrentSongWrapper.getSongQueueDetails()));
				mMediaPlayer.setOnPreparedListener(mediaPlayerPrepared);
				mMediaPlayer.setOnErrorListener(onErrorListener);
				mMediaPlayer.prepareAsync();
                success = true;
			}
		} catch (Exception e) {
			Log.e("DEBUG", "MESSAGE", e);
			e.printStackTrace();
			showErrorToast();
			// The queue index is recorded as failed so later starts skip it. On a first run not at
			// the end, the position moves forward and the next song is tried, repeating until one
			// loads or the end is reached; each failed attempt returns false.
			mArrFailedIndices.add(index);
			if (!isAtEndOfQueue() && mFirstRun) {
				prepareMediaPlayer(incrementCurrentSongIndex());
                success = false;
			} else {
                success = false;
			}
		}
        return success;
	}

	/**
	 * Same load for mMediaPlayer2, used to hold the song after the one playing. Unlike
	 * prepareMediaPlayer it never calls startForeground.
	 */
	public boolean prepareMediaPlayer2(int index){
        boolean success;
        try {
			if (mArrFailedIndices == null) {
				mArrFailedIndices = new ArrayList<Integer>();
			}
			if (index == -1) {
				success = true;
			} else {
                mMediaPlayer2.reset();
                setmIsMediaPlayer2Prepared(false);
                if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
                    mMediaPlayer2.setLooping(true);
                }
                mMediaPlayer2CurrentSongWrapper = new SongQueueDetailsWrapper(mArrSongQueueList.get(index), mApp.getmPlaybackService(), mContext);
                mMediaPlayer2.setDataSource(mContext, getSongDataSource(mMediaPlayer2CurrentSongWrapper.getSongQueueDetails()));
                mMediaPlayer2.setOnPreparedListener(mediaPlayer2Prepared);
                mMediaPlayer2.setOnErrorListener(onErrorListener);
                mMediaPlayer2.prepareAsync();
                success = true;
			}
		} catch (Exception e) {
			Log.e("DEBUG", "MESSAGE", e);
			e.printStackTrace();
			showErrorToast();
			mArrFailedIndices.add(index);
			// The playing song keeps its position: it steps forward only while the song after the
			// failed one is looked up.
			if (!isAtEndOfQueue() && mFirstRun) {
				incrementCurrentSongIndex();
				prepareMediaPlayer2(determineNextSongIndex());
				decrementCurrentSongIndex();
                success = false;
			} else {
                success = false;
			}
		}
        return success;
	}

	/**
	 * Returns a Uri of the stored path when the path is not null, longer than two characters and
	 * names an existing file; otherwise null.
	 */
	private Uri getSongDataSource(SongQueueDetails songQueueDetails) {
		Uri dataSource = null;
		if (songQueueDetails.getFilePath() != null) {
			String filePath = songQueueDetails.getFilePath();
			if (filePath.length() > 2) {
				File song = new File(songQueueDetails.getFilePath());
				if (song.exists()) {
					dataSource = Uri.parse(songQueueDetails.getFilePath());
				} 
			}		
		}
		return dataSource;
	}

	/**
	 * Points are milliseconds, compared with getCurrentPosition. The player jumps to point A at
	 * once and the first check runs 100 ms later; the poll keeps going only if the repeat mode is
	 * REPEAT_AB by then. Example: A = 30000 and B = 45000 loops the span from 30 s to 45 s.
	 */
	public void setRepeatSongRange(int pointA, int pointB){
		mRepeatSongRangePointA = pointA;
		mRepeatSongRangePointB = pointB;
		getCurrentMediaPlayer().seekTo(pointA);
		mHandler.postDelayed(checkABRepeatRange, 100);
	}
	/**
	 * Stops the poll, zeroes both points, then writes REPEAT_OFF straight to shared preferences
	 * under REPEAT_MODE rather than through mApp.setRepeatMode.
	 */
	public void clearABRepeatRange(){
		mHandler.removeCallbacks(checkABRepeatRange);
		mRepeatSongRangePointA = 0;
		mRepeatSongRangePointB = 0;
		mApp.getSharedPreferences().edit().putInt(ApplicationContext.REPEAT_MODE, RepeatMode.toInteger(RepeatMode.REPEAT_OFF)).apply();
	}
	/**
	 * Stores the mode in mApp and sets looping on both players to match, so looping carries over
	 * when playback passes to the other player. Player errors are printed while the mode stays
	 * stored.
	 */
	public void setRepeatMode(RepeatMode repeatMode) {
		mApp.setRepeatMode(repeatMode);
		try {
			if (repeatMode == RepeatMode.REPEAT_SONG) {
				mMediaPlayer.setLooping(true);
				mMediaPlayer2.setLooping(true);
			} else {
				mMediaPlayer.setLooping(false);
				mMediaPlayer2.setLooping(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showErrorToast() {
	}

    /**
     * Requests focus only when the helper says it is not held; a failed request adds this toast to
     * the one from requestAudioFocus and returns false.
     */
    private boolean checkAndRequestAudioFocus() {
        boolean success = true;
        if (!mAudioManagerHelper.hasAudioFocus()) {
            if (!requestAudioFocus()) {
                Toast.makeText(mContext, R.string.unable_to_get_audio_focus, Toast.LENGTH_LONG).show();
                success = false;
            }
        }
        return success;
    }

    /**
     * Makes mMediaPlayer the playing player and preloads the next song into mMediaPlayer2. On a
     * handoff (mFirstRun false) the position advances at least once, past any failed songs, and
     * the failed list is cleared; on a first run it moves only while the current song is in the
     * failed list.
     */
    private void startMediaPlayer() throws IllegalStateException {
        if (!mFirstRun) {
            do {
                setmCurrentSongIndex(determineNextAbsSongIndex());
            } while (mArrFailedIndices.contains(getmCurrentSongIndex()));
            //if song is found break the loop and clear failed indices
            mArrFailedIndices.clear();
        } else {
            while (mArrFailedIndices.contains(getmCurrentSongIndex())) {
                setmCurrentSongIndex(determineNextAbsSongIndex());
            }
        }
        // Queue flags follow the new position before the broadcast, which carries the same queue
        // index for the pager.
        updateCurrentSong();

        // Values pair with flags by position: the pager gets the queue index and the seekbar the
        // duration in milliseconds; the rest take empty strings.
        String[] updateFlags = {ApplicationContext.UPDATE_PAGER_POSTIION, ApplicationContext.UPDATE_PLAYBACK_CONTROLS, ApplicationContext.HIDE_STREAMING_BAR, ApplicationContext.UPDATE_SEEKBAR_DURATION, ApplicationContext.UPDATE_EQ_FRAGMENT};
        String[] flagValues = {"" + getmCurrentSongIndex(), "", "", "" + getmMediaPlayer().getDuration(), ""};
        mApp.broadcastUpdateUICommand(updateFlags, flagValues);

        // The delayed update reads the current wrapper when it runs, by which time the player
        // marked current below is the one it finds.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
            }
        }, 400);
        setCurrentSongWrapper(getCurrentSongWrapper());
        // mMediaPlayer is marked current before it starts, so the wrapper, notification and focus
        // handling refer to it.
        setCurrentMediaPlayer(FIRST_MEDIA_PLAYER);
        mMediaPlayer.start();
        // Loading the other player now means that by the time this song completes, mMediaPlayer2
        // holds the next one. At the queue end determineNextSongIndex gives -1 and nothing is
        // loaded.
        prepareMediaPlayer2(determineNextSongIndex());
        // If the player does not report playing after start, start is called once more.
        if (!getCurrentMediaPlayer().isPlaying()) {
            getCurrentMediaPlayer().start();
        }
    }

    /**
     * Flags exactly the queue entry at the current queue index as current and clears the flag on
     * every other entry. It walks mApp's list with this service's queue size; both refer to the
     * same list after a queue is set, added to or shrunk here.
     */
    public void updateCurrentSong() {
        int maxPos = mArrSongQueueList.size();
        for (int pos = 0; pos < maxPos; pos++) {
            if (pos == getmCurrentSongIndex()) {
                mApp.getmArrSongQueueList().get(pos).setIsCurrentSong(true);
            } else {
                mApp.getmArrSongQueueList().get(pos).setIsCurrentSong(false);
            }
        }
    }

    /**
     * Mirror of startMediaPlayer: makes mMediaPlayer2 the playing player and preloads the next
     * song into mMediaPlayer.
     */
    private void startMediaPlayer2() throws IllegalStateException {
        Log.d("Media Player log","Media player 2 started");
        if (!mFirstRun) {
            do {
                setmCurrentSongIndex(determineNextAbsSongIndex());
            } while (mArrFailedIndices.contains(getmCurrentSongIndex()));
            //if song is found break the loop and clear failed indices
            mArrFailedIndices.clear();
        } else {
            while (mArrFailedIndices.contains(getmCurrentSongIndex())) {
                setmCurrentSongIndex(determineNextAbsSongIndex());
            }
        }
        updateCurrentSong();

        String[] updateFlags = {ApplicationContext.UPDATE_PAGER_POSTIION, ApplicationContext.UPDATE_PLAYBACK_CONTROLS, ApplicationContext.HIDE_STREAMING_BAR, ApplicationContext.UPDATE_SEEKBAR_DURATION, ApplicationContext.UPDATE_EQ_FRAGMENT};
        String[] flagValues = {"" + getmCurrentSongIndex(), "", "", "" + mMediaPlayer2.getDuration(), ""};
        mApp.broadcastUpdateUICommand(updateFlags, flagValues);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
            }
        }, 400);
        setCurrentSongWrapper(getCurrentSongWrapper());
        setCurrentMediaPlayer(SECOND_MEDIA_PLAYER);
        mMediaPlayer2.start();
        prepareMediaPlayer(determineNextSongIndex());
        if (!getCurrentMediaPlayer().isPlaying()) {
            getCurrentMediaPlayer().start();
        }
    }
	
    /**
     * Rebuilds the whole notification and posts it under mNotificationId, replacing the one shown
     * by startForeground.
     */
    public void updateNotification(SongQueueDetailsWrapper songQueueDetailsWrapper) {
        Notification notification = buildJBNotification(songQueueDetailsWrapper);
        NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(mNotificationId, notification);
    }

    
	/**
	 * Queue index of the song after the current one, for preloading. At the end with REPEAT_QUEUE
	 * it gives 0; before the end with REPEAT_SONG, the current queue index; at the end otherwise,
	 * REPEAT_SONG included, -1; else the next entry of the play order. Example: order [2,0,1],
	 * position 0, no repeat gives 0.
	 */
	private int determineNextSongIndex() {
        int nextIndex = -1;
            if (isAtEndOfQueue() && (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE)) {
                nextIndex = 0;
            } else if ((!isAtEndOfQueue()) && (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG)) {
                nextIndex = getmCurrentSongIndex();
            } else if (isAtEndOfQueue()) {
                nextIndex = -1;
            } else {
                nextIndex = getNextSongIndex();
            }
            return nextIndex;
    }
    
	/**
	 * Same cases as determineNextSongIndex, but the result is a play-order position, not a queue
	 * index: 0, the current position, -1, or the current position plus one. The start methods
	 * assign it straight to mCurrentSongIndex.
	 */
	private int determineNextAbsSongIndex() {
        int nextIndex = -1;
            if (isAtEndOfQueue() && (mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE)) {
                nextIndex = 0;
            } else if ((!isAtEndOfQueue()) && (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG)) {
                nextIndex = mCurrentSongIndex;
            } else if (isAtEndOfQueue()) {
                nextIndex = -1;
            } else {
                nextIndex = mCurrentSongIndex + 1;
            }
            return nextIndex;
    }

    /**
     * Removing the app's task leaves the service as it is.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * Resumes the current player once focus is held, then refreshes the controls and notification.
     * Returns false when focus is denied or the player throws, for example when it is in a state
     * where start is not allowed.
     */
    public boolean startPlayback() {
        boolean success = true;
        try {
            if (checkAndRequestAudioFocus()) {
                getCurrentMediaPlayer().start();
                String[] updateFlags = {ApplicationContext.UPDATE_PLAYBACK_CONTROLS};
                String[] flagValues = {""};
                mApp.broadcastUpdateUICommand(updateFlags, flagValues);
                updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Pauses the current player; if it throws, false is returned and no UI update is sent.
     */
    public boolean pausePlayback() {
        boolean success = true;
        try {
            getCurrentMediaPlayer().pause();
            String[] updateFlags = {ApplicationContext.UPDATE_PLAYBACK_CONTROLS};
            String[] flagValues = {""};
            mApp.broadcastUpdateUICommand(updateFlags, flagValues);
            updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Stops the current player, which then needs a new prepare before it can play; the completion
     * listeners call this at the queue end.
     */
    public boolean stopPlayback() {
        boolean success = true;
        try {
            getCurrentMediaPlayer().stop();
            String[] updateFlags = {ApplicationContext.UPDATE_PLAYBACK_CONTROLS};
            String[] flagValues = {""};
            mApp.broadcastUpdateUICommand(updateFlags, flagValues);
            updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * For previous, more than 3000 ms into the song restarts it instead: at 5 s it seeks to 0, at
     * 2 s it moves back a song. Otherwise both players are reset, the position moves one step,
     * waiting starts are dropped, and mFirstRun is set so the prepared listener of mMediaPlayer
     * starts the new song.
     */
    public boolean skipToNextPreviousTrack(boolean isNext) {
        boolean success = true;
        if (!isNext) {
            try {
                if (getCurrentMediaPlayer().getCurrentPosition() > 3000) {
                    getCurrentMediaPlayer().seekTo(0);
                    return success;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                return success;
            }

        }
        try {
            // Both players are reset because either may hold the old song or a preloaded next one;
            // reset also clears looping, which REPEAT_SONG puts back.
            mMediaPlayer.reset();
            mMediaPlayer2.reset();
            // Only the second flag is cleared here; prepareMediaPlayer clears the first one.
            setmIsMediaPlayer2Prepared(false);
            if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer2.setLooping(true);
            }
            if (isNext) {
                incrementCurrentSongIndex();
            } else {
                decrementCurrentSongIndex();
            }
            String[] updateFlags = {ApplicationContext.UPDATE_PAGER_POSTIION};
            String[] flagValues = {"" + getmCurrentSongIndex()};
            mApp.broadcastUpdateUICommand(updateFlags, flagValues);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
                }
            }, 400);
            // Waiting starts are removed before mFirstRun is set, so a poll left from the old song
            // cannot start a player that is being reloaded.
            removeWaitingStarts();
            mFirstRun = true;
            prepareMediaPlayer(getmCurrentSongIndex());
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Loads the current queue index into whichever player is not current.
     */
    public void prepareAlternateMediaPlayer() {
        if (mCurrentMediaPlayer == FIRST_MEDIA_PLAYER) {
            prepareMediaPlayer2(getmCurrentSongIndex());
        } else {
            prepareMediaPlayer(getmCurrentSongIndex());
        }
    }

    /**
     * Drops a start that still waits for a player, as it belongs to the song that played before.
     */
    private void removeWaitingStarts() {
        mHandler.removeCallbacks(startMediaPlayerIfPrepared);
        mHandler.removeCallbacks(startMediaPlayer2IfPrepared);
    }

    /**
     * index is a queue index. The play-order position holding it becomes current, and if none does
     * the position is left as it was. The pager is told the queue index, and the song is loaded
     * into mMediaPlayer with mFirstRun set, as in skipToNextPreviousTrack.
     */
    public boolean skipToTrack(int index) {
        boolean success;
        try {
            mMediaPlayer.reset();
            mMediaPlayer2.reset();
            setmIsMediaPlayer2Prepared(false);
            if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer2.setLooping(true);
            }
            int maxPos = mArrSongQueueList.size();
            for (int pos = 0; pos < maxPos; pos++) {
                // The Integer entry is unboxed, so this compares values, not references.
                if (mArrSongIndices.get(pos) == index) {
                    setmCurrentSongIndex(pos);
                    break;
                }
            }
            String[] updateFlags = {ApplicationContext.UPDATE_PAGER_POSTIION};
            String[] flagValues = {"" + index};
            mApp.broadcastUpdateUICommand(updateFlags, flagValues);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateNotification(mApp.getmPlaybackService().getCurrentSongWrapper());
                }
            }, 400);
            removeWaitingStarts();
            mFirstRun = true;
            prepareMediaPlayer(index);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * These checks compare the play-order position with the queue size; the notification uses them
     * to hide the skip buttons. A single song is also the last, so isOnlySongInQueue must be asked
     * before isLastSongInQueue.
     */
    public boolean isOnlySongInQueue() {
        return (mCurrentSongIndex == 0) && (getmArrSongQueueList().size() == 1);
    }
	public boolean isFirstSongInQueue() {
		return (mCurrentSongIndex == 0) && (getmArrSongQueueList().size() > 1);
	}
	public boolean isLastSongInQueue() {
		return (mCurrentSongIndex == getmArrSongQueueList().size() - 1);
	}
	/**
	 * Turning shuffle off sorts the order ascending and moves the position to the playing song's
	 * queue index, which is its place in the sorted list. Turning it on keeps the playing position
	 * and shuffles the rest; on an ascending order the entry at position p is p, so re-adding
	 * mCurrentSongIndex restores the playing song. Example: [0,1,2,3] at position 2 may become
	 * [3,0,2,1].
	 */
	public boolean toggleShuffleMode() {
		if (mApp.isShuffleOn()) {
			mApp.setShuffleMode(false);
			int currentElement = getmArrSongIndices().get(mCurrentSongIndex);
			Collections.sort(getmArrSongIndices());
			setmCurrentSongIndex(getmArrSongIndices().indexOf(currentElement));
		} else {
			mApp.setShuffleMode(true);
			ArrayList<Integer> newList = new ArrayList<Integer>(getmArrSongIndices());
			// remove with an int argument drops the entry at that position, not the entry with
			// that value.
			newList.remove(mCurrentSongIndex);
			Collections.shuffle(newList, new Random(System.nanoTime()));
			newList.add(mCurrentSongIndex, mCurrentSongIndex);
			mArrSongIndices = newList;
		}
		// Only the UI is told the order changed; no player is reloaded here.
		mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.NEW_QUEUE_ORDER}, new String[]{""});
		return mApp.isShuffleOn();
	}
	
	/**
	 * Returns the state read back from the player after the toggle, so a start that failed reports
	 * false.
	 */
	public boolean togglePlaybackState() {
		if (isPlayingMusic()) {
			pausePlayback();
		} else {
			startPlayback();
		}
		return isPlayingMusic();
	}
	
	/**
	 * Any exception from the player reads as not playing.
	 */
	public boolean isPlayingMusic() {
		boolean playing = false;
		try {
			playing = getCurrentMediaPlayer().isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playing;
	}

	@Override
	public void onDestroy() {
		// Pending notification updates, start polls, A-B checks and volume steps are dropped, as
		// they would run after mApp and the players are gone.
		mHandler.removeCallbacksAndMessages(null);
		// Undoes onStartCommand: the position is saved before the players are released, and mApp
		// is cleared last because most steps read it. The UI is told the service is stopping, and
		// MusicLibraryActivity starts as a new task with the EXIT extra.
		mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.SERVICE_STOPPING}, new String[]{""});
        deregisterHeadsetPlugReceiver();
        Intent exitIntent = new Intent(this, MusicLibraryActivity.class);
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        exitIntent.putExtra("EXIT", true);
        startActivity(exitIntent);
		try {
			// Current player's position in milliseconds; 0 is written if reading it throws.
			mApp.getSharedPreferences().edit().putLong("LAST_SONG_TRACK_POSITION", getCurrentMediaPlayer().getCurrentPosition()).apply();
		} catch (Exception e1) {
			e1.printStackTrace();
			mApp.getSharedPreferences().edit().putLong("LAST_SONG_TRACK_POSITION", 0).apply();
		}
		// A stored REPEAT_SONG mode is turned off while the players still exist.
		if (mApp.getRepeatMode() == RepeatMode.REPEAT_SONG) {
			setRepeatMode(RepeatMode.REPEAT_OFF);
		}
        try {
            // A failed unregister, such as for a client never created, is ignored.
            RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        } catch (Exception e) {
            //does not exist
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification that startForeground and updateNotification posted under this
		// id.
		manager.cancel(mNotificationId);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (mMediaPlayer2 != null) {
			mMediaPlayer2.release();
		}
		mMediaPlayer = null;
		mMediaPlayer2 = null;
		try {
			mArrSongQueueList = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mApp.getRepeatMode() == RepeatMode.REPEAT_AB) {
			setRepeatMode(RepeatMode.REPEAT_OFF);
		}
        mAudioManagerHelper.setHasAudioFocus(false);
		// Focus is given up with the same listener that requested it.
		mAudioManager.abandonAudioFocus(audioFocusChangeListener);
		// A new ComponentName with the same package and class is equal to the one registered in
		// onStartCommand, so it unregisters that receiver.
		mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
		mAudioManager = null;
		mMediaButtonReceiverComponent = null;
		mRemoteControlClientCompat = null;
		mApp.setmPlaybackService(null);
		mApp.setServiceRunning(false);
        mApp = null;
        Log.d("I am getting destroyed now. ", "SOME one has killed me..");
	}

    /**
     * An empty list only shows a toast and keeps the queue already loaded. Otherwise the list
     * becomes the queue for mApp and the service, a new play order is built, the position of
     * startIndex in it becomes current, waiting starts are dropped, and the start song goes into
     * mMediaPlayer with mFirstRun set so it plays once prepared.
     */
    @Override
    public void onServiceQueuePrepared(ArrayList<SongQueueDetails> arrSongQueueList, int startIndex) {
        if ((arrSongQueueList != null) && (arrSongQueueList.size() == 0)) {
            Toast.makeText(mContext, R.string.no_audio_files_found, Toast.LENGTH_SHORT).show();
        } else {
            mApp.setmArrSongQueueList(arrSongQueueList);
            mApp.setInitPlaybackFragment(true);
            mArrSongQueueList = arrSongQueueList;
            Log.d("Checking size of", String.valueOf(arrSongQueueList.size()));
                // The old order does not fit the new queue: its start song is the one playing, at
                // its own position.
                mArrSongIndices = null;
                // startIndex is a queue index; it is stored as the position first so that
                // initPlaybackIndicesList, finding a null order, keeps that song at that position
                // when it shuffles a PLAY_QUEUE.
                mCurrentSongIndex = startIndex;
                initPlaybackIndicesList(mApp.getPlayMode());
                int maxPos = mArrSongIndices.size();
                // Finds the play-order position of startIndex. If it is absent, the position
                // stays startIndex.
                for (int pos = 0; pos < maxPos; pos++) {
                    // With shuffle off the order is ascending, so the position equals startIndex;
                    // with PLAY_ALL shuffle it is wherever that song landed.
                    if (mArrSongIndices.get(pos) == startIndex) {
                        mCurrentSongIndex = pos;
                    }
                }
                removeWaitingStarts();
                mFirstRun = true;
                // Loaded by queue index; mMediaPlayer becomes current when its prepared listener
                // calls startMediaPlayer.
                prepareMediaPlayer(startIndex);
                // The pager is rebuilt from the queue already handed to mApp.
                mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.INIT_PAGER}, new String[]{""});
        }
    }
	
	/**
	 * A failed queue build leaves the service unchanged.
	 */
	@Override
	public void onServiceQueueFailed(String exceptionMsg) {
	}
	
	/**
	 * Merged queues are not taken up by the service.
	 */
	@Override
	public void onServiceQueueMerged(ArrayList<SongQueueDetails> newArrSongQueueList) {
	}
	

	/**
	 * Rebuilds the ascending order 0..n-1. With shuffle on, PLAY_QUEUE keeps the playing song at
	 * the current position and shuffles the rest, while PLAY_ALL shuffles everything. A null
	 * queue stops the service.
	 */
	private void initPlaybackIndicesList(PlayMode playMode) {
		if (mArrSongQueueList != null) {
			Log.d("Play Mode", playMode.name());
			// Queue index of the playing song, read before the order is rebuilt.
			int currentSongIndex = (mArrSongIndices != null) ? getmCurrentSongIndex() : mCurrentSongIndex;
			if (mArrSongIndices != null) {
				mArrSongIndices.clear();
			} else {
				mArrSongIndices = new ArrayList<Integer>();
			}
			for (int i = 0 ; i < mArrSongQueueList.size() ; i++) {
				mArrSongIndices.add(i);
			}
			if (mApp.isShuffleOn() && (playMode == PlayMode.PLAY_QUEUE)) {
				ArrayList<Integer> newIndicesList = new ArrayList<Integer>(mArrSongIndices);
				// Integer.valueOf makes remove drop by value, not by position. Example: four
				// songs, queue index 1 playing at position 1: [0,1,2,3] loses 1, the rest may
				// shuffle to [3,0,2], and the song goes back at position 1, giving [3,1,0,2].
				newIndicesList.remove(Integer.valueOf(currentSongIndex)); //remove the playing song's index
				Collections.shuffle(newIndicesList, new Random(System.nanoTime()));
				newIndicesList.add(mCurrentSongIndex, currentSongIndex); //add it back at the current position
				mArrSongIndices = newIndicesList;
			} else if ((playMode == PlayMode.PLAY_ALL) && mApp.isShuffleOn()) {
				Collections.shuffle(mArrSongIndices, new Random(System.nanoTime()));
			}
		} else {
			stopSelf();
		}
	}

	
	/*Getters and setters*/

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Read by the polling runnable of mMediaPlayer; same flag as isMediaPlayerPrepared.
     */
    public boolean ismMediaPlayerPrepared() {
        return mIsMediaPlayerPrepared;
    }

    public boolean ismMediaPlayer2Prepared() {
        return mIsMediaPlayer2Prepared;
    }

    public void setmIsMediaPlayerPrepared(boolean isMediaPlayerPrepared) {
        this.mIsMediaPlayerPrepared = isMediaPlayerPrepared;
    }

    public void setmIsMediaPlayer2Prepared(boolean isMediaPlayerPrepared) {
        this.mIsMediaPlayer2Prepared = isMediaPlayerPrepared;
    }

    public ArrayList<Integer> getmArrFailedIndices() {
        return mArrFailedIndices;
    }

    public void setmArrFailedIndices(ArrayList<Integer> mArrFailedIndices) {
        this.mArrFailedIndices = mArrFailedIndices;
    }

    public PlaybackHelper getmPlaybackHelper() {
        return mPlaybackHelper;
    }
    public ArrayList<SongQueueDetails> getmArrSongQueueList() {
        return mArrSongQueueList;
    }

    public void setmArrSongQueueList(
            ArrayList<SongQueueDetails> mArrSongQueueList) {
        this.mArrSongQueueList = mArrSongQueueList;
    }

    /**
     * Maps the current play-order position to a queue index. Example: order [3,1,0,2] at position
     * 2 gives 0. The caught exception yields 0.
     */
    public int getmCurrentSongIndex() {
        int index = 0;
        try {
            index = mArrSongIndices.get(mCurrentSongIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            index = 0;
        }
        return index;
    }

    /**
     * Entry after the current position in the play order. determineNextSongIndex calls it only
     * before the end, where position plus one is in range; the wrap branches apply only when the
     * position is not below the queue size.
     */
    public int getNextSongIndex() {
        return (mCurrentSongIndex < mArrSongQueueList.size()) ? mArrSongIndices.get(mCurrentSongIndex + 1) : 
            ((mApp.getRepeatMode() == RepeatMode.REPEAT_QUEUE) && isAtEndOfQueue()) ? mArrSongIndices.get(0) : mArrSongIndices.get(mCurrentSongIndex);
    }

    public int getPreviousSongIndex() {
        // Entry before the current position, or the first entry when at position 0.
        return ((mCurrentSongIndex - 1) > -1) ? mArrSongIndices.get(mCurrentSongIndex - 1) : mArrSongIndices.get(0);
    }
    public void setmCurrentSongIndex(int mCurrentSongIndex) {
        this.mCurrentSongIndex = mCurrentSongIndex;
    }

    public ArrayList<Integer> getmArrSongIndices() {
        return mArrSongIndices;
    }

    public void setmArrSongIndices(ArrayList<Integer> mArrSongIndices) {
        this.mArrSongIndices = mArrSongIndices;
    }
	public boolean isAtEndOfQueue() {
		// True at the last play-order position; with a single song, position 0 is already the end.
		return mCurrentSongIndex == getmArrSongIndices().size() - 1;
	}

    public boolean isQueueFinished() {
        // Set true when a completion stops at the queue end, false when a handoff continues.
        return isQueueFinished;
    }

    public void setQueueFinished(boolean isQueueFinished) {
        this.isQueueFinished = isQueueFinished;
    }

    public boolean isAtStartOfQueue() {
		return mCurrentSongIndex == 0;
	}

    /**
     * Builds the notification from scratch on each call, storing a new builder in
     * mNotificationBuilder. The collapsed view shows title and artist, the expanded view adds the
     * album. The play button shows a pause icon while playing, and the stop button is visible only
     * while paused.
     */
    @SuppressLint("NewApi")
    private Notification buildJBNotification(SongQueueDetailsWrapper songQueueDetailsWrapper) {
        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        Notification notification = null;
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.drawable.pulse_notifiation);

        Intent launchNowPlayingIntent = new Intent();

        launchNowPlayingIntent.setAction(ApplicationContext.LAUNCH_NOW_PLAYING_ACTION);
        // Each broadcast PendingIntent uses request code 0 but a different action, and Intent
        // equality includes the action, so the system keeps them apart.
        PendingIntent launchNowPlayingPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, launchNowPlayingIntent, 0);
        mNotificationBuilder.setContentIntent(launchNowPlayingPendingIntent);

        RemoteViews notificationView = new RemoteViews(mContext.getPackageName(),R.layout.notification_custom_layout);
        RemoteViews expNotificationView = new RemoteViews(mContext.getPackageName(),R.layout.notification_custom_expanded_layout);

        Intent previousTrackIntent = new Intent();
        previousTrackIntent.setAction(ApplicationContext.PREVIOUS_ACTION);
        PendingIntent previousTrackPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, previousTrackIntent, 0);

        Intent playPauseTrackIntent = new Intent();
        playPauseTrackIntent.setAction(ApplicationContext.PLAY_PAUSE_ACTION);
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, playPauseTrackIntent, 0);

        Intent nextTrackIntent = new Intent();
        nextTrackIntent.setAction(ApplicationContext.NEXT_ACTION);
        PendingIntent nextTrackPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, nextTrackIntent, 0);

        Intent stopServiceIntent = new Intent();
        stopServiceIntent.setAction(ApplicationContext.STOP_SERVICE);
        PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, stopServiceIntent, 0);

        if (mApp.getmPlaybackService().isPlayingMusic()) {
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.pause_icon);
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.pause_icon);

            notificationView.setViewVisibility(R.id.notification_base_collapse, View.INVISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_collapse, View.INVISIBLE);
        } else {
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.fab_play_icon_red);
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.fab_play_icon_red);

            notificationView.setViewVisibility(R.id.notification_base_collapse, View.VISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_collapse, View.VISIBLE);
        }

        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_one, songQueueDetailsWrapper.getSongQueueDetails().getSongTitle());
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_two, songQueueDetailsWrapper.getSongQueueDetails().getArtistName());
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_three, songQueueDetailsWrapper.getSongQueueDetails().getAlbumName());

        notificationView.setTextViewText(R.id.notification_base_line_one, songQueueDetailsWrapper.getSongQueueDetails().getSongTitle());
        notificationView.setTextViewText(R.id.notification_base_line_two, songQueueDetailsWrapper.getSongQueueDetails().getArtistName());

        // A single song is also the last, so this case comes before the last-song check; it hides
        // both skip buttons.
        if (mApp.getmPlaybackService().isOnlySongInQueue()) {
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_next, View.INVISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_previous, View.INVISIBLE);

            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);

            notificationView.setViewVisibility(R.id.notification_base_next, View.INVISIBLE);
            notificationView.setViewVisibility(R.id.notification_base_previous, View.INVISIBLE);
            notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
        } else if (mApp.getmPlaybackService().isFirstSongInQueue()) {
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_previous, View.INVISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_next, View.VISIBLE);

            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);
            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_next, nextTrackPendingIntent);


            notificationView.setViewVisibility(R.id.notification_base_previous, View.INVISIBLE);
            notificationView.setViewVisibility(R.id.notification_base_next, View.VISIBLE);

            notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.notification_base_next, nextTrackPendingIntent);
        } else if (mApp.getmPlaybackService().isLastSongInQueue()) {
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_previous, View.VISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_next, View.INVISIBLE);

            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);
            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, previousTrackPendingIntent);

            notificationView.setViewVisibility(R.id.notification_base_previous, View.VISIBLE);
            notificationView.setViewVisibility(R.id.notification_base_next, View.INVISIBLE);

            notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.notification_base_previous, previousTrackPendingIntent);
        } else {
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_previous, View.VISIBLE);
            expNotificationView.setViewVisibility(R.id.notification_expanded_base_next, View.VISIBLE);

            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);
            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_next, nextTrackPendingIntent);
            expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, previousTrackPendingIntent);

            notificationView.setViewVisibility(R.id.notification_base_previous, View.VISIBLE);
            notificationView.setViewVisibility(R.id.notification_base_next, View.VISIBLE);

            notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.notification_base_next, nextTrackPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.notification_base_previous, previousTrackPendingIntent);
        }

        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, stopServicePendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_base_collapse, stopServicePendingIntent);

        try {


            // Missing art or config surfaces as NullPointerException and falls back to the
            // unknown-art image; art that is not loaded leaves the layout's own image.
            if (songQueueDetailsWrapper.isAlbumArtLoaded()) {

                Bitmap bitmap = songQueueDetailsWrapper.getAlbumArt().copy(songQueueDetailsWrapper.getAlbumArt().getConfig(), true);

                expNotificationView.setImageViewBitmap(R.id.notification_expanded_base_image, bitmap);
                notificationView.setImageViewBitmap(R.id.notification_base_image, bitmap);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_image, R.drawable.notification_unkown_albumart);
            notificationView.setImageViewResource(R.id.notification_base_image, R.drawable.notification_unkown_albumart);
        }

        mNotificationBuilder.setContent(notificationView);

        notification = mNotificationBuilder.build();

        // bigContentView and these flags exist from Jelly Bean on, as the NewApi suppression
        // assumes; the flags assignment replaces whatever the builder set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = expNotificationView;
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        }

        return notification;
    }

	/**
	 * playNext inserts the new songs right after the current queue index, in their order;
	 * otherwise they go to the end. Example: current queue index 3 and two songs puts them at 4
	 * and 5. The order is then rebuilt for playMode and the idle player gets the queue index after
	 * the current one.
	 */
	public void addToQueue(ArrayList<SongQueueDetails> arrSongQueueList, PlayMode playMode, boolean playNext) {
		if (playNext) {
			int currentSongPos = getmCurrentSongIndex();
			int maxPos = arrSongQueueList.size();
			for (int pos = 0; pos < maxPos; pos++) {
				// Inserted songs are never flagged as current.
				arrSongQueueList.get(pos).setIsCurrentSong(false);
				mArrSongQueueList.add((currentSongPos + 1 + pos), arrSongQueueList.get(pos));
			}
		} else {
			mArrSongQueueList.addAll(arrSongQueueList);
		}
		mApp.setmArrSongQueueList(mArrSongQueueList);
		// Rebuilding reads the current queue index first, and insertion happens only after it, so
		// with PLAY_QUEUE shuffle the playing song keeps its position.
		initPlaybackIndicesList(playMode);
		if (getCurrentMediaPlayerIndex() == FIRST_MEDIA_PLAYER) {
			prepareMediaPlayer2(getmCurrentSongIndex() + 1);	
		} else if (getCurrentMediaPlayerIndex() == SECOND_MEDIA_PLAYER) {
			prepareMediaPlayer(getmCurrentSongIndex() + 1);
		}
        mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.INIT_PAGER}, new String[]{""});
        // The no-argument update refreshes both the notification and the remote control metadata.
        updateNotification();
    }

    /**
     * position is a queue index. The play order drops it first, so the steps below read the new
     * order. Removing the current song when it is last in play order stops the service if the
     * queue is now empty; otherwise it steps back and plays the song before it. Removing a song
     * before the current one moves the position back by one.
     */
    public void removeFromQueue(int position) {
        // Play-order position of the removed song. The songs after it in the queue move up one
        // index.
        int removedPos = mArrSongIndices.indexOf(position);
        boolean isCurrentSong = (removedPos == mCurrentSongIndex);
        mArrSongIndices.remove(removedPos);
        // Queue indices above the removed one drop by one to match the list after removal.
        // Example: removing queue index 1 from [2,0,1,3] leaves [2,0,3] and then [1,0,2].
        for (int pos = 0; pos < mArrSongIndices.size(); pos++) {
            if (mArrSongIndices.get(pos) > position) {
                mArrSongIndices.set(pos, mArrSongIndices.get(pos) - 1);
            }
        }
        // The removed entry was last in play order when the new length equals its position.
        if (mArrSongIndices.size() == removedPos) {
            mArrSongQueueList.remove(position);
            mApp.setmArrSongQueueList(mArrSongQueueList);
            if (isCurrentSong && (mArrSongQueueList.size() == 0)) {
                stopSelf();
            } else if (isCurrentSong) {
                // The position steps back to the song before, and skipToTrack reloads it by queue
                // index.
                decrementCurrentSongIndex();
                skipToTrack(getmCurrentSongIndex());
            }
        } else if (mArrSongIndices.size() > removedPos) {
            mArrSongQueueList.remove(position);
            mApp.setmArrSongQueueList(mArrSongQueueList);
            // A song removed before the current position moves the position back one, so the same
            // song stays current.
            if (removedPos < mCurrentSongIndex) {
                decrementCurrentSongIndex();
            } else if (isCurrentSong) {
                // The current position now holds the next song in order, which skipToTrack loads.
                skipToTrack(getmCurrentSongIndex());
            }
        }
        // When the current song stays, only the idle player is reloaded, since the song after it
        // may have changed.
        if (!isCurrentSong) {
            if (getCurrentMediaPlayerIndex() == FIRST_MEDIA_PLAYER) {
                prepareMediaPlayer2(determineNextSongIndex());
            } else if (getCurrentMediaPlayerIndex() == SECOND_MEDIA_PLAYER) {
                prepareMediaPlayer(determineNextSongIndex());
            }
        }
        mApp.broadcastUpdateUICommand(new String[]{ApplicationContext.INIT_PAGER}, new String[]{""});
        return;

    }


	public MediaPlayer getmMediaPlayer2() {
		return mMediaPlayer2;
	}


	public void setmMediaPlayer2(MediaPlayer mMediaPlayer2) {
		this.mMediaPlayer2 = mMediaPlayer2;
	}


	public SongQueueDetailsWrapper getCurrentSongWrapper() {
		// Wrapper of the song loaded in the current player; null until that player has been
		// loaded.
		return (mCurrentMediaPlayer == FIRST_MEDIA_PLAYER) ? mMediaPlayerCurrentSongWrapper : mMediaPlayer2CurrentSongWrapper;
	}

	public void setCurrentSongWrapper(SongQueueDetailsWrapper mCurrentSongWrapper) {
		// Stores the wrapper for the current player and flags it as the current song; a null
		// argument throws NullPointerException.
		if (mCurrentMediaPlayer == FIRST_MEDIA_PLAYER) {
			this.mMediaPlayerCurrentSongWrapper = mCurrentSongWrapper;
            mMediaPlayerCurrentSongWrapper.setCurrentSong(true);
		} else {
			this.mMediaPlayer2CurrentSongWrapper = mCurrentSongWrapper;
            mMediaPlayer2CurrentSongWrapper.setCurrentSong(true);

        }
	}

    public EqualizerHelper getmEqualizerHelper() {
        return mEqualizerHelper;
    }

    public void setmEqualizerHelper(EqualizerHelper mEqualizerHelper) {
        this.mEqualizerHelper = mEqualizerHelper;
    }

    @Override
    public void updateNotification() {
        // Both use the current player's wrapper.
        updateNotification(getCurrentSongWrapper());
        updateRemoteControlClients(getCurrentSongWrapper());

    }

    /**
     * Null until initListeners runs from onStartCommand; the prepare methods attach the prepared
     * and error listeners on each load.
     */
    public MediaPlayer.OnPreparedListener mediaPlayerPrepared, mediaPlayer2Prepared;
    /**
     * Attached by the prepared listeners rather than at load time, so a player gets one only once
     * it is ready.
     */
    private MediaPlayer.OnCompletionListener onMediaPlayerCompleted, onMediaPlayer2Completed;
    public MediaPlayer.OnBufferingUpdateListener bufferingListener;
    public MediaPlayer.OnErrorListener onErrorListener;
}
