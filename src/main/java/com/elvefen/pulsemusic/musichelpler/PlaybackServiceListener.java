/*
 * Callbacks signalling that the playback service is running, with a context, or that starting it
 * failed.
 */
package com.elvefen.pulsemusic.musichelpler;

import android.content.Context;

import com.elvefen.pulsemusic.services.PlaybackService;

public interface PlaybackServiceListener {

    void onPlaybackServiceRunning(PlaybackService playbackService, Context mContext);
    void onPlayBackServiceFailed(Exception exception);
}
