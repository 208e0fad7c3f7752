/*
 * Acts only on a live unplug event and pauses through whichever application class is present: the
 * ApplicationContext playback service when it is running, otherwise the PulseApplication music
 * service.
 */
package com.elvefen.pulsemusic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.application.PulseApplication;

/**
 * Registered at run time by the playback service for ACTION_HEADSET_PLUG. Pulling the headset out
 * pauses playback so the music does not move to the speaker. Plugging it in does nothing.
 */
public class HeadsetPlugBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration only reports the current state
        // (0 with nothing plugged in), it is not an unplug.
        if (isInitialStickyBroadcast() || intent.getIntExtra("state", -1) != 0) {
            return;
        }

        // With any other application class, the PulseApplication singleton is used instead.
        if (context.getApplicationContext() instanceof ApplicationContext) {
            ApplicationContext app = (ApplicationContext) context.getApplicationContext();
            // getmPlaybackService is called only once isServiceRunning reports the service is up.
            if (app.isServiceRunning()) {
                app.getmPlaybackService().pausePlayback();
            }
        }
        else {
            PulseApplication mApp = PulseApplication.getInstance();
            if (mApp.isMusicServiceRunning()) {
                mApp.getMusicService().pauseMediaPlayer();
            }
        }
    }
}
