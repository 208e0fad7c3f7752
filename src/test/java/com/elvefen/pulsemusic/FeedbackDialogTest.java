/*
 * Checks FeedbackDialog shown over an activity. Sending typed text finishes the activity and
 * stores two files in the app's feedback folder: a text file that starts with the text and carries
 * the device model and release, and a screenshot. Cancel or back finishes the activity and stores
 * nothing. openFeedback builds the dialog with a bitmap drawn from the activity's window, and
 * saved lists what landed in the folder.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.talralio.sdk.R;
import com.talralio.sdk.feedback.FeedbackDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Test
    public void typingAndSendingStoresTextAndSystemInfoAndFinishes() throws Exception {
        MusicLibraryActivityNew main = openApp();
        FeedbackDialog dialog = openFeedback(main);
        EditText text = (EditText) dialog.findViewById(R.id.bb_feedback_edit_text);
        text.requestFocus();
        // Keys come from the virtual keyboard's map, so the text arrives as key events through the
        // dialog, as typing would deliver it.
        KeyCharacterMap keyboard = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent key : keyboard.getEvents("Skip fails".toCharArray())) {
            dialog.dispatchKeyEvent(key);
        }
        assertEquals("Skip fails", text.getText().toString());

        dialog.findViewById(R.id.bb_send_btn).performClick();

        assertTrue(main.isFinishing());
        // Storing happens off the main thread, so the loop waits until both files exist.
        idleUntil(() -> saved(main).length == 2); // the text, then the screenshot
        // listFiles gives no order, so the text file is picked by its .txt name.
        File txt = saved(main)[0].getName().endsWith(".txt") ? saved(main)[0] : saved(main)[1];
        String stored = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.startsWith("Skip fails\n"));
        assertTrue(stored, stored.contains(Build.MODEL) && stored.contains(Build.VERSION.RELEASE));
    }

    @Test
    public void cancelAndBackFinishWithoutStoring() throws Exception {
        MusicLibraryActivityNew main = openApp();
        FeedbackDialog dialog = openFeedback(main);
        dialog.findViewById(R.id.bb_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        // main is already finishing, so the back key is tried over a fresh plain Activity.
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialog back = openFeedback(again);
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isShowing());
        assertTrue(again.isFinishing());

        // execute() queues this task on AsyncTask's serial executor, and get() blocks until it has
        // run.
        new AsyncTask<Void, Void, Void>() { // runs after any task these exits started
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get();
        // getFilesDir is the application's folder, so checking it through main also covers the
        // plain activity's dialog.
        assertEquals(0, saved(main).length);
    }

    private static MusicLibraryActivityNew openApp() {
        installMediaStore();
        return startApp();
    }

    /** Opens the dialog over the activity as the SDK's caller does, with a screenshot of it. */
    private static FeedbackDialog openFeedback(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero size,
        // which a window not yet laid out would give.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        FeedbackDialog dialog = new FeedbackDialog(activity, shot);
        dialog.show();
        idle();
        return dialog;
    }

    private static File[] saved(Activity activity) {
        File[] files = new File(activity.getFilesDir(), "feedback").listFiles();
        // listFiles returns null when the folder does not exist, which before any send counts as
        // nothing saved.
        return files == null ? new File[0] : files;
    }
}
