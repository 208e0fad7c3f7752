/*
 * Creates audio effects tied to two audio sessions and keeps them in one shared list that
 * releaseEQObjects later goes through. When enabling is requested, the constructor attaches the
 * same four effects to each session and then switches them all on. Otherwise the list stays empty
 * and a later release does nothing.
 */
package com.elvefen.pulsemusic.musichelpler;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the audio effects of PlaybackService's two players: an equalizer, virtualizer, bass boost
 * and preset reverb on each audio session, so they stay applied as playback alternates between the
 * players. The effects are created only when the equalizer is enabled. An effect the device does
 * not support makes the constructor throw, which the caller handles.
 */
public class EqualizerHelper {
    private boolean mIsEqualizerSupported = true;
    /**
     * Holds eight effects when enabled, session 1's four ahead of session 2's; empty otherwise.
     */
    private List<AudioEffect> mAudioEffects = new ArrayList<>();

    public EqualizerHelper(Context context, int audioSession1, int audioSession2, boolean equalizerEnabled) {
        if (equalizerEnabled) {
            for (int audioSession : new int[]{audioSession1, audioSession2}) {
                // The first argument 0 is the effect priority.
                mAudioEffects.add(new Equalizer(0, audioSession));
                mAudioEffects.add(new Virtualizer(0, audioSession));
                mAudioEffects.add(new BassBoost(0, audioSession));
                mAudioEffects.add(new PresetReverb(0, audioSession));
            }
            // Effects are switched on only after all eight are built, so if a constructor throws
            // partway, none has been enabled.
            for (AudioEffect audioEffect : mAudioEffects) {
                audioEffect.setEnabled(true);
            }
        }
    }

    public void setIsEqualizerSupported(boolean isEqualizerSupported) {
        mIsEqualizerSupported = isEqualizerSupported;
    }

    /**
     * Releases the effects of both sessions. A second call does nothing.
     */
    public void releaseEQObjects() throws Exception {
        // Releases the effects in the order they were added.
        for (AudioEffect audioEffect : mAudioEffects) {
            audioEffect.release();
        }
        mAudioEffects.clear();
    }
}
