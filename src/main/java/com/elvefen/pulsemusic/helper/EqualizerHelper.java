/*
 * Attaches Android equalizer, virtualizer, bass boost and preset reverb effects to one audio
 * session and converts app-level values into the units those effects take. The constructor creates
 * the four effects and finds which equalizer band holds each of five fixed frequencies; if any
 * step fails it marks the equalizer unsupported in the application, and setters do nothing for
 * effects left null. initAudioEffect applies the stored preset and preferences, setAudioEffect and
 * the per-band setters change levels live, and releaseEQObjects frees the effects one at a time,
 * 100 ms apart.
 */
package com.elvefen.pulsemusic.helper;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Handler;

import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

public class EqualizerHelper {
    private Context mContext;
    private DatabaseUtilsV2 mDatabaseUtils;
    PulseApplication mApp;
    private Equalizer mEqualizer;
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    private PresetReverb mReverb;

    /**
     * Band indices from getBand, not levels; they stay 0 if the constructor fails before assigning
     * them.
     */
    private short band60HzValue;
    private short band230HzValue;
    private short band910HzValue;
    private short band3kHzValue;
    private short band14kHzValue;

    /**
     * Converts levels to millibels for setBandLevel: a level of 5 becomes 500 mB.
     */
    private static final int GAIN_MULTIPLIER = 100;
    /**
     * Android's bass boost and virtualizer strengths range 0 to 1000, so an app value of 50
     * becomes 500.
     */
    public static final int STRENGTH_MULTIPLIER = 10;

    private static final int FREQ60HZ = 60;
    private static final int FREQ230HZ = 230;
    private static final int FREQ910HZ = 910;
    private static final int FREQ3kHZ = 3000;
    private static final int FREQ14kHZ = 14000;

    /**
     * getBand takes milliHertz: 60 Hz is passed as 60 × 1000 = 60000.
     */
    public static final int FREQUENCY_MULTIPLIER = 1000;

    public EqualizerHelper(Context context, int audioSessionId, boolean equalizerEnabled) {
        mContext = context.getApplicationContext();
        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(context);
        try {
            // Priority 0 and the session id attach the effect to that player's output.
            mEqualizer = new Equalizer(0, audioSessionId);
            mEqualizer.setEnabled(equalizerEnabled);
            mVirtualizer = new Virtualizer(0, audioSessionId);
            mVirtualizer.setEnabled(equalizerEnabled);
            mBassBoost = new BassBoost(0, audioSessionId);
            mBassBoost.setEnabled(equalizerEnabled);
            mReverb = new PresetReverb(0, audioSessionId);
            mReverb.setEnabled(equalizerEnabled);

            // getBand returns the band whose range contains the frequency, so on a device with few
            // bands two of these fields can hold the same index and the later setter call wins.
            band60HzValue = mEqualizer.getBand(FREQ60HZ * FREQUENCY_MULTIPLIER);
            band230HzValue = mEqualizer.getBand(FREQ230HZ * FREQUENCY_MULTIPLIER);
            band910HzValue = mEqualizer.getBand(FREQ910HZ * FREQUENCY_MULTIPLIER);
            band3kHzValue = mEqualizer.getBand(FREQ3kHZ * FREQUENCY_MULTIPLIER);
            band14kHzValue = mEqualizer.getBand(FREQ14kHZ * FREQUENCY_MULTIPLIER);

        } catch (Exception e) {
            e.printStackTrace();
            mApp.setEqualizerSupported(false);
        }
    }

    public void initAudioEffect() {
        if (mEqualizer != null) {
            PreferencesUtil preferencesUtil = PreferencesUtil.getInstance();
            String equalizerPreset = preferencesUtil.getEqualizerPreset(mContext);
            // The preset named in preferences must exist with all five band levels set, since its
            // values are unboxed below.
            EqPreset eqPreset = mDatabaseUtils.getEqualizer(equalizerPreset);
            // The product is computed as an int and then narrowed to short: a stored 15 gives 1500
            // mB.
            mEqualizer.setBandLevel(band60HzValue, (short) (eqPreset.getEq60Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band230HzValue, (short) (eqPreset.getEq230Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band910HzValue, (short) (eqPreset.getEq910Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band3kHzValue, (short) (eqPreset.getEq3kHz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band14kHzValue, (short) (eqPreset.getEq14kHz() * GAIN_MULTIPLIER));

            //setting the bassboost strength
            if (mBassBoost != null) {
                // Preference value times 10; a stored 100 gives 1000, the effect's maximum.
                mBassBoost.setStrength((short) (preferencesUtil.getBassBoost(mContext) * STRENGTH_MULTIPLIER));
            }

            //setting the virtualizer strength
            if (mVirtualizer != null) {
                mVirtualizer.setStrength((short) (preferencesUtil.getVirtualizer(mContext) * STRENGTH_MULTIPLIER));
            }

            //setting the Reverb preset
            if (mReverb != null) {
                // Passed through unscaled as a PresetReverb preset number.
                mReverb.setPreset((short) preferencesUtil.getReverb(mContext));
            }
        }
    }

    /**
     * Changes only the five band levels; bass boost, virtualizer and reverb keep their current
     * settings.
     */
    public void setAudioEffect(EqPreset eqPreset) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band60HzValue, (short) (eqPreset.getEq60Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band230HzValue, (short) (eqPreset.getEq230Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band910HzValue, (short) (eqPreset.getEq910Hz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band3kHzValue, (short) (eqPreset.getEq3kHz() * GAIN_MULTIPLIER));
            mEqualizer.setBandLevel(band14kHzValue, (short) (eqPreset.getEq14kHz() * GAIN_MULTIPLIER));
        }
    }

    /**
     * Set EQ frequency at 60 Hz
     *
     * @param band60HzLevel New EQ value
     */
    public void setFreq60Hz(short band60HzLevel) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band60HzValue, (short) (band60HzLevel * GAIN_MULTIPLIER));
        }
    }

    /**
     * set EQ frequency at 230 Hz
     *
     * @param band230HzLevel New EQ value
     */
    public void setFreq230Hz(short band230HzLevel) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band230HzValue, (short) (band230HzLevel * GAIN_MULTIPLIER));
        }
    }

    /**
     * set EQ frequency at 910 Hz
     *
     * @param band910HzLevel New EQ value
     */
    public void setFreq910Hz(short band910HzLevel) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band910HzValue, (short) (band910HzLevel * GAIN_MULTIPLIER));
        }
    }

    /**
     * set EQ frequency at 3 kHz
     *
     * @param band3kHzLevel New EQ value
     */
    public void setFreq3kHz(short band3kHzLevel) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band3kHzValue, (short) (band3kHzLevel * GAIN_MULTIPLIER));
        }
    }

    /**
     * set EQ frequency at 14 kHz
     *
     * @param band14kHzLevel New EQ value
     */
    public void setFreq14kHz(short band14kHzLevel) {
        if (mEqualizer != null) {
            mEqualizer.setBandLevel(band14kHzValue, (short) (band14kHzLevel * GAIN_MULTIPLIER));
        }
    }

    /**
     * Set bass boost strength
     *
     * @param strength Strength value
     */
    public void setBassBoostStrength(short strength) {
        if (mBassBoost != null) {
            mBassBoost.setStrength((short) (strength * STRENGTH_MULTIPLIER));
        }
    }

    /**
     * Set virtualizer strength
     *
     * @param strength Strength value
     */
    public void setVirtualizerStrength(short strength) {
        if (mVirtualizer != null) {
            mVirtualizer.setStrength((short) (strength * STRENGTH_MULTIPLIER));
        }
    }

    /**
     * Set reverb preset
     *
     * @param preset Preset value
     */
    public void setPresetReverb(short preset) {
        if (mReverb != null) {
            mReverb.setPreset(preset);
        }
    }

    /**
     * Frees the equalizer at once and the rest in a chain: virtualizer after 100 ms, bass boost
     * after 200 ms, reverb after 300 ms. Until each delayed step runs, the setters for that effect
     * still act on it.
     */
    public void releaseEQObjects() throws Exception {
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread, or it throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVirtualizer != null) {
                    mVirtualizer.release();
                    mVirtualizer = null;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBassBoost != null) {
                            mBassBoost.release();
                            mBassBoost = null;
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mReverb != null) {
                                    mReverb.release();
                                    mReverb = null;
                                }
                            }
                        }, 100);
                    }
                }, 100);
            }
        }, 100);
    }
}
