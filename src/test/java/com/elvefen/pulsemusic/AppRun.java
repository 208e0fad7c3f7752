/*
 * Seeds three songs across two albums, with one Rock and one Electronic genre, opens the app with
 * storage allowed, and prints the opening screen's class and the texts it shows.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric (see README): a few songs in the stand-in MediaStore, the
 * launcher activity, the storage permission granted as a user would, then prints the screen that
 * opens. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        installMediaStore();
        int first = addSong("Morning Light", "The Tides", "Open Water", 215000);
        addSong("Harbour", "The Tides", "Open Water", 187000);
        int third = addSong("Night Drive", "Nova", "City Lines", 242000);
        addGenre("Rock", first);
        addGenre("Electronic", third);

        Activity screen = startApp();
        // Songs reach the list from a loader on another thread, so printing waits until the last
        // title is on screen.
        idleUntil(() -> shownTexts(screen.getWindow().getDecorView()).contains("Night Drive"));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : shownTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
