/*
 * Checks the two ways the app can start. With storage granted and one song in the media store, the
 * library screen opens and shows the song under the "Music Library" title. When launch(false) is
 * used, the splash screen stays. It shows the permission error in a snackbar whose action opens
 * this app's details page in the system settings.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.activities.SplashActivity;
import com.elvefen.pulsemusic.application.PulseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantingStorageOpensTheLibrary() {
        installMediaStore();
        addSong("Harbour", "The Tides", "Open Water", 187000);

        MusicLibraryActivityNew main = startApp();

        // The Application object the framework created is the one the app's static getInstance
        // hands out.
        assertSame(app(), PulseApplication.getInstance());
        // The song list loads after start, so the test waits for the title to appear in the
        // window's texts.
        idleUntil(() -> shownTexts(main.getWindow().getDecorView()).contains("Harbour"));
        assertTrue(shownTexts(main.getWindow().getDecorView()).contains("Music Library"));
    }

    @Test
    public void denyingStorageShowsSettingsSnackbarAndStays() {
        SplashActivity splash = launch(false);
        idle();

        // No next started activity means the splash screen did not move on to the library.
        assertNull(shadowOf(splash).getNextStartedActivity());
        View bar = splash.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(splash.getString(R.string.err_permission), ((TextView) bar).getText().toString());

        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The snackbar's action is what starts the settings screen, so it is read only after the
        // click.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package URI naming this app, which opens the details page of this app and
        // not of another one.
        assertEquals("package:com.elvefen.pulsemusic", settings.getDataString());
    }
}
