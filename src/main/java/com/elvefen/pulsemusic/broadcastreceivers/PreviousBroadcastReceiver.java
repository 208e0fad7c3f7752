/*
 * Skips playback back to the previous track when this broadcast arrives, but only while the
 * application reports its playback service as running.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * Receiver for playing previous track
 */
public class PreviousBroadcastReceiver extends BroadcastReceiver {

    private ApplicationContext mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        mApp = (ApplicationContext) context.getApplicationContext();
        if (mApp.isServiceRunning()) {
            // Passing false picks the backward direction of the shared next/previous method.
            mApp.getmPlaybackService().skipToNextPreviousTrack(false);
        }
    }
}
