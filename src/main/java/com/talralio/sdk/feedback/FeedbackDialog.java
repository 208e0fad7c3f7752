/*
 * A full-screen dialog that cannot be cancelled shows a screenshot bitmap and a text field for
 * feedback over a host activity. Leaving by the back key, the cancel button or the send button
 * both dismisses the dialog and finishes the activity. Sending bundles the typed text, the bitmap
 * and the system info from SystemUtils into a FeedbackInfo, then runs SendFeedbackAsyncTask before
 * closing.
 */
package com.talralio.sdk.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralio.sdk.R;
import com.talralio.sdk.utils.SystemUtils;

public class FeedbackDialog extends Dialog {
    private final Activity activity;
    private final Bitmap bitmap;
    private final EditText feedbackEditText;

    public FeedbackDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.bb_dialog_feedback);

        this.activity = activity;
        this.bitmap = bitmap;

        // The default back-press cancel is disabled, so the key listener in init handles back
        // instead.
        setCancelable(false);
        setContentView(R.layout.bb_feedback_dialog);

        Window window = getWindow();
        // Set after setContentView so the dialog window fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        feedbackEditText = (EditText) findViewById(R.id.bb_feedback_edit_text);
        ImageView screenshotImageView = (ImageView) findViewById(R.id.bb_screenshot_image_view);
        screenshotImageView.setImageBitmap(bitmap);

        // Runs after setContentView, because init looks up the buttons in the inflated layout.
        init();
    }

    public void init() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    activity.finish();
                }
                // Only the back key is consumed; all other keys go to the dialog's normal
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        View closeBtn = findViewById(R.id.bb_cancel_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });

        View sendBtn = findViewById(R.id.bb_send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when send is pressed, so it holds whatever the user has typed
                // by then.
                SendFeedbackAsyncTask.FeedbackInfo feedbackInfo = new SendFeedbackAsyncTask.FeedbackInfo(
                        feedbackEditText.getText().toString(),
                        bitmap,
                        SystemUtils.getSystemInfo(activity)
                );
                // The task is started before the dialog and activity close, so it runs
                // independently of them.
                new SendFeedbackAsyncTask().execute(feedbackInfo);
                dismiss();
                activity.finish();
            }
        });
    }
}
