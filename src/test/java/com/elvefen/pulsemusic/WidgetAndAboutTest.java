/*
 * Tests the home-screen card widget and the about link under Robolectric. startWithLibrary fills
 * the media store with two songs, starts the app and places a card through ShadowAppWidgetManager,
 * using the layout that the receiver's provider info names; startWithTwoSongsQueued also taps a
 * song and runs the playback service that tap started. tap() does what a launcher does: it digs
 * the PendingIntent out of a card view's click listener and hands its intent to a new
 * WidgetProviderCard. Once songsTab has paused the choreographer, frames run only through step(),
 * so each action is followed by one. Results are read from the card by view id, as text or as the
 * drawable resource id each image came from.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elvefen.pulsemusic.activities.AboutUsActivity;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.widgetprovider.WidgetProviderCard;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndAboutTest {

    /**
     * These fields are set by startWithLibrary, which every test calls first; card(), text() and
     * tap() read widgets and widgetId.
     */
    private MusicLibraryActivityNew main;
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    private int harbour;
    private int nightDrive;

    @Test
    public void serviceUpdateShowsCurrentSongOnWidget() {
        // Row 1 is Harbour, since the shuffle row sits at 0 and the two songs follow in title
        // order.
        startWithTwoSongsQueued(1);

        assertEquals("Harbour", text(R.id.tv_title));
        assertEquals("The Tides", text(R.id.tv_subtitle));
        assertEquals(View.VISIBLE, card().findViewById(R.id.iv_next).getVisibility());
        // While a song plays, the play button shows the pause icon.
        assertEquals(R.drawable.pause, drawableOf(R.id.iv_play_pause));
    }

    @Test
    public void nextButtonMovesQueueToNextSong() {
        startWithTwoSongsQueued(1);

        tap(R.id.iv_next);

        // From index 0 in a two-song queue, next goes to index 1, which is Night Drive.
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals(nightDrive, pulse().getCurrentSongId());
        assertEquals("Night Drive", text(R.id.tv_title));
    }

    @Test
    public void repeatButtonCyclesRepeatMode() {
        startWithTwoSongsQueued(1);

        int[] modes = new int[3];
        int[] icons = new int[3];
        // Each tap's mode and icon are recorded right after it, so the arrays show the whole cycle
        // in order.
        for (int i = 0; i < 3; i++) {
            tap(R.id.iv_repeat);
            modes[i] = pulse().getRepeatMode(app());
            icons[i] = drawableOf(R.id.iv_repeat);
        }

        // Three taps step through 1, 2 and back to 0, so the mode cycles with period three.
        assertArrayEquals(new int[] { 1, 2, 0 }, modes);
        assertArrayEquals(new int[] { R.drawable.repeat_on, R.drawable.repeat_single_on,
                R.drawable.repeat_off }, icons);
    }

    @Test
    public void shuffleButtonKeepsCurrentSongFirstAndTurnsOffToTheOrderBefore() {
        // Row 2 plays Night Drive, so the current index is 1 before the shuffle.
        startWithTwoSongsQueued(2);

        tap(R.id.iv_shuffle);

        // Shuffling moves the current song to the front, so with two songs the order is Night
        // Drive then Harbour.
        assertEquals(Arrays.asList(nightDrive, harbour), pulse().getCurrentQueue());
        assertEquals(0, pulse().getCurrentSongIndex());
        assertEquals("Night Drive", text(R.id.tv_title));
        assertEquals(R.drawable.shuffle_on, drawableOf(R.id.iv_shuffle));

        tap(R.id.iv_shuffle); // off: the order from before, at the same song
        assertEquals(Arrays.asList(harbour, nightDrive), pulse().getCurrentQueue());
        // Turning shuffle off restores the order from before, and the index follows the song back
        // to 1.
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals("Night Drive", text(R.id.tv_title));
        assertEquals(R.drawable.shuffle_off, drawableOf(R.id.iv_shuffle));
    }

    @Test
    public void emptyQueueShowsPlaceholder() {
        // No song is tapped, so the queue is empty when the card is first drawn.
        startWithLibrary();

        assertEquals("Pulse Music", text(R.id.tv_title));
        // In the placeholder state, the subtitle and every control are hidden, not only the play
        // button.
        for (int id : new int[] { R.id.tv_subtitle, R.id.iv_play_pause, R.id.iv_next,
                R.id.iv_previous, R.id.iv_repeat, R.id.iv_shuffle }) {
            assertEquals(View.GONE, card().findViewById(id).getVisibility());
        }
    }

    @Test
    public void tappingCardOpensApp() {
        startWithTwoSongsQueued(1);

        tap(R.id.ll_widget_card);

        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MusicLibraryActivityNew.class.getName(), opened.getComponent().getClassName());
        // A start from the widget's receiver has no activity to join, which on Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void emptyingQueueScreenResetsWidget() {
        startWithTwoSongsQueued(1);
        // The drawer item opens the queue screen in the container, which step() then lays out.
        tapDrawer(main, R.id.nav_stream_now);
        step();

        // The queue list holds the drag manager's wrapper around its SongsQueueAdapter.
        RecyclerView queue = (RecyclerView) main.findViewById(R.id.container).findViewById(R.id.recyclerview);
        // Row 0 is emptied twice. On the queue screen this options button takes the row out of the
        // queue, as the size check below shows, so both songs go.
        for (int left = 2; left > 0; left--) {
            // The list rebuilds after each removal, and with the choreographer paused, only
            // counted frames can bring row 0 back.
            framesUntil(() -> queue.findViewHolderForAdapterPosition(0) != null);
            View row = queue.findViewHolderForAdapterPosition(0).itemView;
            row.findViewById(R.id.iv_options).performClick();
            step();
            row.findViewById(R.id.iv_add_to_queue).performClick();
            step();
        }

        assertEquals(0, pulse().getCurrentQueue().size());
        assertEquals("Pulse Music", text(R.id.tv_title));
        assertEquals(View.GONE, card().findViewById(R.id.iv_next).getVisibility());
    }

    @Test
    public void playButtonWithoutCurrentSongPlaysTheShownSong() {
        startWithLibrary();
        RecyclerView songs = songsTab();
        // Rows 1 and 2 are Harbour and Night Drive, added to the queue in that order without
        // playing either.
        for (int row = 1; row <= 2; row++) {
            View item = songs.findViewHolderForAdapterPosition(row).itemView;
            item.findViewById(R.id.iv_options).performClick();
            step();
            item.findViewById(R.id.iv_add_to_queue).performClick();
            step();
        }
        // Adding to the queue does not refresh the card placed before; one placed now shows the
        // first queued song, with no song current yet.
        widgetId = placeWidget();
        // The new card shows Harbour, the first queued song, because no song is current yet.
        assertEquals("Harbour", text(R.id.tv_title));

        tap(R.id.iv_play_pause);
        // Play from the card starts the service; it is run here as the system would run it.
        MusicService service = runStartedService().get();
        step();

        // With nothing current, play starts at index 0, which is the song the card showed.
        assertEquals(0, pulse().getCurrentSongIndex());
        assertEquals(harbour, pulse().getCurrentSongId());
        assertTrue(service.isMusicStarted());
    }

    @Test
    public void previousAndPlayPauseButtonsDriveRunningService() {
        startWithTwoSongsQueued(2);

        // The queue was at index 1 (Night Drive), so previous goes to index 0.
        tap(R.id.iv_previous);
        assertEquals(0, pulse().getCurrentSongIndex());
        assertEquals("Harbour", text(R.id.tv_title));

        tap(R.id.iv_play_pause);
        assertFalse(pulse().getMusicService().isMusicStarted());
        assertEquals(R.drawable.play, drawableOf(R.id.iv_play_pause));
        // Each widget action is also logged as an analytics event, read back here by its category
        // and label.
        assertEquals("Widget Action: Pause", lastAnalytics("Category", "Label"));

        tap(R.id.iv_play_pause);
        assertTrue(pulse().getMusicService().isMusicStarted());
        assertEquals(R.drawable.pause, drawableOf(R.id.iv_play_pause));
        assertEquals("Widget Action: Play", lastAnalytics("Category", "Label"));
    }

    @Test
    public void aboutLinkOpensAboutScreen() {
        startWithLibrary();

        // The about link sits in the navigation drawer's footer and starts the about screen.
        main.findViewById(R.id.nav_footer_about).performClick();

        AboutUsActivity about = follow(main);
        assertTrue(screen(about).contains("Pulse Music 1.0"));
    }

    // --- the app's start as the user makes it

    /** Two songs in the library, the app started, and a card widget placed on the home screen. */
    private void startWithLibrary() {
        installMediaStore();
        harbour = addSong("Harbour", "The Tides", "Open Water", 187000);
        nightDrive = addSong("Night Drive", "Nova", "City Lines", 242000);
        main = startApp();
        // The shadow of the real AppWidgetManager is what creates cards and hands out their views.
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
        widgetId = placeWidget();
    }

    /**
     * Places a card on the home screen as a launcher does, with the initial layout named by the
     * provider info that the manifest gives the receiver.
     */
    private int placeWidget() {
        try {
            // The receiver's meta-data holds the resource id of the provider info XML, so it is
            // read with GET_META_DATA.
            ActivityInfo receiver = app().getPackageManager().getReceiverInfo(
                    new ComponentName(app(), WidgetProviderCard.class), PackageManager.GET_META_DATA);
            XmlResourceParser info = app().getResources().getXml(
                    receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            // This moves past the start of the document to the first element.
            while (info.next() != XmlPullParser.START_TAG) {
                // to the appwidget-provider element
            }
            assertEquals("appwidget-provider", info.getName());
            // A missing initialLayout gives 0.
            int layout = info.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0);
            return widgets.createWidget(WidgetProviderCard.class, layout);
        } catch (Exception e) {
            // Checked exceptions from the package manager and the parser become test failures, so
            // callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * The namespace for android: attributes, which initialLayout is read from.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** The songs tab once its rows are laid out; from here frames run only through step(). */
    private RecyclerView songsTab() {
        idleUntil(() -> songList(main) != null);
        RecyclerView songs = songList(main);
        // Waiting for position 2 means both song rows are laid out. This must happen before the
        // pause, because layout needs frames to run.
        idleUntil(() -> songs.findViewHolderForAdapterPosition(2) != null);
        // The now-playing dial spins for as long as a song plays. Robolectric's choreographer
        // would run its frames, and the clock with them, to the end of the queue on every idle.
        ShadowChoreographer.setPaused(true);
        return songs;
    }

    /**
     * Taps the song at the given row of the songs tab, which queues both songs and starts the
     * playback service; the service is run as the system would.
     */
    private void startWithTwoSongsQueued(int row) {
        startWithLibrary();
        songsTab().findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.ll_song_detail).performClick();
        // Runs the service the tap started; the step() that follows lets it update the card.
        runStartedService();
        step();
    }

    /** Checks first, then lets at most 50 frames pass until the condition holds. */
    private static void framesUntil(BooleanSupplier condition) {
        // The condition is checked before each frame, so a condition already met runs no frame;
        // the final assert fails the test if 50 frames were not enough.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Taps a view of the placed widget as the launcher does: it sends the view's PendingIntent,
     * an explicit broadcast that the system hands only to the named receiver, a new instance of
     * the manifest's WidgetProviderCard. (Robolectric would also hand it to dynamic receivers
     * with the same action, such as the service's notification receiver.)
     */
    private void tap(int viewId) {
        View view = card().findViewById(viewId);
        // A depth of 3 follows references three levels below the listener's own fields.
        PendingIntent pending = pendingIntentIn(shadowOf(view).getOnClickListener(), 3);
        Intent sent = shadowOf(pending).getSavedIntent();
        // The intent must name WidgetProviderCard, so delivering it straight to that class matches
        // what the system would do.
        assertEquals(WidgetProviderCard.class.getName(), sent.getComponent().getClassName());
        // Calling onReceive on a new instance reaches only this receiver, unlike a broadcast under
        // Robolectric.
        new WidgetProviderCard().onReceive(app(), new Intent(sent));
        step();
    }

    private static PendingIntent pendingIntentIn(Object holder, int depth) {
        // Fields declared in superclasses are searched too, because the listener may keep the
        // intent in an inherited field.
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and primitive fields cannot hold this listener's PendingIntent, so they
                // are skipped.
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(holder);
                    if (value instanceof PendingIntent) {
                        return (PendingIntent) value;
                    }
                    // Views and Contexts are not followed, since they lead into the whole view
                    // tree or the app rather than to the click's intent.
                    if (value != null && depth > 0 && !(value instanceof View)
                            && !(value instanceof Context)) {
                        PendingIntent found = pendingIntentIn(value, depth - 1);
                        if (found != null) {
                            return found;
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field the JVM does not open; not the one holding the intent
                }
            }
        }
        // No PendingIntent within the given depth.
        return null;
    }

    private View card() {
        return widgets.getViewFor(widgetId);
    }

    private String text(int id) {
        return MusicFixture.text(card(), id);
    }

    private int drawableOf(int id) {
        // The resource id the drawable was created from, which the tests compare with R.drawable
        // values.
        return shadowOf(((ImageView) card().findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
