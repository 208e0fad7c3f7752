/*
 * Opens the now playing screen: newIntent builds the launch intent, and onCreate sets the layout
 * and puts a new MusicPlaybackFragment into the container through BaseActivity.replace.
 */
package com.elvefen.pulsemusic.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.fragments.MusicPlaybackFragment;

/**
 * Full-screen now playing: hosts MusicPlaybackFragment.
 */
public class MusicPlayingActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MusicPlayingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain R.id.container, which replace fills.
        setContentView(R.layout.activity_music_playing);
        // savedInstanceState is not checked, so every creation, rotation included, puts a fresh
        // fragment in place of any restored one.
        replace(MusicPlaybackFragment.newInstance());
    }
}
