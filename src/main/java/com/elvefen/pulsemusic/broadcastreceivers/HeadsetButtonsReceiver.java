/*
 * Turns hardware media-button presses into the app's own playback broadcasts, but only while the
 * music service is running. Each ACTION_MEDIA_BUTTON intent carries a KeyEvent. Only key-down
 * events for headset hook or play/pause, next, or previous are resent, as ACTION_PLAY_PAUSE,
 * ACTION_NEXT or ACTION_PREVIOUS. Every other key, key-up event or intent action is dropped
 * without effect.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.elvefen.pulsemusic.application.PulseApplication;

public class HeadsetButtonsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PulseApplication mApp = PulseApplication.getInstance();
        // When the service is not running, the press is ignored entirely, so this receiver does
        // nothing at all in that state.
        if (mApp.isMusicServiceRunning()) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    int keycode = event.getKeyCode();
                    // Only ACTION_DOWN is acted on below. A physical press normally delivers both
                    // a down and an up event, and this yields a single broadcast per press.
                    int action = event.getAction();

                    // starting intent for play pause broadcast receiver
                    if ((keycode == KeyEvent.KEYCODE_HEADSETHOOK || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) && action == KeyEvent.ACTION_DOWN) {
                        // The broadcast has an action but no explicit component, so whichever
                        // receiver is registered for that action does the actual toggling.
                        Intent playPauseIntent = new Intent();
                        playPauseIntent.setAction(PulseApplication.ACTION_PLAY_PAUSE);
                        context.sendBroadcast(playPauseIntent);
                    }

                    // starting intent for play next broadcast receiver
                    if ((keycode == KeyEvent.KEYCODE_MEDIA_NEXT) && action == KeyEvent.ACTION_DOWN) {
                        Intent nextIntent = new Intent();
                        nextIntent.setAction(PulseApplication.ACTION_NEXT);
                        context.sendBroadcast(nextIntent);
                    }

                    // starting intent for play previous broadcast receiver
                    if ((keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) && action == KeyEvent.ACTION_DOWN) {
                        Intent previousIntent = new Intent();
                        previousIntent.setAction(PulseApplication.ACTION_PREVIOUS);
                        context.sendBroadcast(previousIntent);
                    }
                }
            }
        }
    }
}
