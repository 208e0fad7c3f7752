package com.elvefen.pulsemusic;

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
import android.provider.MediaStore;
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
import com.elvefen.pulsemusic.adapters.SongsQueueAdapter;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.fragments.EqualizerFragment;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.fragments.SongsFragment;
import com.elvefen.pulsemusic.fragments.SongsQueueFragment;
import com.elvefen.pulsemusic.helper.NotificationHelper;
import com.elvefen.pulsemusic.utility.DoubleClickListener;
import com.elvefen.pulsemusic.widgetprovider.WidgetProviderCard;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What tests and the run share: the stand-in MediaStore, its songs, and the app's start. */
public final class MusicFixture {

    private MusicFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Inserts a song into the stand-in MediaStore and makes it playable; returns its id. */
    public static int addSong(String title, String artist, String album, int durationMs) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + album + "/" + title + ".mp3");
        Uri uri = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return (int) ContentUris.parseId(uri);
    }

    public static long addGenre(String name, int... songIds) {
        ContentValues g = new ContentValues();
        g.put(MediaStore.Audio.Genres.NAME, name);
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

    /**
     * Starts the launcher activity in a fresh process and answers its storage permission request
     * as the user would in the system dialog.
     */
    public static SplashActivity launch(boolean grant) {
        newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            shadowOf(app()).grantPermissions(asked);
        }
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
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Tests share one process: resets the app's statics that a new process starts without (those
     * the application's onCreate sets, which runs for every test, stay).
     */
    public static void newProcess() {
        resetStatic(SplashActivity.class, "isPermitted", false);
        resetStatic(PulseApplication.class, "mMusicService", null);
        resetStatic(SongsQueueFragment.class, "songsQueueFragment", null);
        resetStatic(EqualizerFragment.class, "equalizerFragment", null);
        resetStatic(NotificationHelper.class, "mNotificationHelper", null);
        for (Class<?> owner : new Class<?>[] { SongsFragment.class, PlaybackFragment.class,
                SearchActivity.class, PlaylistDetailsActivity.class, AlbumSongsActivity.class,
                ArtistAlbumsActivity.class, ArtistAlbumSongsActivity.class, GenreAlbumSongsActivity.class }) {
            resetStatic(owner, "isDbUpdating", false);
        }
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as loaders deliver from other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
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
