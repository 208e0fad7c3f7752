/*
 * Starts playback of a song list. It loads the queue into the application singleton, records the
 * start index and playlist id, then either launches MusicService or, when the service is already
 * running, tells it to skip to the new track. It can also push the playback screen.
 */
package com.elvefen.pulsemusic.musichelpler.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.fragments.PlaybackFragment;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

import java.util.ArrayList;

public class PlaybackHelper {



    private PulseApplication mApp;

    public void initPlayback(Context context, ArrayList<Integer> songIds, int currentSongPos, int playlistId,
                                    boolean showNowPlaying, DbUpdating listner) {

        mApp = PulseApplication.getInstance();

        if (songIds != null) {
            mApp.createQueue(songIds,listner);
        }
        mApp.setCurrentSongIndex(currentSongPos);
        PreferencesUtil.getInstance().setPlaylistId(context, playlistId);

        // The queue, index and playlist id are set before this branch, so both the new-service
        // path and the skip path see the new values.
        if(!mApp.isMusicServiceRunning()) {
            Intent intent = new Intent(context, MusicService.class);
            context.startService(intent);
        }else {
            mApp.getMusicService().skipToTrack();
        }
        if (showNowPlaying) {
            showPlayback(context);
        }

    }


    /**
     * The context must be an AppCompatActivity or the cast throws; the fragment replaces
     * R.id.container, and pressing back returns to the previous screen.
     */
    public void showPlayback(Context context) {
        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlaybackFragment()).addToBackStack("playback").commit();
    }
}
