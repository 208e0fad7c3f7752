/*
 * Robolectric tests that drive the music app's screens and its playback service together, checking
 * the shadow MediaPlayer's data source and playing state against the titles on the song strip and
 * the now-playing pager. Songs are added to an installed media store before each test. Tests then
 * tap rows and buttons, click notification views, send headset keys and sensor events, and change
 * audio focus. The service never starts by itself: runStartedServices hands every queued start
 * intent to one controller, as the system would. Time moves only through settle, idleFor and
 * settleUntil, which step the main looper in 20 ms frames once the choreographer is paused.
 * restartProcess and startAgain clear the application's statics and relaunch from the splash
 * screen, which tests the saved queue and position.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elvefen.pulsemusic.activities.AlbumSongsActivity;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.activities.SearchActivity;
import com.elvefen.pulsemusic.activities.SplashActivity;
import com.elvefen.pulsemusic.adapters.AlbumAdapter;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.broadcastreceivers.HeadsetButtonsReceiver;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.utility.CircularSeekBar;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.DialView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Ids returned by addSong. Row 0 of the songs list is the shuffle row, so rows 1, 2 and 3 hold
     * alpha, bravo and charlie; the tests rely on that order.
     */
    private int alpha, bravo, charlie;
    /**
     * Reassigned by startApp and startAgain; click, icon and stripTitle all read from it, so after
     * a relaunch they follow the new screen.
     */
    private MusicLibraryActivityNew main;
    /**
     * Set by the latest runStartedServices; closeFromTheNotification destroys the service through
     * it, so a service run has to come first.
     */
    private ServiceController<MusicService> serviceController;

    @Before
    public void setUp() {
        // The media store has to be in place before addSong. Durations are in ms (Bravo's 180000
        // is three minutes). Alpha and Bravo share album "One", which is why play-all on the first
        // album queues exactly those two.
        installMediaStore();
        alpha = addSong("Alpha", "Ann", "One", 200000);
        bravo = addSong("Bravo", "Bob", "One", 180000);
        charlie = addSong("Charlie", "Cat", "Two", 160000);
    }

    @Test
    public void tappingTheSecondSongPlaysItAndShowsIt() {
        playSecondSong();

        assertPlaying(bravo, "Bravo");
    }

    @Test
    public void shuffleRowAndPlayAllPlayAndTheDetailAndSearchStripsControlIt() {
        main = startApp();
        // Row 0 is the shuffle row, so waiting for its holder is enough here.
        idleUntil(() -> songList(main) != null && songList(main).findViewHolderForAdapterPosition(0) != null);
        // From here a frame runs only when the test moves the clock.
        ShadowChoreographer.setPaused(true);

        songList(main).findViewHolderForAdapterPosition(0).itemView.performClick(); // "Shuffle all"
        // The click only asks for a start; once it is delivered the queue holds all three ids in
        // shuffled order, so they are compared as sets, and the player must have loaded the
        // queue's first entry.
        runStartedServices();
        ArrayList<Integer> queue = pulse().getCurrentQueue();
        assertEquals(new HashSet<>(Arrays.asList(alpha, bravo, charlie)), new HashSet<>(queue));
        assertEquals(playable(queue.get(0)), shadowOf(player()).getDataSource());

        tapFirstAlbum(); // album "One"
        AlbumSongsActivity album = follow(main);
        settleUntil(() -> ((RecyclerView) album.findViewById(R.id.recyclerview)).getAdapter() != null);
        album.findViewById(R.id.fab).performClick(); // play all
        // Play-all must replace the shuffled queue with the album's songs in order, [alpha,
        // bravo].
        settle();
        assertEquals(Arrays.asList(alpha, bravo), pulse().getCurrentQueue());
        assertTrue(player().isPlaying());
        assertEquals(playable(alpha), shadowOf(player()).getDataSource());
        assertEquals("Alpha", text(album, R.id.tv_strip_title));
        // The album screen's strip pauses the same service player that the main screen drives.
        album.findViewById(R.id.iv_play_pause).performClick();
        settle();
        assertFalse(player().isPlaying());

        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_search));
        // follow yields the activity that main has just started, here the search screen.
        SearchActivity search = follow(main);
        settle();
        // The search screen's strip shows the song chosen elsewhere, and its button resumes it,
        // since every strip controls the one service.
        assertEquals("Alpha", text(search, R.id.tv_strip_title));
        search.findViewById(R.id.iv_play_pause).performClick();
        settle();
        assertTrue(player().isPlaying());
    }

    /** A paused screen's strip stops following the song, and follows it again once resumed. */
    @Test
    public void theStripSeekBarsStopWhileTheirScreenIsPausedAndGoOnOnResume() {
        // Each screen in turn is paused, held for 3 s while the song plays on, then resumed.
        playSecondSong();
        tapFirstAlbum();
        AlbumSongsActivity album = follow(main);
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_search));
        SearchActivity search = follow(main);
        settle();

        for (Activity screen : Arrays.asList(main, album, search)) {
            SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            // Progress is read right after onPause and must not move during the 3 s that follow.
            int shown = bar.getProgress();
            idleFor(3000);
            assertEquals(shown, bar.getProgress());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
            idleFor(1000);
            // Within a second of onResume the bar is back to the player's position in whole
            // seconds; at 7400 ms it shows 7.
            assertEquals(player().getCurrentPosition() / 1000, bar.getProgress());
        }
    }

    @Test
    public void theStripIconsAreDrawnAfterThePanelIsExpandedAndCollapsed() {
        playSecondSong();

        slideUpAndDown(main);
        // 255 is full opacity: once the panel has opened and closed, the strip's play icon must be
        // drawn solid, not left faded.
        assertEquals(255, ((ImageView) main.findViewById(R.id.iv_play_pause)).getImageAlpha());

        tapFirstAlbum();
        AlbumSongsActivity album = follow(main);
        slideUpAndDown(album);
        assertEquals(255, ((ImageView) album.findViewById(R.id.iv_play_pause)).getImageAlpha());
    }

    @Test
    public void nextPreviousPauseAndPlayMoveThePlayerAndTheScreen() {
        playSecondSong();

        // From Bravo, next gives Charlie; two previous taps then step back one song each to Alpha.
        click(R.id.imgNextSong);
        assertPlaying(charlie, "Charlie");
        click(R.id.imgPreviousSong);
        click(R.id.imgPreviousSong);
        assertPlaying(alpha, "Alpha");

        // The panel's fab pauses; icon compares the drawable's resource id, not its pixels.
        click(R.id.fab);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play, icon(R.id.iv_play_pause));
        click(R.id.iv_play_pause);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pause, icon(R.id.iv_play_pause));
        // lastAnalytics joins the two named fields of the latest logged event; the strip button
        // logs Play, then Pause.
        assertEquals("Song strip Action: Play", lastAnalytics("Category", "Label"));
        click(R.id.iv_play_pause);
        assertFalse(player().isPlaying());
        assertEquals("Song strip Action: Pause", lastAnalytics("Category", "Label"));
    }

    @Test
    public void repeatCyclesOffAllOneAndNextAtTheEndFollowsIt() {
        playSecondSong();
        click(R.id.imgNextSong);
        // With repeat off, next on the last song leaves it playing.
        click(R.id.imgNextSong); // off: the last song stays
        assertPlaying(charlie, "Charlie");

        // Each tap moves repeat along off, all, one, off, changing the icon and logging the new
        // mode.
        click(R.id.imgRepeat);
        assertEquals(R.drawable.repeat_on, icon(R.id.imgRepeat));
        assertEquals("Repeat all", lastAnalytics("Label", "Value"));
        click(R.id.imgNextSong); // all: wraps to the first
        assertPlaying(alpha, "Alpha");

        click(R.id.imgRepeat);
        assertEquals(R.drawable.repeat_single_on, icon(R.id.imgRepeat));
        assertEquals("Repeat one", lastAnalytics("Label", "Value"));
        // Repeat one affects only a song's natural end; a tap on next still moves to the next
        // song.
        click(R.id.imgNextSong); // one: a tap on next still moves
        assertPlaying(bravo, "Bravo");

        click(R.id.imgRepeat);
        assertEquals(R.drawable.repeat_off, icon(R.id.imgRepeat));
        assertEquals("Repeat none", lastAnalytics("Label", "Value"));
    }

    @Test
    public void theCircularBarTheDialAndHoldingSeek() {
        playSecondSong();

        // The arc maps linearly onto the song: 180 of 360 degrees of Bravo's 180000 ms is 90000
        // ms, with 1 s of slack.
        dragBarTo(180); // half way round
        assertEquals(90000, player().getCurrentPosition(), 1000);

        DialView dial = (DialView) main.findViewById(R.id.dialView);
        // A 400 px square puts the dial's centre at (200, 200), so the touch points have a known
        // geometry.
        layOut(dial, 400);
        int before = player().getCurrentPosition();
        // (200, 80) is 120 px above the centre and (320, 200) is 120 px to its right, a quarter
        // turn clockwise.
        touch(dial, MotionEvent.ACTION_DOWN, 200, 80); // on the ring, at the top
        touch(dial, MotionEvent.ACTION_MOVE, 320, 200); // a quarter turn clockwise: 2 s on
        touch(dial, MotionEvent.ACTION_UP, 320, 200);
        settle();
        // The 300 ms slack covers the 200 ms that settle lets play after the drag.
        assertEquals(2000, player().getCurrentPosition() - before, 300); // and the time it played

        before = player().getCurrentPosition();
        // A one-second hold must move playback more than 3 s either way, and playback keeps going
        // after it.
        hold(R.id.imgFastForward);
        assertTrue(player().getCurrentPosition() > before + 3000);
        before = player().getCurrentPosition();
        hold(R.id.imgFastBackward);
        assertTrue(player().getCurrentPosition() < before - 3000);
        assertTrue(player().isPlaying());
    }

    @Test
    public void swipingThePagerChangesTheSong() {
        playSecondSong();

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, true); // where a swipe ends
        // Page 2 of the pager is queue index 2, Charlie.
        settle();

        assertPlaying(charlie, "Charlie");
    }

    @Test
    public void theNotificationShowsTheSongAndItsNextSkips() {
        playSecondSong();
        // notificationView applies the latest notification afresh each time, so every check
        // fetches it again.
        assertEquals("Bravo", notificationTitle());

        notificationView().findViewById(R.id.notification_base_next).performClick();
        settle();

        assertPlaying(charlie, "Charlie");
        assertEquals("Charlie", notificationTitle());
        notificationView().findViewById(R.id.notification_base_play).performClick();
        settle();
        assertFalse(player().isPlaying());
        assertEquals("Notification Action: Pause", lastAnalytics("Category", "Label"));
        notificationView().findViewById(R.id.notification_base_play).performClick();
        settle();
        assertTrue(player().isPlaying());
        assertEquals("Notification Action: Play", lastAnalytics("Category", "Label"));
    }

    /** Two songs tapped before the system runs the service start it twice; next still skips one. */
    @Test
    public void aSecondStartKeepsEachNotificationActionSingle() {
        main = startApp();
        idleUntil(() -> songList(main) != null && songList(main).findViewHolderForAdapterPosition(3) != null);
        ShadowChoreographer.setPaused(true);
        // Two taps queue two starts before the service runs; both are delivered together, and the
        // later tap, Alpha, wins.
        for (int row : new int[] { 2, 1 }) {
            songList(main).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_song_detail).performClick();
            settle();
        }
        runStartedServices();
        assertPlaying(alpha, "Alpha");

        notificationView().findViewById(R.id.notification_base_next).performClick();
        settle();
        // One next moves exactly one song, so the second start did not register the action twice.
        assertPlaying(bravo, "Bravo");
    }

    @Test
    public void aHeadsetNextButtonSkips() {
        playSecondSong();

        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        // A full press is a down and an up, and together they give one skip.
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);

        assertPlaying(charlie, "Charlie");
    }

    @Test
    public void unplugAndFocusLossPauseAndAShortLossDucks() {
        playSecondSong();
        // A state of 0 in the headset-plug broadcast means unplugged.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play, icon(R.id.iv_play_pause));

        click(R.id.iv_play_pause);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the service's last focus request, so focus changes can be fed
        // to it directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play, icon(R.id.iv_play_pause));

        click(R.id.iv_play_pause);
        // From a volume of 10, ducking must halve it to 5 within a second while playback
        // continues, and a gain must bring it back to 10.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        idleFor(1000);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idleFor(1000);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shakingThePhoneSkipsToTheNextSong() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the service starts, so it is present when the app asks
        // for one.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        playSecondSong();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 30f, 0f, 9.8f }).build());
        settle();

        assertPlaying(charlie, "Charlie");
    }

    @Test
    public void aNewStartRestoresTheQueueAndTheSong() {
        playSecondSong();
        click(R.id.imgNextSong);
        closeFromTheNotification();
        // The queue is written off the main thread, so the test waits until all three entries are
        // stored.
        settleUntil(() -> new DatabaseUtilsV2(app()).retrieveQueue().size() == 3);

        PulseApplication restarted = restartProcess();
        assertEquals(Arrays.asList(alpha, bravo, charlie), restarted.getCurrentQueue());
        // After one next from Bravo, Charlie is index 2; the new application reads the queue and
        // index back from storage.
        assertEquals(2, restarted.getCurrentSongIndex());

        startAgain();
        // Strip and pager show Charlie before any service exists; the tap on play starts one.
        assertEquals("Charlie", stripTitle());
        assertEquals("Charlie", nowPlayingTitle());
        click(R.id.iv_play_pause);
        runStartedServices();
        assertPlaying(charlie, "Charlie");
    }

    @Test
    public void aNewStartShowsAndResumesThePausedPositionAndANewSongStartsAtZero() {
        playSecondSong();
        // 120 of 360 degrees of Bravo's 180000 ms is 60000 ms.
        dragBarTo(120); // a minute into Bravo's three
        click(R.id.iv_play_pause);
        int paused = player().getCurrentPosition();

        restartProcess();
        startAgain();
        assertShownAndResumedAt(paused);

        // The saved position must be within 1 s of where playback was paused.
        closeFromTheNotification(); // it pauses first, a moment later
        int closed = pulse().getCurrentSongSeekPosition(app());
        assertEquals(paused, closed, 1000);
        startAgain();
        assertShownAndResumedAt(closed);

        click(R.id.imgNextSong);
        assertPlaying(charlie, "Charlie");
        // A song reached by next after the pause must start at 0, not at Bravo's old position.
        restartProcess();
        startAgain();
        assertEquals("Charlie", stripTitle());
        assertShownAndResumedAt(0);
    }

    private void assertShownAndResumedAt(int position) {
        // The bar shows whole seconds: 60000 ms gives 60; the label goes through the same
        // converter the app uses.
        assertEquals(position / 1000, ((SeekBar) main.findViewById(R.id.seekbar)).getProgress());
        assertEquals(Converter.convertMillisToMinsSecs(position), text(main, R.id.txtStartSeekbar));
        click(R.id.iv_play_pause);
        runStartedServices();
        assertTrue(player().isPlaying());
        // Resumed playback must start within 1 s of the shown position.
        assertEquals(position, player().getCurrentPosition(), 1000);
    }

    /** With the service closed, a swipe or a button on the now-playing screen starts it once. */
    @Test
    public void afterTheServiceIsClosedASwipeOrAButtonStartsItOnce() {
        playSecondSong();
        // Row 1 starts a new queue on Alpha.
        songList(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_song_detail).performClick();
        settle(); // a new queue playing Alpha
        closeFromTheNotification();
        // A repeat change made while no service runs must still stick.
        click(R.id.imgRepeat); // all, with no service
        assertEquals(R.drawable.repeat_on, icon(R.id.imgRepeat));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, true);
        settle();
        // The swipe to page 1 queues a start for Bravo; after it, one next must reach Charlie, so
        // only one start was made.
        runStartedServices();
        assertPlaying(bravo, "Bravo");
        notificationView().findViewById(R.id.notification_base_next).performClick();
        settle();
        assertPlaying(charlie, "Charlie"); // one step, not two

        closeFromTheNotification();
        // Previous from Charlie with the service closed also starts it once.
        click(R.id.imgPreviousSong);
        runStartedServices();
        assertPlaying(bravo, "Bravo");
        notificationView().findViewById(R.id.notification_base_next).performClick();
        settle();
        assertPlaying(charlie, "Charlie");
    }

    /** The now-playing play waits for a song that fails to start; its screen then closes. */
    @Test
    public void closingAScreenWhileItsPlayWaitsForAFailingSongIsSafe() {
        playSecondSong();
        closeFromTheNotification();
        // Bravo's file now throws when the player loads it, so play never reaches a started state.
        ShadowMediaPlayer.addException(playable(bravo), new IOException("unreadable file"));
        tapFirstAlbum();
        ActivityController<AlbumSongsActivity> album = Robolectric.buildActivity(AlbumSongsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();

        // The fab inside the album screen's playback container is the one that waits for the
        // failed start.
        album.get().findViewById(R.id.playback_container).findViewById(R.id.fab).performClick();
        runStartedServices();
        assertFalse(service().isMusicStarted());
        album.get().finish();
        // The screen is finished and taken through its lifecycle while that play still waits.
        album.pause().stop().destroy();
        settle(); // the play's redraws of the now-playing page end with it

        // After the settle, main still shows Bravo on its strip.
        assertEquals("Bravo", stripTitle());
    }

    /** What a song's end leads to at the end of the queue: off stops, all wraps, one replays. */
    @Test
    public void theEndOfTheQueueFollowsTheRepeatMode() {
        playSecondSong();
        click(R.id.imgNextSong);

        // 359 of 360 degrees of Charlie's 160000 ms is about 159556 ms, so the 3 s idle runs past
        // the end.
        dragBarTo(359);
        idleFor(3000);
        assertFalse(player().isPlaying());
        // With repeat off the end stops playback, keeps index 2 and shows the play icon.
        assertEquals(2, pulse().getCurrentSongIndex());
        assertEquals(R.drawable.play, icon(R.id.iv_play_pause));

        click(R.id.imgRepeat); // all
        click(R.id.iv_play_pause); // after a stop, play starts the queue again
        assertPlaying(alpha, "Alpha");
        // With repeat all, previous on the first song wraps to the last.
        click(R.id.imgPreviousSong); // all: from the first back to the last
        assertPlaying(charlie, "Charlie");
        dragBarTo(359);
        idleFor(3000);
        // With repeat all, Charlie's end wraps round to Alpha.
        assertPlaying(alpha, "Alpha");

        click(R.id.imgPreviousSong);
        click(R.id.imgRepeat); // one
        dragBarTo(359);
        idleFor(3000);
        assertPlaying(charlie, "Charlie");
        // With repeat one, the end replays Charlie, and the player is set to loop.
        assertTrue(player().isLooping());
    }

    /** Another app takes the focus for good after the queue's end stopped it: play starts it again. */
    @Test
    public void aFocusLossAfterTheQueueEndedLeavesItStopped() {
        playSecondSong();
        click(R.id.imgNextSong);
        dragBarTo(359);
        idleFor(3000);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // This focus loss arrives after the queue's end has already stopped playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        click(R.id.iv_play_pause);
        // Play from that stopped state restarts the queue at Alpha.
        assertPlaying(alpha, "Alpha");
    }

    // ---- helpers

    /** From the app's start, taps the second row of the songs list and runs the service it starts. */
    private void playSecondSong() {
        main = startApp();
        idleUntil(() -> songList(main) != null && songList(main).findViewHolderForAdapterPosition(3) != null);
        // The screen is laid out. From here frames run only when the test moves the clock, so the
        // spinning dial does not drive the clock (and the song to its end) while the looper idles.
        ShadowChoreographer.setPaused(true);
        // Row 2 is Bravo, as the fields' order gives.
        songList(main).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_song_detail).performClick();
        runStartedServices();
    }

    /** Runs the service with every start the app asked for, as the system would. */
    private void runStartedServices() {
        // The loop hands over every further start, counting ids on from 2, until no start intent
        // is left.
        serviceController = runStartedService();
        Intent intent;
        for (int id = 2; (intent = shadowOf(app()).getNextStartedService()) != null; id++) {
            serviceController.withIntent(intent).startCommand(0, id);
        }
        settle();
    }

    /**
     * Ends the process as the system does, with no callbacks: no statics survive, and the framework
     * creates and starts the application again.
     */
    private static PulseApplication restartProcess() {
        // The old activities are never destroyed, so the flag is cleared to stop their polling.
        pulse().setMusicServiceRunning(false); // the old screens' pollers, which live on here, stop
        // Static fields of the old process are cleared by reflection, as a killed process would
        // lose them.
        resetStatic(PulseApplication.class, "mMusicService", null);
        resetStatic(PulseApplication.class, "mSongQueueList", null);
        resetStatic(PulseApplication.class, "pulseApplication", null);
        try {
            // newApplication attaches the new instance but does not call onCreate, so it is called
            // here by hand.
            PulseApplication restarted = (PulseApplication) Instrumentation.newApplication(PulseApplication.class, app().getBaseContext());
            restarted.onCreate();
            return restarted;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The notification's close button, and the system ending the service that stopped itself. */
    private void closeFromTheNotification() {
        // The collapse button stops the service by itself; the test checks that, then destroys it
        // as the system would.
        notificationView().findViewById(R.id.notification_base_collapse).performClick();
        settle();
        assertTrue(shadowOf(service()).isStoppedBySelf());
        serviceController.destroy();
        settle();
    }

    /** Opens the app again from its launcher activity (the permission was granted before). */
    private void startAgain() {
        // follow gives the activity the splash screen opens, which becomes the new main.
        main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle();
    }

    /** Expands the now-playing panel and collapses it again. */
    private static void slideUpAndDown(Activity activity) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // A first round of frames lays the panel out before it is told to expand.
        drawFrames(activity);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        drawFrames(activity);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        drawFrames(activity);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    /** Lets a second pass, drawing each frame as the screen would (a panel slides as it is drawn). */
    private static void drawFrames(Activity activity) {
        // Frames are drawn into a 480 by 800 bitmap: 50 draws, one for each 20 ms step over a
        // second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < 1000; t += 20) {
            step();
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Drags the circular seek bar from the top clockwise to the given angle and lets go. */
    private void dragBarTo(double degrees) {
        CircularSeekBar bar = (CircularSeekBar) main.findViewById(R.id.circularSeekbar);
        layOut(bar, 400);
        // The touch radius is half the 400 px side minus 8 dp; at density 1 that is 192, so the
        // press lands at (200, 8), and 180 degrees lets go at (200, 392).
        float r = 200 - 8 * main.getResources().getDisplayMetrics().density;
        double a = Math.toRadians(degrees);
        touch(bar, MotionEvent.ACTION_DOWN, 200, 200 - r);
        touch(bar, MotionEvent.ACTION_UP, (float) (200 + r * Math.sin(a)), (float) (200 - r * Math.cos(a)));
        settle();
    }

    /** Holds a button for a second, as the user does to fast-forward or rewind. */
    private void hold(int id) {
        View button = main.findViewById(id);
        // (1, 1) lies inside the button's top-left corner; the second between down and up makes it
        // a hold.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        idleFor(1000);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        settle();
    }

    private void press(int action, int keyCode) {
        // The explicit component sends the key only to the headset receiver.
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app(), HeadsetButtonsReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        settle();
    }

    /** The notification as the status bar shows it. */
    private static View notificationView() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is used if there is one, otherwise the service's foreground one.
        Notification n = shadowOf(manager).getNotification(MusicService.NOTIFICATION_ID);
        if (n == null) {
            n = shadowOf(service()).getLastForegroundNotification();
        }
        // apply inflates the remote views into a throwaway parent, giving real views whose clicks
        // can be performed.
        return n.contentView.apply(app(), new FrameLayout(app()));
    }

    private static String notificationTitle() {
        return text(notificationView(), R.id.notification_base_line_one);
    }

    private void assertPlaying(int songId, String title) {
        assertEquals(playable(songId), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        assertEquals(title, stripTitle());
        assertEquals(title, nowPlayingTitle());
    }

    private static MusicService service() {
        return pulse().getMusicService();
    }

    private static MediaPlayer player() {
        return service().getMediaPlayer();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        settle();
    }

    private int icon(int id) {
        // Compares drawables by the resource they were created from.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String stripTitle() {
        return text(main, R.id.tv_strip_title);
    }

    /** The title on the now-playing pager's current page. */
    private String nowPlayingTitle() {
        // The pager keeps neighbouring pages as children in no set order, so the child is matched
        // by its layout position, a private field read by reflection; if none matches, null is
        // returned.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                    return text(page, R.id.txtSongTitle);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Opens the library's Albums page and taps its first album. */
    private void tapFirstAlbum() {
        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(1).select(); // Albums
        // Tab 1 is Albums; its list is filled in the background, hence the wait.
        settleUntil(() -> albumList() != null && albumList().findViewHolderForAdapterPosition(0) != null);
        albumList().findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private RecyclerView albumList() {
        // Several lists share the window, so the album list is the one whose adapter is an
        // AlbumAdapter.
        return find(main.getWindow().getDecorView(), RecyclerView.class,
                r -> r.getAdapter() instanceof AlbumAdapter);
    }

    private static void layOut(View v, int size) {
        // EXACTLY on both sides and a layout at the origin put the view's centre at size / 2.
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, size, size);
    }

    /**
     * Runs the main looper frame by frame for a moment: a pending layout pass holds back what was
     * posted after it until its frame runs.
     */
    private static void settle() {
        // 200 ms is ten 20 ms frames.
        idleFor(200);
    }

    private static void settleUntil(BooleanSupplier condition) {
        // At most 100 rounds, about 20 s of clock and 1 s of real time; a condition still false
        // then fails the assertion below.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(10); // background loaders and database tasks
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the time pass frame by frame. */
    private static void idleFor(long ms) {
        // The time goes in whole 20 ms steps, rounded up: 1000 ms is 50 steps and 30 ms is 2.
        for (long t = 0; t < ms; t += 20) {
            step();
        }
    }
}
