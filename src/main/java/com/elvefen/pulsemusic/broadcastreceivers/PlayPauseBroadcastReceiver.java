/*
 * Toggles the playback service between playing and paused when this broadcast arrives. If the
 * application reports the service as not running, nothing happens.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * Receiver for play/pause
 */
public class PlayPauseBroadcastReceiver extends BroadcastReceiver {

    private ApplicationContext mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is reassigned from the received context on every broadcast.
        mApp = (ApplicationContext) context.getApplicationContext();
        if (mApp.isServiceRunning()) {
            mApp.getmPlaybackService().togglePlaybackState();
        }
    }
}
