/*
 * Stores playback and audio-effect settings in the app's default SharedPreferences and reads them
 * back, with one setter and one getter per value. Every method looks up the default preferences
 * for the Context it is given, so any Context of the app reaches the same store, and the shared
 * instance itself holds no state. Setters write through an editor with apply(), so a getter called
 * right afterwards already sees the new value. Getters return a fixed default when nothing has
 * been stored yet. Most keys are PulseApplication constants, but two are string literals used only
 * here.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvefen.pulsemusic.application.PulseApplication;

public class PreferencesUtil {

    public static final String TAG = "PreferencesUtil";

    /**
     * The one shared instance, created on the first getInstance() call and reused by every later
     * call.
     */
    private static PreferencesUtil mPreferencesUtil;

    /**
     * We don't want multiple instances of shared preferences.
     * so implement this preference util with singleton pattern.
     * */
    public static PreferencesUtil getInstance() {
        if(mPreferencesUtil == null) {
            mPreferencesUtil = new PreferencesUtil();
        }
        return mPreferencesUtil;
    }

    /**
     * Hold on to the current song index in a shared pref
     * so that it can be loaded again later.
     */
    public void saveCurrentSongIndex(Context context, int currentSongIndex) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.CURRENT_SONG_INDEX, currentSongIndex);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the call does not block and reports no write failure.
        editor.apply();
    }

    public int getCurrentSongIndex(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is -1, not 0, because 0 is a valid index, so -1 stands for no saved index.
        int currentSongIndex = prefs.getInt(PulseApplication.CURRENT_SONG_INDEX, -1);
        return currentSongIndex;
    }

    public void setCurrentSongSeekPos(Context context, int seekPos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.CURRENT_SONG_SEEK_POSITION, seekPos);
        editor.apply();
    }

    public int getCurrentSongSeekPos(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored the default is 0, so playback resumes from the start.
        return prefs.getInt(PulseApplication.CURRENT_SONG_SEEK_POSITION, 0);
    }

    public void setPlaylistId(Context context, int playlistId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.PLAYLIST_ID, playlistId);
        editor.apply();
    }

    public int getPlaylistId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // As with the song index, the -1 default marks that no playlist has been saved.
        return prefs.getInt(PulseApplication.PLAYLIST_ID, -1);
    }

    public void setRepeatMode(Context context, int repeat) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.REPEAT_MODE, repeat);
        editor.apply();
    }

    public int getRepeatMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 0 is returned as is, and callers compare the result against
        // PulseApplication's repeat constants.
        return prefs.getInt(PulseApplication.REPEAT_MODE, 0);
    }

    public void setEqualizerInitialized(Context context, boolean isInitialized) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // This key is a literal rather than a PulseApplication constant, so
        // getEqualizerInitialized must use exactly the same string or it will never see the stored
        // flag.
        editor.putBoolean("is_equalizer_initialized", isInitialized);
        editor.apply();
    }

    public boolean getEqualizerInitialized(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until set, so a fresh install reports the equalizer as not yet initialized.
        return prefs.getBoolean("is_equalizer_initialized", false);
    }

    public void setEqualizerEnabled(Context context, boolean isEnabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PulseApplication.EQUALIZER_ENABLED, isEnabled);
        editor.apply();
    }

    public boolean isEqualizerEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PulseApplication.EQUALIZER_ENABLED, false);
    }

    public void setEqualizerPreset(Context context, String presetName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PulseApplication.EQUALIZER_NAME, presetName);
        editor.apply();
    }

    public String getEqualizerPreset(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When no preset has been saved, the name "Flat" is returned.
        return prefs.getString(PulseApplication.EQUALIZER_NAME, "Flat");
    }

    public void setCurrentEqualizerPosition(Context context, int position) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // This is a literal key as well, and it must match the one read in
        // getCurrentEqualizerPosition.
        editor.putInt("current_equalizer_position", position);
        editor.apply();
    }

    public int getCurrentEqualizerPosition(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("current_equalizer_position", 0);
    }

    public void setBassBoost(Context context, int strength) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.BASS_BOOST, strength);
        editor.apply();
    }

    public int getBassBoost(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Bass boost, virtualizer and reverb all default to 0 when never set.
        return prefs.getInt(PulseApplication.BASS_BOOST, 0);
    }

    public void setVirtualizer(Context context, int strength) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.VIRTUALIZER, strength);
        editor.apply();
    }

    public int getVirtualizer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PulseApplication.VIRTUALIZER, 0);
    }

    public void setReverb(Context context, int preset) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PulseApplication.REVERB, preset);
        editor.apply();
    }

    public int getReverb(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PulseApplication.REVERB, 0);
    }

}
