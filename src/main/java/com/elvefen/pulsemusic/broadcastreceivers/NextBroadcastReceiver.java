/*
 * Skips playback to the next track when this broadcast arrives, but only while the application
 * reports its playback service as running.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * Receiver for playing next
 */
public class NextBroadcastReceiver extends BroadcastReceiver {

    private ApplicationContext mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        mApp = (ApplicationContext) context.getApplicationContext();
        if (mApp.isServiceRunning()) {
            // Passing true selects the forward direction; the previous-track receiver passes false
            // to the same method.
            mApp.getmPlaybackService().skipToNextPreviousTrack(true);
        }
    }
}
