/*
 * Moves playback to a chosen track when this broadcast arrives. It does this only while the
 * application reports its playback service as running, and otherwise the broadcast has no effect.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * Receiver for taking action on changing the track
 */
public class ChangeTrackBroadcastReceiver extends BroadcastReceiver {

    private ApplicationContext mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        mApp = (ApplicationContext) context.getApplicationContext();
        // A broadcast without an INDEX extra falls back to track 0.
        int index = intent.getIntExtra("INDEX", 0);
        if (mApp.isServiceRunning()) {
            mApp.getmPlaybackService().skipToTrack(index);
        }
    }
}
