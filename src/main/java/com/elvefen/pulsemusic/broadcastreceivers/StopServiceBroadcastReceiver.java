/*
 * Stops the playback service held by the application object when this broadcast arrives, then
 * writes a debug log line.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * For stopping playback and exit
 */
public class StopServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        // stopSelf is the Service call by which the service ends itself, so no separate
        // stopService Intent is sent from here.
        applicationContext.getmPlaybackService().stopSelf();
        Log.d("Stopping service now", "Stop Service");
    }
}
