/*
 * Helpers every test here builds on. installMediaStore registers MediaProvider for the MediaStore
 * authority. addSong, addGenre and addPlaylist then fill it and the app's database, and addSong
 * also registers each song with ShadowMediaPlayer so it can be played. launch and startApp start
 * the app as a new process would, with newProcess resetting app statics first; follow and
 * runStartedService build what the app asked the system to open. idle, advance, step and the until
 * loops drive the main looper, while find, shownTexts and text read what the screen shows.
 */
package com.elvefen.pulsemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.elvefen.pulsemusic.activities.AlbumSongsActivity;
import com.elvefen.pulsemusic.activities.ArtistAlbumSongsActivity;
import com.elvefen.pulsemusic.activities.ArtistAlbumsActivity;
import com.elvefen.pulsemusic.activities.GenreAlbumSongsActivity;
import com.elvefen.pulsemusic.activities.PlaylistDetailsActivity;
import com.elvefen.pulsemusic.activities.SearchActivity;
import com.elvefen.pulsemusic.activities.SplashActivity;
import com.elvefen.pulsemusic.adapters.SongsAdapter;
import com.elvefen.pulsemusic.adapters.SongsQueueAdapter;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.fragments.EqualizerFragment;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.fragments.SongsFragment;
import com.elvefen.pulsemusic.fragments.SongsQueueFragment;
import com.elvefen.pulsemusic.helper.NotificationHelper;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.utility.DoubleClickListener;
import com.elvefen.pulsemusic.widgetprovider.WidgetProviderCard;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What tests and the run share: the stand-in MediaStore, its songs, and the app's start. */
public final class MusicFixture {

    private MusicFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static PulseApplication pulse() {
        return PulseApplication.getInstance();
    }

    public static void installMediaStore() {
        // Registered under the authority "media", so the app's MediaStore queries reach it; songs
        // and genres can be added only after this call.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Inserts a song into the stand-in MediaStore and makes it playable; returns its id. */
    public static int addSong(String title, String artist, String album, int durationMs) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        // DISPLAY_NAME and DATA are derived from the title and album: Harbour on Open Water
        // becomes /sdcard/Music/Open Water/Harbour.mp3.
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + album + "/" + title + ".mp3");
        Uri uri = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The player shadow plays only sources it knows, so this registers the song's content URI
        // with its duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The id is narrowed to int, so an id past Integer.MAX_VALUE would be cut.
        return (int) ContentUris.parseId(uri);
    }

    public static long addGenre(String name, int... songIds) {
        ContentValues g = new ContentValues();
        g.put(MediaStore.Audio.Genres.NAME, name);
        // The genre row is inserted first because its id names the members URI that each song is
        // added under.
        long genreId = ContentUris.parseId(app().getContentResolver()
                .insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, g));
        for (int id : songIds) {
            ContentValues m = new ContentValues();
            m.put(MediaStore.Audio.Genres.Members.AUDIO_ID, id);
            app().getContentResolver().insert(
                    MediaStore.Audio.Genres.Members.getContentUri("external", genreId), m);
        }
        return genreId;
    }

    /** What the player is handed for a song of the stand-in MediaStore. */
    public static DataSource playable(int songId) {
        // Builds the same DataSource that addSong registered, so a test can compare it with what
        // the player was given.
        return DataSource.toDataSource(app(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId));
    }

    /** Stores a playlist with the songs; returns its id. */
    public static int addPlaylist(String name, Integer... songIds) {
        DatabaseUtilsV2 db = new DatabaseUtilsV2(app());
        // createPlaylist gives no id back, so the id is taken from the last playlist listed, which
        // assumes the new one comes last.
        db.createPlaylist(name, "");
        int id = db.getAllPlaylist().get(db.getAllPlaylist().size() - 1).getId();
        db.addToPlaylist(id, Arrays.asList(songIds));
        return id;
    }

    /** The ids of a stored playlist's songs, in order. */
    public static List<Integer> playlistSongs(int playlistId) {
        List<Integer> ids = new ArrayList<>();
        for (PlaylistDetailsModel entry : new DatabaseUtilsV2(app()).getPlaylistDetails(playlistId)) {
            ids.add(entry.getSongId());
        }
        return ids;
    }

    /**
     * Starts the launcher activity in a fresh process and answers its storage permission request
     * as the user would in the system dialog.
     */
    public static SplashActivity launch(boolean grant) {
        // Statics are reset before the splash is built, so nothing from an earlier test reaches
        // its create.
        newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Requesting the permission recorded the system dialog as a started activity; taking it
        // off the queue leaves the splash's own next screen for follow.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks in line
            // with the answer.
            shadowOf(app()).grantPermissions(asked);
        }
        // The answer reuses the request code and permissions the splash asked with; it carries a
        // single result, which fits a request for one permission.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                asked, new int[] { result });
        return splash;
    }

    /** The app's start with the permission granted: the screen the splash opens. */
    public static <T extends Activity> T startApp() {
        return follow(launch(true));
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // The intent is taken off the queue, so each started activity is followed only once; with
        // nothing started, this fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            // The activity is built with that same intent and taken through setup, then the looper
            // runs so its first posted work is done.
            T activity = Robolectric.buildActivity(screen, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the playback service that the app asked the system to start, as the system would
     * (created, then started once with start id 1).
     */
    public static ServiceController<MusicService> runStartedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        // Fails when playback started nothing, or started a service other than MusicService.
        assertNotNull("playback starts the music service", started);
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
    }

    /** Taps an item of the activity's navigation drawer. */
    public static void tapDrawer(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the looper clock's current time, and the meta state is
        // 0; the event goes straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Tests share one process: resets the app's statics that a new process starts without (those
     * the application's onCreate sets, which runs for every test, stay).
     */
    public static void newProcess() {
        // Each reset names a static field by its exact name; a renamed field fails the test with
        // an AssertionError.
        resetStatic(SplashActivity.class, "isPermitted", false);
        resetStatic(PulseApplication.class, "mMusicService", null);
        resetStatic(SongsQueueFragment.class, "songsQueueFragment", null);
        resetStatic(EqualizerFragment.class, "equalizerFragment", null);
        resetStatic(NotificationHelper.class, "mNotificationHelper", null);
        for (Class<?> owner : new Class<?>[] { SongsFragment.class, PlaybackFragment.class,
                SearchActivity.class, PlaylistDetailsActivity.class, AlbumSongsActivity.class,
                ArtistAlbumsActivity.class, ArtistAlbumSongsActivity.class, GenreAlbumSongsActivity.class }) {
            // The same flag name is cleared on each of these classes.
            resetStatic(owner, "isDbUpdating", false);
        }
        // Click times go back to 0, so a click in this test is not measured against one from an
        // earlier test.
        resetStatic(DoubleClickListener.class, "lastClickTime", 0L);
        resetStatic(SongsQueueAdapter.class, "lastClickTime", 0L);
        resetStatic(WidgetProviderCard.class, "isShuffle", false);
        // The last test's Picasso is stopped (shutdown refuses the singleton, so it is unset
        // first); the receiver unregistration it posts is for a context that is gone, so dropped.
        Picasso picasso = readStatic(Picasso.class, "singleton");
        if (picasso != null) {
            resetStatic(Picasso.class, "singleton", null);
            picasso.shutdown();
            MusicFixture.<Handler>readStatic(Picasso.class, "HANDLER").removeCallbacksAndMessages(null);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T readStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field, e.g. to the value a new process starts with. */
    public static void resetStatic(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by the time at once, running what falls due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets one frame's time pass on the main looper. */
    public static void step() {
        // Twenty milliseconds is treated as one frame's time.
        advance(20);
    }

    /** Runs the main looper until the condition holds, as loaders deliver from other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        until(MusicFixture::idle, condition);
    }

    /** Lets frames pass until the condition holds (loaders deliver from other threads). */
    public static void stepUntil(BooleanSupplier condition) {
        until(MusicFixture::step, condition);
    }

    private static void until(Runnable tick, BooleanSupplier condition) {
        // The deadline is in wall-clock time, since loaders run on real threads that the looper
        // clock does not govern.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The tick runs before the first check, so at least one tick happens even if the
            // condition already holds.
            tick.run();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                // A short sleep gives background threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the type under root (itself included) that passes the test, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // Pre-order and depth first: the root is tested before its children, and the first match
        // in child order wins.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The library's song list (the list with a SongsAdapter) on the activity's screen, or null. */
    public static RecyclerView songList(Activity activity) {
        return find(activity.getWindow().getDecorView(), RecyclerView.class,
                r -> r.getAdapter() instanceof SongsAdapter);
    }

    /** A part of the last analytics event the app logged: the text between "part: " and " next:". */
    public static String lastAnalytics(String part, String next) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsUtils");
        String msg = logs.get(logs.size() - 1).msg;
        // With msg "a: 1 b: 2", part "a" and next "b", the start is 0 + 1 + 2 = 3 and the end is
        // indexOf(" b:") = 4, giving "1". A missing next, or no log under the tag, throws instead.
        return msg.substring(msg.indexOf(part + ": ") + part.length() + 2, msg.indexOf(" " + next + ":"));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts shown on the activity's screen. */
    public static List<String> screen(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown, itself or through a hidden ancestor, is skipped along with
        // everything under it.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, and texts are gathered in pre-order through the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
