/*
 * Opens MusicLibraryActivity with the notification-clicked extra when this broadcast arrives. It
 * does nothing unless the application reports its playback service as running.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.activities.MusicLibraryActivity;
import com.elvefen.pulsemusic.application.ApplicationContext;

/**
 * Listener to notification itself
 */
public class LaunchNowPlayingFragmentReceiver extends BroadcastReceiver {

    private ApplicationContext mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        mApp = (ApplicationContext) context.getApplicationContext();
        if (mApp.isServiceRunning()) {
            Intent i = new Intent(context, MusicLibraryActivity.class);
            i.putExtra(ApplicationContext.EXTRA_NOTIFICATION_CLICKED, 1000);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one.
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(i);
        }
    }
}
