// Stand-in for com.talralio.sdk.feedback.SendFeedbackAsyncTask of the TalraLio feedback SDK (not
// served by any registry): the feedback is kept on this device instead of being sent to a server.
package com.talralio.sdk.feedback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.talralio.sdk.TalraLio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes each feedback to files/feedback/&lt;time&gt;.txt (text and system info) and, when there is a
 * screenshot, &lt;time&gt;.png beside it. Needs TalraLio.setup to have run.
 */
public class SendFeedbackAsyncTask extends AsyncTask<SendFeedbackAsyncTask.FeedbackInfo, Void, Void> {

    private static final String TAG = "SendFeedbackAsyncTask";

    @Override
    protected Void doInBackground(FeedbackInfo... params) {
        FeedbackInfo feedback = params[0];
        File dir = new File(TalraLio.getApplication().getFilesDir(), "feedback");
        dir.mkdirs();
        String name = String.valueOf(System.currentTimeMillis());
        try {
            try (FileWriter writer = new FileWriter(new File(dir, name + ".txt"))) {
                writer.write(feedback.text + "\n\n" + feedback.systemInfo);
            }
            if (feedback.screenshot != null) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                    feedback.screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not save the feedback", e);
        }
        return null;
    }

    public static class FeedbackInfo {
        private final String text;
        private final Bitmap screenshot;
        private final String systemInfo;

        public FeedbackInfo(String text, Bitmap screenshot, String systemInfo) {
            this.text = text;
            this.screenshot = screenshot;
            this.systemInfo = systemInfo;
        }
    }
}
