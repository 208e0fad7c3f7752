/*
 * A plain mutable holder with no logic: each getter returns exactly what its setter last stored,
 * and nothing is checked or clamped. All fields start at false or 0 until they are set. The focus
 * flag has two setters, and either may be used.
 */
package com.elvefen.pulsemusic.musichelpler.helper;

/**
 * Holds the playback service's audio focus flag and the volume state used while ducking: the
 * volume to step towards, the current and original volume and the size of each step.
 */
public class AudioManagerHelper {

    /**
     * Written by both setAudioFocus and setHasAudioFocus.
     */
    private boolean mHasAudioFocus;
    private boolean mIsAudioDucked;
    /**
     * No range is enforced here; the volumes hold whatever int the caller stores.
     */
    private int mTargetVolume;
    private int mCurrentVolume;
    /**
     * Stays as set until it is overwritten; nothing in this class resets it when ducking ends.
     */
    private int mOriginalVolume;
    /**
     * Kept apart from mStepUpIncrement, so lowering and raising the volume can use different step
     * sizes.
     */
    private int mStepDownIncrement;
    private int mStepUpIncrement;

    public boolean hasAudioFocus() {
        return mHasAudioFocus;
    }

    public void setAudioFocus(boolean hasAudioFocus) {
        mHasAudioFocus = hasAudioFocus;
    }

    /**
     * Same as {@link #setAudioFocus(boolean)}; the name PlaybackService uses.
     */
    public void setHasAudioFocus(boolean hasAudioFocus) {
        // Delegates rather than assigning, so the focus flag is written in one place.
        setAudioFocus(hasAudioFocus);
    }

    public boolean isAudioDucked() {
        return mIsAudioDucked;
    }

    public void setAudioDucked(boolean isAudioDucked) {
        mIsAudioDucked = isAudioDucked;
    }

    public int getTargetVolume() {
        return mTargetVolume;
    }

    public void setTargetVolume(int targetVolume) {
        mTargetVolume = targetVolume;
    }

    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        mCurrentVolume = currentVolume;
    }

    public int getOriginalVolume() {
        return mOriginalVolume;
    }

    public void setOriginalVolume(int originalVolume) {
        mOriginalVolume = originalVolume;
    }

    public int getStepDownIncrement() {
        return mStepDownIncrement;
    }

    public void setStepDownIncrement(int stepDownIncrement) {
        mStepDownIncrement = stepDownIncrement;
    }

    public int getStepUpIncrement() {
        return mStepUpIncrement;
    }

    public void setStepUpIncrement(int stepUpIncrement) {
        mStepUpIncrement = stepUpIncrement;
    }
}
