/*
 * Holds one saved equalizer preset: a long id, a name, five band levels, and values for
 * virtualizer, bass boost, reverb preset, reverb environment and loudness enhancer, each a
 * nullable Short with a getter and setter. EqualizerHelper reads the five band levels and
 * multiplies each by 100, so those levels must be non-null when a preset is applied, or unboxing
 * throws NullPointerException.
 */
package com.elvefen.pulsemusic.helper;

public class EqPreset {
    private long id;
    private String presetName;
    /**
     * Band levels as stored; EqualizerHelper multiplies by 100 to get the millibels
     * Equalizer.setBandLevel takes, so a stored 5 becomes 500 mB, i.e. 5 dB.
     */
    private Short eq60Hz;
    private Short eq230Hz;
    private Short eq910Hz;
    private Short eq3kHz;
    private Short eq14kHz;
    private Short virtualizer;
    private Short bassBoost;
    private Short reverbPresets;
    private Short reverbEnv;
    private Short loudnessEnhancer;

    /**
     * Leaves id at 0 and every Short field null.
     */
    public EqPreset() {
    }

    /**
     * The parameters put bassBoost before virtualizer, which is not the field order, so callers
     * must pass the two in this order.
     */
    public EqPreset(long id, String presetName, Short eq60Hz, Short eq230Hz, Short eq910Hz, Short eq3kHz, Short eq14kHz, Short bassBoost, Short virtualizer, Short reverbPresets, Short reverbEnv, Short loudnessEnhancer) {
        this.id = id;
        this.presetName = presetName;
        this.eq60Hz = eq60Hz;
        this.eq230Hz = eq230Hz;
        this.eq910Hz = eq910Hz;
        this.eq3kHz = eq3kHz;
        this.eq14kHz = eq14kHz;
        this.virtualizer = virtualizer;
        this.bassBoost = bassBoost;
        this.reverbPresets = reverbPresets;
        this.reverbEnv = reverbEnv;
        this.loudnessEnhancer = loudnessEnhancer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public Short getEq60Hz() {
        return eq60Hz;
    }

    public void setEq60Hz(Short eq60Hz) {
        this.eq60Hz = eq60Hz;
    }

    public Short getEq230Hz() {
        return eq230Hz;
    }

    public void setEq230Hz(Short eq230Hz) {
        this.eq230Hz = eq230Hz;
    }

    public Short getEq910Hz() {
        return eq910Hz;
    }

    public void setEq910Hz(Short eq910Hz) {
        this.eq910Hz = eq910Hz;
    }

    public Short getEq3kHz() {
        return eq3kHz;
    }

    public void setEq3kHz(Short eq3kHz) {
        this.eq3kHz = eq3kHz;
    }

    public Short getEq14kHz() {
        return eq14kHz;
    }

    public void setEq14kHz(Short eq14kHz) {
        this.eq14kHz = eq14kHz;
    }

    public Short getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(Short virtualizer) {
        this.virtualizer = virtualizer;
    }

    public Short getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(Short bassBoost) {
        this.bassBoost = bassBoost;
    }

    public Short getReverbPresets() {
        return reverbPresets;
    }

    public void setReverbPresets(Short reverbPresets) {
        this.reverbPresets = reverbPresets;
    }

    public Short getReverbEnv() {
        return reverbEnv;
    }

    public void setReverbEnv(Short reverbEnv) {
        this.reverbEnv = reverbEnv;
    }

    public Short getLoudnessEnhancer() {
        return loudnessEnhancer;
    }

    public void setLoudnessEnhancer(Short loudnessEnhancer) {
        this.loudnessEnhancer = loudnessEnhancer;
    }
}
