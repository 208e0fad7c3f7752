/*
 * Plays the current queue song through one MediaPlayer inside a foreground service and keeps the
 * notification, lock-screen remote control client and home-screen widget in step with it. Each
 * start command requests audio focus, rebuilds the player and prepares the song whose id
 * PulseApplication reports; playback begins in the async onPrepared callback, and the completion
 * listener advances the queue index according to the repeat mode stored in PreferencesUtil. The
 * flags isMusicStarted, isMusicPaused and isMusicStopped are shared by the listeners, the
 * notification receiver and the public controls, and toggleMediaPlayerState picks its action from
 * them. Audio focus changes either pause the player or lower and restore the music stream volume
 * in 50 ms steps on mHandler.
 */
package com.elvefen.pulsemusic.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.broadcastreceivers.HeadsetButtonsReceiver;
import com.elvefen.pulsemusic.broadcastreceivers.HeadsetPlugBroadcastReceiver;
import com.elvefen.pulsemusic.helper.EqualizerHelper;
import com.elvefen.pulsemusic.helper.NotificationHelper;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.AudioManagerHelper;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.remotecontrolclient.RemoteControlClientCompat;
import com.elvefen.pulsemusic.remotecontrolclient.RemoteControlHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.PreferencesUtil;
import com.elvefen.pulsemusic.widgetprovider.WidgetProviderCard;

import java.io.FileNotFoundException;
import java.io.IOException;

import static android.media.AudioManager.STREAM_MUSIC;

public class MusicService extends Service {

    /**
     * The same id is passed to startForeground, notify and cancel, so each update replaces the
     * single foreground notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 10000;
    public static final String TAG = "MusicService";
    /**
     * toggleMediaPlayerState tests these three flags in this order, so started takes precedence
     * over paused, and paused over stopped.
     */
    private boolean isMusicStarted;
    private boolean isMusicPaused;
    private boolean isMusicStopped;
    /**
     * When true, the stopped branch of toggleMediaPlayerState keeps the current queue index
     * instead of resetting it to 0; that branch clears it on every pass.
     */
    private boolean isAudioFocusInterruption;
    /**
     * True from onCreate until the first updateNotification call; while true, onPrepared seeks to
     * the saved position and updateNotification uses startForeground instead of notify.
     */
    private boolean isFirstRun;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private RemoteControlClientCompat mRemoteControlClientCompat;
    private NotificationManager mNotificationManager;
    private BroadcastReceiver mNotificationBroadcastReceiver;
    private Context mContext;
    private EqualizerHelper mEqualizerHelper;
    private NotificationHelper mNotificationHelper;
    private ComponentName mMediaButtonReceiverComponent;
    /**
     * Created in onCreate, so it runs the duck ramps and the force-start loop on the thread that
     * created the service.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Set once the force-start loop sees the player actually playing; after that,
     * forceStartMusicPlayer only removes its callback.
     */
    private boolean isMpStarted;
    private AudioManagerHelper mAudioManagerHelper;
    private HeadsetPlugBroadcastReceiver mHeadsetPlugBroadcastReceiver;
    private PulseApplication mApp;
    PlaybackHelper mPlaybackHelper;

    /**
     * Runs when prepareAsync finishes. If audio focus cannot be obtained, the player stays
     * prepared but idle and the state flags are left as they were.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared ");

            if (checkAndRequestAudioFocus()) {

                if (isFirstRun) {
                    // Only the first preparation after onCreate seeks, so a new service instance
                    // resumes the saved position while later tracks start at 0.
                    mp.seekTo(mApp.getCurrentSongSeekPosition(mContext));
                    Log.d(TAG, "mediaPlayer position " + mApp.getCurrentSongSeekPosition(mContext));
                }

                mp.start();
                // The completion and error listeners are attached only after the first successful
                // start.
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                isMusicStarted = true;
                isMusicPaused = false;
                isMusicStopped = false;

                Song song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());
                prepareRemoteControlClient(song);
                updateNotification();
                sendBroadcast(PulseApplication.BROADCAST_UPDATE_SONG);
                sendBroadcastForWidget();
                // Keeps calling start every 100 ms until the player reports it is playing.
                forceStartMusicPlayer();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion ");
            // The repeat mode is read from preferences on every completion, so a change takes
            // effect at the next track end.
            int repeatModeValue = PreferencesUtil.getInstance().getRepeatMode(mContext);
            Log.d(TAG, "onCompletion:Repeat " + repeatModeValue);

            if (repeatModeValue == PulseApplication.REPEAT_ONE) {
                mp.setLooping(true);
                mp.start();
            }
            else {
                // At the end of the queue, REPEAT_ALL wraps to index 0 and REPEAT_NONE stops. Any
                // other repeat value only sends the broadcasts below.
                if (mApp.isAtEndOfQueue()) {
                    if (repeatModeValue == PulseApplication.REPEAT_ALL) {
                        Log.d(TAG, "onCompletion:block END REPEAT_ALL");
                        mApp.setCurrentSongIndex(0);
                        prepareMediaPlayer();
                    }
                    else if (repeatModeValue == PulseApplication.REPEAT_NONE) {
                        Log.d(TAG, "onCompletion:block END REPEAT_NONE");
                        // A stopped player must be prepared again before it can start, which is
                        // why the stopped branch of toggleMediaPlayerState calls
                        // prepareMediaPlayer rather than start.
                        mp.stop();
                        isMusicStarted = false;
                        isMusicPaused = false;
                        isMusicStopped = true;
                        if (mRemoteControlClientCompat != null) {
                            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                        }
                        updateNotification();
                    }
                }
                else {
                    mp.setLooping(false);
                    Log.d(TAG, "onCompletion:CIndex " + mApp.getCurrentSongIndex());
                    Log.d(TAG, "onCompletion:CID " + mApp.getCurrentSongId());
                    Log.d(TAG, "onCompletion:newIDwillbe " + (mApp.getCurrentSongId() + 1));
                    // For example, index 3 becomes 4, and prepareMediaPlayer then loads the song
                    // for the application's current song id.
                    mApp.setCurrentSongIndex(mApp.getCurrentSongIndex() + 1);
                    prepareMediaPlayer();
                }
            }
            // These run in every branch so the UI and widget redraw the play/pause state.
            sendBroadcast(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE);
            sendBroadcastForWidget();
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError ");
            // Returning false lets MediaPlayer call the completion listener next, so a failed
            // track falls into the same repeat and advance logic as one that ended normally.
            if (!mp.isPlaying()) {
                sendBroadcast(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE);
                sendBroadcastForWidget();
            }
            return false;
        }
    };


    /**
     * {@link AudioManager.OnAudioFocusChangeListener} interface for handling audio focus changes.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // toggleMediaPlayerState pauses, saves the position and sets the paused state.
                    // The GAIN case only marks focus as held and never restarts playback.
                    if (isMusicStarted) {
                        toggleMediaPlayerState();
                    }
                    mAudioManagerHelper.setAudioFocus(false);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss pauses a player that is not stopped, and does not resume on a
                    // later gain. A player the queue's end stopped stays stopped.
                    if (!isMusicStopped) {
                        mMediaPlayer.pause();
                        // Keeps the position in preferences so a later start can seek back to it.
                        PreferencesUtil.getInstance().setCurrentSongSeekPos(mContext, mMediaPlayer.getCurrentPosition());

                        isMusicStarted = false;
                        isMusicPaused = true;
                    }

                    updateNotification();
                    if (mRemoteControlClientCompat != null) {
                        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                    mAudioManagerHelper.setAudioFocus(false);
                    sendBroadcast(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE);
                    sendBroadcastForWidget();
                    break;

                // Lowers the volume to 5 in steps of 1. For example, a stream at 12 goes 11, 10, …
                // 5: seven steps 50 ms apart, about 350 ms. The original volume is kept so GAIN
                // can restore it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    mAudioManagerHelper.setAudioDucked(true);
                    mAudioManagerHelper.setTargetVolume(5);
                    mAudioManagerHelper.setStepDownIncrement(1);
                    mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(STREAM_MUSIC));
                    mAudioManagerHelper.setOriginalVolume(mAudioManager.getStreamVolume(STREAM_MUSIC));

                    mHandler.post(mDuckDownVolumeRunnable);

                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    // After a duck, the volume ramps back up to the stored original, e.g. from 5
                    // to 12 in seven 50 ms steps. Otherwise the cached focus flag is set so
                    // checkAndRequestAudioFocus won't request focus again.
                    if (mAudioManagerHelper.isAudioDucked()) {

                        mAudioManagerHelper.setTargetVolume(mAudioManagerHelper.getOriginalVolume());
                        mAudioManagerHelper.setStepUpIncrement(1);
                        mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(STREAM_MUSIC));

                        mHandler.post(mDuckUpVolumeRunnable);

                        // The ducked flag is cleared as soon as the ramp is posted, not when it
                        // finishes.
                        mAudioManagerHelper.setAudioDucked(false);
                    }
                    else {
                        mAudioManagerHelper.setAudioFocus(true);
                    }

                    break;

            }
        }
    };


    /**
     * Each pass raises the volume by one step and reads the stream volume back, so the next
     * comparison uses the real volume. It reposts itself every 50 ms until the target is reached.
     */
    private Runnable mDuckUpVolumeRunnable = new Runnable() {

        @Override
        public void run() {

            if (mAudioManagerHelper.getCurrentVolume() < mAudioManagerHelper.getTargetVolume()) {
                mAudioManager.setStreamVolume(STREAM_MUSIC, mAudioManagerHelper.getCurrentVolume() + mAudioManagerHelper.getStepUpIncrement(), 0);
                mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(STREAM_MUSIC));
                mHandler.postDelayed(this, 50L);
            }
        }
    };

    /**
     * Mirrors the upward ramp: it steps down and reads the volume back each 50 ms until the
     * current volume is no longer above the target.
     */
    private Runnable mDuckDownVolumeRunnable = new Runnable() {

        @Override
        public void run() {

            if (mAudioManagerHelper.getCurrentVolume() > mAudioManagerHelper.getTargetVolume()) {
                mAudioManager.setStreamVolume(STREAM_MUSIC, mAudioManagerHelper.getCurrentVolume() - mAudioManagerHelper.getStepDownIncrement(), 0);
                mAudioManagerHelper.setCurrentVolume(mAudioManager.getStreamVolume(STREAM_MUSIC));
                mHandler.postDelayed(this, 50L);
            }
        }
    };

    /**
     * Binding returns no interface; callers reach the service through the reference onStartCommand
     * stores in PulseApplication.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs once per service instance, before any onStartCommand. The notification receiver is
     * created here but only registered in onStartCommand. The flags start in the stopped state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mHandler = new Handler();
        mApp = PulseApplication.getInstance();
        mPlaybackHelper = new PlaybackHelper();
        mApp.setMusicServiceRunning(true);
        initNotificationBroadcastReceiver();
        isFirstRun = true;
        isMusicStarted = false;
        isMusicPaused = false;
        isMusicStopped = true;
    }

    /**
     * Every start command requests focus again and rebuilds the player through initMediaPlayer, so
     * each start reloads the current song from the beginning of preparation.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mApp.setMusicService(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A new helper per start command discards any earlier ducked or focus state.
        mAudioManagerHelper = new AudioManagerHelper();
        // If focus is refused, requestAudioFocus asks the service to stop and shows a toast, but
        // the lines below still run.
        mAudioManagerHelper.setAudioFocus(requestAudioFocus());

        initMediaPlayer();

        mMediaButtonReceiverComponent = new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName());
        // Media button events are routed to HeadsetButtonsReceiver; the same component is used by
        // initRemoteControlClient, so this line must run before it.
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        initRemoteControlClient();
        mNotificationHelper = NotificationHelper.getInstance();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The receivers are registered on the first start command only, so a later one does not
        // deliver each action twice, and onDestroy unregisters all of them.
        if (mHeadsetPlugBroadcastReceiver == null) {
            mHeadsetPlugBroadcastReceiver = new HeadsetPlugBroadcastReceiver();
            registerReceiver(mHeadsetPlugBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

            registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(PulseApplication.ACTION_PLAY_PAUSE));
            registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(PulseApplication.ACTION_STOP));
            registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(PulseApplication.ACTION_NEXT));
            registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(PulseApplication.ACTION_PREVIOUS));
            registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(PulseApplication.ACTION_LAUNCH_PLAYBACK));
        }

        Handler handler = new Handler();

        AudioManager.OnAudioFocusChangeListener regainAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        forceStartMusicPlayer();
                        break;
                }
            }
        };

        // If the process is killed, the system will not recreate the service until another start
        // command arrives.
        return START_NOT_STICKY;
    }

    /**
     * Initializes {@link MediaPlayer} and {@link EqualizerHelper}.
     */
    private void initMediaPlayer() {

        // The previous player is released before a new one is created. The new player gets its own
        // audio session id, which initAudioFX reads, so effects are attached only after creation.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(STREAM_MUSIC);
        // A partial wake lock keeps the CPU running while the player plays with the screen off.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        initAudioFX();
        prepareMediaPlayer();
    }

    /**
     * Sets the current song as data source of {@link MediaPlayer} and prepares it asynchronously.
     */
    private void prepareMediaPlayer() {

        // The song id is appended to the external audio content URI; for example, id 42 becomes
        // that URI with "/42" added.
        Uri track = ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                mApp.getCurrentSongId());

        try {
            // reset returns the player to idle, so setDataSource is allowed whatever state the
            // previous track left it in.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getApplicationContext(), track);

            // The result arrives in mOnPreparedListener. On either exception a toast is shown and
            // the state flags stay unchanged.
            mMediaPlayer.prepareAsync();// prepare async to not block main thread
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);

        }
        catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Requested song is not available", Toast.LENGTH_SHORT).show();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to play song", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initializes {@link RemoteControlClientCompat}.
     */
    private void initRemoteControlClient() {
        // The client is created and registered only once per service. Its PendingIntent broadcasts
        // media-button intents to the component built in onStartCommand.
        if (mRemoteControlClientCompat == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setComponent(mMediaButtonReceiverComponent);
            mRemoteControlClientCompat = new RemoteControlClientCompat(
                    PendingIntent.getBroadcast(mContext, /*requestCode*/ 0, intent, /*flags*/ 0));
            RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        }

        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        // Flags for the media transport control that this client supports.
        int flags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_STOP;

        // These flags tell the lock screen which transport buttons to show: previous, next, play,
        // pause and stop.
        mRemoteControlClientCompat.setTransportControlFlags(flags);
    }

    /**
     * prepares {@link RemoteControlClientCompat} based on information from passed in @param song.
     *
     * @param song
     */
    private void prepareRemoteControlClient(Song song) {
        // song must be non-null. Artwork is loaded from the album id; a non-numeric id or
        // unreadable art falls back to the bundled drawable.
        Bitmap bitmap;
        try {
            Long pickedAlbumId = Long.parseLong(song.getAlbumId());
            Uri sArtworkUri = MusicUtils.getMediaArt(pickedAlbumId);
            bitmap = MediaStore.Images.Media.getBitmap (getContentResolver(), sArtworkUri);

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.artist_unkown);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.artist_unkown);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.artist_unkown);
        }

            // Passing true starts from empty metadata, so no field from the previous track carries
            // over.
            mRemoteControlClientCompat.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist())   // String
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle()) // String
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,  song.getAlbum())      // String
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration())    // long
                    .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap) // Album art as Bitmap
                    .apply();

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    /**
     * Initialized {@link EqualizerHelper}.
     */
    public void initAudioFX() {

        // The supported flag is set first and reset to false if constructing or initializing the
        // equalizer throws. mEqualizerHelper can already be assigned when only initAudioEffect
        // fails. Every caught type is a RuntimeException, so the last catch covers any other
        // runtime failure.
        try {
            mApp.setEqualizerSupported(true);
            mEqualizerHelper =
                    new EqualizerHelper(mContext, mMediaPlayer.getAudioSessionId(), mApp.isEqualizerEnabled(mContext));
            getEqualizerHelper().initAudioEffect();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        }
    }

    /**
     * Posts a loop that, while the player is not playing, calls start and republishes metadata,
     * the notification and broadcasts, then repeats after 100 ms. Once it sees the player playing,
     * it sets isMpStarted and stops reposting. The runnable field is replaced on each call, and
     * removeCallbacks acts on the newest one.
     */
    private void forceStartMusicPlayer() {
        runnable = new Runnable() {

            @Override
            public void run() {
                if (isMpStarted != true) {
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                        isMusicStarted = true;
                        isMusicPaused = false;
                        isMusicStopped = false;
                        Song song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());

                        prepareRemoteControlClient(song);
                        updateNotification();
                        sendBroadcast(PulseApplication.BROADCAST_UPDATE_SONG);
                        sendBroadcastForWidget();
                        mHandler.postDelayed(runnable, 100);
                        Log.d(TAG, "Media Player is not started yet");
                    }
                    else {
                        isMpStarted = true;
                    }
                }
                else {
                    mHandler.removeCallbacks(runnable);
                    Log.d(TAG, "Media Player started, removing callbacks");
                }
            }
        };
        mHandler.post(runnable);
    }


    /**
     * Requests audio focus from {@link AudioManager}.
     *
     * @return boolean, true if audio focus is given false otherwise.
     */
    private boolean requestAudioFocus() {

        boolean audioFocusResult = false;
        // Requests permanent focus on the music stream. Focus changes are delivered to
        // mAudioFocusChangeListener, and onDestroy abandons focus with that same listener.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                // Use the music stream.
                STREAM_MUSIC,
                // Request Audio Focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusResult = true;
        }
        else {
            // On refusal the service asks to stop itself, the user is told to close other audio
            // apps, and the method returns false.
            stopSelf();
            Toast.makeText(mContext, R.string.close_other_audio_apps, Toast.LENGTH_LONG).show();
            audioFocusResult = false;
        }

        return audioFocusResult;
    }

    /**
     * Checks if audio focus is there and if not then request focus from {@link AudioManager}.
     *
     * @return boolean, true if audio focus is given or has been given, false otherwise.
     */
    private boolean checkAndRequestAudioFocus() {

        boolean audioFocusResult = false;
        // Relies on the helper's cached flag, so the system is asked only after a loss case has
        // cleared it. A refusal shows this toast in addition to the one from requestAudioFocus.
        if (!mAudioManagerHelper.hasAudioFocus()) {
            audioFocusResult = requestAudioFocus();
            if (!audioFocusResult) {
                Toast.makeText(mContext, R.string.unable_to_get_audio_focus, Toast.LENGTH_LONG).show();
                audioFocusResult = false;
            }
        }
        else {
            audioFocusResult = true;
        }

        return audioFocusResult;
    }

    public void setMediaPlayerLooping(boolean isLooping) {
        Log.d(TAG, "setMediaPlayerLooping: false");
        // Clearing looping lets the completion listener run again after REPEAT_ONE turned it on.
        mMediaPlayer.setLooping(isLooping);
    }

    /**
     * Reloads the song at the current index without moving it, creating a new player if none
     * exists.
     */
    public void skipToTrack() {
        if (mMediaPlayer != null) {
            prepareMediaPlayer();
        }
        else {
            initMediaPlayer();
        }
    }


    public void skipToNextTrack() {

        // The index is saved so the player reloads only if determineNextSongIndex actually moved
        // it. For example, index 4 staying at 4 leaves the current track playing untouched.
        int currIndex = mApp.getCurrentSongIndex();

        mApp.determineNextSongIndex(mContext, false);

        if (mApp.getCurrentSongIndex() != currIndex) {
            if (mMediaPlayer != null) {
                prepareMediaPlayer();
            }
            else {
                initMediaPlayer();
            }
        }
    }

    public void skipToNextTrackManuallyWhenRepeatOneIsOne() {

        int currIndex = mApp.getCurrentSongIndex();

        // Same as skipToNextTrack, except that it passes true to determineNextSongIndex.
        mApp.determineNextSongIndex(mContext, true);

        if (mApp.getCurrentSongIndex() != currIndex) {
            if (mMediaPlayer != null) {
                prepareMediaPlayer();
            }
            else {
                initMediaPlayer();
            }
        }
    }

    public void skipToPreviousTrack() {

        int currIndex = mApp.getCurrentSongIndex();

        // Works like skipToNextTrack but uses determinePreviousSongIndex; the player reloads only
        // if the index changed.
        mApp.determinePreviousSongIndex(mContext, false);

        if (mApp.getCurrentSongIndex() != currIndex) {
            if (mMediaPlayer != null) {
                prepareMediaPlayer();
            }
            else {
                initMediaPlayer();
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Playing: pauses and saves the position. Paused: resumes from the paused spot. Stopped:
     * returns to index 0 unless after a focus interruption, then prepares again, and onPrepared
     * sets the started state. The broadcasts are sent in all cases.
     */
    public void toggleMediaPlayerState() {
        if (isMusicStarted) {
            mMediaPlayer.pause();
            PreferencesUtil.getInstance().setCurrentSongSeekPos(mContext, mMediaPlayer.getCurrentPosition());
            isMusicStarted = false;
            isMusicPaused = true;
            updateNotification();
            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
        }
        else if (isMusicPaused) {
            mMediaPlayer.start();
            isMusicStarted = true;
            isMusicPaused = false;
            updateNotification();
            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
        }
        else if (isMusicStopped) {

            // Restarting from a stop begins the queue at its first song.
            if (!isAudioFocusInterruption) {
                mApp.setCurrentSongIndex(0);
            }

            isAudioFocusInterruption = false;

            if (mMediaPlayer != null) {
                prepareMediaPlayer();
            }
            else {
                initMediaPlayer();
            }
        }
        sendBroadcast(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE);
        sendBroadcastForWidget();
    }

    /**
     * Checks the player itself instead of the flags, and sends nothing when it is not playing.
     */
    public void pauseMediaPlayer() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            PreferencesUtil.getInstance().setCurrentSongSeekPos(mContext, mMediaPlayer.getCurrentPosition());
            isMusicStarted = false;
            isMusicPaused = true;
            updateNotification();
            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
            sendBroadcast(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE);
            sendBroadcastForWidget();
        }
    }

    public boolean isMusicStarted() {
        return isMusicStarted;
    }

    public boolean isMusicPaused() {
        return isMusicPaused;
    }

    public boolean isMusicStopped() {
        return isMusicStopped;
    }

    public EqualizerHelper getEqualizerHelper() {
        return mEqualizerHelper;
    }

    /**
     * Calls for updating foreground notification.
     */
    private void updateNotification() {
        // The first call promotes the service to the foreground and clears isFirstRun, so any
        // preparation after that starts at 0. Later calls re-post the rebuilt notification under
        // the same id.
        if (isFirstRun) {
            startForeground(NOTIFICATION_ID, mNotificationHelper.buildNotification(this));
            isFirstRun = false;
        }
        else {
            Notification notification = mNotificationHelper.buildNotification(this);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Calls for cancelling foreground notification.
     */
    public void cancelNotification() {
        // The manager is set only in onStartCommand, so this does nothing if no start command ran.
        // stopForeground(true) also removes the notification.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            stopForeground(true);
        }
    }

    /**
     * Sends an intent carrying only the action, with no extras; receivers registered for these
     * action strings refresh themselves.
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Sends an explicit update intent to WidgetProviderCard carrying the ids of every placed card
     * widget, so all of them refresh. The id array is empty when none are placed.
     */
    private void sendBroadcastForWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName thisWidget = new ComponentName(mContext, WidgetProviderCard.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(MusicService.this, WidgetProviderCard.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(intent);
    }

    /**
     * {@link BroadcastReceiver} for handling changes from notification of foreground service.
     */
    private void initNotificationBroadcastReceiver() {
        // Handles the five actions registered in onStartCommand. For play/pause, the analytics
        // event is chosen before toggling, so it records the action about to happen.
        mNotificationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                switch (intent.getAction()) {
                    case PulseApplication.ACTION_PLAY_PAUSE:
                        if (isMusicStarted()) {
                            AnalyticsUtils.sendEvent(getString(R.string.event_category_notification),
                                    getString(R.string.event_action_pause), true);
                        }
                        else {
                            AnalyticsUtils.sendEvent(getString(R.string.event_category_notification),
                                    getString(R.string.event_action_play), true);
                        }
                        toggleMediaPlayerState();
                        break;
                    case PulseApplication.ACTION_STOP:
                        // Pausing first stops playback and saves the position before the service
                        // stops.
                        if (isMusicStarted()) {
                            toggleMediaPlayerState();
                        }
                        // The position is kept for the next start, unless the queue's end stopped
                        // the player.
                        if (!isMusicStopped()) {
                            PreferencesUtil.getInstance().setCurrentSongSeekPos(mContext, mMediaPlayer.getCurrentPosition());
                        }

                        // stopSelf leads to onDestroy, which stores the queue and releases the
                        // player, focus and receivers.
                        stopSelf();
                        stopForeground(true);
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_notification),
                                getString(R.string.event_action_close), true);
                        break;
                    case PulseApplication.ACTION_NEXT:
                        skipToNextTrack();
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_notification),
                                getString(R.string.event_action_next), true);
                        break;
                    case PulseApplication.ACTION_PREVIOUS:
                        skipToPreviousTrack();
                        AnalyticsUtils.sendEvent(getString(R.string.event_category_notification),
                                getString(R.string.event_action_previous), true);
                        break;
                    case PulseApplication.ACTION_LAUNCH_PLAYBACK:
                        Intent playingSongIntent = new Intent(MusicService.this, MusicLibraryActivityNew.class);
                        // Starting an activity from a service context requires a new task.
                        playingSongIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(playingSongIntent);
                        break;
                }
            }
        };
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Stores the queue, resets the flags to stopped, removes the notification and releases the
     * equalizer, focus, media button routing, receivers and player. The unregister calls expect
     * onStartCommand to have registered both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mApp.setMusicServiceRunning(false);
        mApp.commitQueueToDb(null);
        isFirstRun = true;
        isMusicStarted = false;
        isMusicPaused = false;
        isMusicStopped = true;
        cancelNotification();

        try {
            // Wrapped so that a missing or failing equalizer does not block the rest of the
            // cleanup.
            mEqualizerHelper.releaseEQObjects();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        mAudioManagerHelper.setAudioFocus(false);
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        // The component is rebuilt from the same package and class name, so it matches the one
        // registered in onStartCommand.
        mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(
                getPackageName(), HeadsetButtonsReceiver.class.getName()));
        unregisterReceiver(mNotificationBroadcastReceiver);
        unregisterReceiver(mHeadsetPlugBroadcastReceiver);

        mAudioManager = null;
        mMediaButtonReceiverComponent = null;
        mRemoteControlClientCompat = null;
        mNotificationHelper = null;
        mEqualizerHelper = null;
        // Releases the player's native resources, and the reference is cleared afterwards.
        mMediaPlayer.release();
        mMediaPlayer = null;
        mRemoteControlClientCompat = null;
        mPlaybackHelper = null;
        mNotificationManager = null;
    }
}
