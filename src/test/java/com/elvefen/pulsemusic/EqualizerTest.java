/*
 * Drives the equalizer screen while a song plays and checks the result in three places: the
 * playing MusicService's audio effects, read by reflection from its EqualizerHelper; the values
 * PreferencesUtil stores; and the presets in the database. Every test first calls play(), which
 * loads songs, starts the app, taps the first song and builds the service that tap asked for.
 * openFromDrawer then shows EqualizerFragment, and the other helpers act on its views through
 * main. FiveBandEqualizer answers getBand in every test, so bands() can read levels by frequency.
 * NoEqualizer replaces it for the one test that needs creation to fail.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.fragments.EqualizerFragment;
import com.elvefen.pulsemusic.helper.EqPreset;
import com.elvefen.pulsemusic.helper.EqualizerHelper;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

/**
 * The equalizer screen with a song playing. Robolectric 4.18.1 has shadows for AudioEffect and
 * Equalizer only; BassBoost, Virtualizer and PresetReverb run on ShadowAudioEffect, which keeps
 * the parameters set on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.FiveBandEqualizer.class)
public class EqualizerTest {

    /**
     * Robolectric's ShadowEqualizer does not answer Equalizer.getBand; this one answers it as a
     * device's five-band equalizer does (centres 60, 230, 910, 3600 and 14000 Hz).
     */
    @Implements(Equalizer.class)
    public static class FiveBandEqualizer extends ShadowEqualizer {
        /**
         * Band i is the index of its centre here; getDefaultParameter answers a frequency with the
         * index of the nearest centre.
         */
        private static final int[] CENTRES_HZ = { 60, 230, 910, 3600, 14000 };

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // A duplicate leaves the caller's buffer position untouched, and the packed values are
            // read in native byte order, the order AudioEffect's own int and short converters use.
            ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
            // Only a getBand request is answered here: eight bytes, the code 5 followed by the
            // frequency in milliHertz. Any other query falls through to ShadowEqualizer.
            if (p.limit() == 8 && p.getInt(0) == 5 /* PARAM_GET_BAND */) {
                // Converted to Hz, so the 3000000 that bands() sends for 3 kHz becomes 3000.
                int hz = p.getInt(4) / 1000;
                short band = 0;
                // Keeps the nearest centre, and on a tie the lower band, since only a strictly
                // smaller distance replaces it. For 3000 Hz the distances are 2090 to 910 and 600
                // to 3600, so band 3 wins.
                for (short b = 1; b < CENTRES_HZ.length; b++) {
                    if (Math.abs(CENTRES_HZ[b] - hz) < Math.abs(CENTRES_HZ[band] - hz)) {
                        band = b;
                    }
                }
                // The band index is packed as a short with AudioEffect's own converter.
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray(band)));
            }
            return super.getDefaultParameter(param);
        }
    }

    /** A device without an equalizer engine: creating an Equalizer fails as it does there. */
    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowAudioEffect {
        /**
         * Replaces Equalizer's constructor, so every attempt to create an Equalizer throws; only
         * the test whose Config names this shadow sees it.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new UnsupportedOperationException("Effect library not loaded");
        }
    }

    /**
     * Set by play() and used by every helper that finds views, so those helpers assume the test
     * has called play() first.
     */
    private MusicLibraryActivityNew main;
    /**
     * The running playback service. tapFirstSong replaces it with a newly built one on each call,
     * which storedChoicesReachTheNextSession relies on.
     */
    private ServiceController<MusicService> service;

    /** Starts the app with the given songs, taps the first in the Songs page and runs the service. */
    private MusicService play(String... titles) {
        installMediaStore();
        for (String title : titles) {
            addSong(title, "The Tides", "Open Water", 187000);
        }
        main = startApp();
        // The song list fills from a loader, so the tap waits until the first title is on screen.
        idleUntil(() -> screen(main).contains(titles[0]));
        tapFirstSong();
        // Returns the service built by tapFirstSong, whose EqualizerHelper holds the session's
        // effects.
        return service.get();
    }

    private void tapFirstSong() {
        // Adapter position 1 is the first song, because position 0 of the songs list is its
        // Shuffle all row. The click only asks the system to start MusicService; nothing runs it
        // yet.
        songList(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_song_detail).performClick();
        // runStartedService builds the service from the intent the click recorded, and fails the
        // test if the click started none.
        service = runStartedService();
        // Lets the service's posted work and the screen's updates run before the caller inspects
        // them.
        idle();
    }

    private void openFromDrawer() {
        tapDrawer(main, R.id.nav_equalizer);
        idle();
        // The drawer tap replaces the container's fragment. The assertion guards the helpers that
        // follow, which look up equalizer views by id on main.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EqualizerFragment);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private Spinner presets() {
        // Looked up afresh on every call, so it reflects whatever fragment is currently in the
        // container.
        return (Spinner) main.findViewById(R.id.spnrEqPresets);
    }

    private void choose(String preset) {
        // Matches the preset name exactly, case included, against each spinner item; idle then
        // lets the selection reach the spinner's listener before the test reads the effects.
        for (int i = 0; i < presets().getCount(); i++) {
            if (preset.equals(presets().getItemAtPosition(i))) {
                presets().setSelection(i);
                idle();
                return;
            }
        }
        // A name the spinner lacks fails the test, rather than silently leaving the previous
        // preset selected.
        throw new AssertionError("no preset " + preset);
    }

    /** Drags a vertical slider to its top. */
    private void dragToTop(int id) {
        // Touches at y 0, the slider's top edge, halfway across. A down and an up at the same
        // point are enough, with no move in between.
        View slider = main.findViewById(id);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 0);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0);
    }

    /** Turns a dial by quarter turns along its ring (clockwise if positive), each one a step of 4. */
    private void turn(int id, int quarters) {
        View dial = main.findViewById(id);
        float c = dial.getWidth() / 2f;
        float r = c * 0.6f;
        // The ring lies at 0.6 of the half width around the centre, listed top, right, bottom,
        // left; with y growing downward, that order runs clockwise.
        float[][] ring = { { c, c - r }, { c + r, c }, { c, c + r }, { c - r, c } };
        // Every turn starts at the top of the ring.
        touch(dial, MotionEvent.ACTION_DOWN, ring[0][0], ring[0][1]);
        for (int q = 1; q <= Math.abs(quarters); q++) {
            // floorMod walks the ring in the sign's direction. One quarter reaches index 1, the
            // right point, while -1 gives floorMod(-1, 4) = 3, the left point, one quarter
            // anticlockwise. After four quarters the walk is back at the top.
            float[] p = ring[Math.floorMod(Integer.signum(quarters) * q, 4)];
            touch(dial, MotionEvent.ACTION_MOVE, p[0], p[1]);
        }
        // Lifts at the top rather than at the last point reached; the tests read their expected
        // values after this lift.
        touch(dial, MotionEvent.ACTION_UP, c, c - r);
    }

    /**
     * Returns the dialog so callers can tell an accepted name (dialog dismissed) from a refused
     * one (dialog still showing). The positive button is clicked directly, not touched.
     */
    private AlertDialog saveAs(String name) {
        tap(R.id.imgSaveEq);
        // The save icon's dialog is the latest AlertDialog the shadow recorded.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtEqPresetName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * Reads one of EqualizerHelper's private effect fields by name from the service's helper. A
     * missing field becomes an AssertionError; because of the unchecked cast, a field of the wrong
     * type shows up as a ClassCastException where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends AudioEffect> T effect(MusicService service, String field) {
        try {
            java.lang.reflect.Field f = EqualizerHelper.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(service.getEqualizerHelper());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Levels of the five bands, each found through getBand by a frequency in milliHertz, so the
     * result depends on FiveBandEqualizer's nearest-centre answer; 3000 Hz lands in the band
     * centred on 3600.
     */
    private static short[] bands(Equalizer eq) {
        short[] levels = new short[5];
        int[] hz = { 60, 230, 910, 3000, 14000 };
        for (int i = 0; i < 5; i++) {
            levels[i] = eq.getBandLevel(eq.getBand(hz[i] * 1000));
        }
        return levels;
    }

    /**
     * A released AudioEffect rejects getEnabled with IllegalStateException, while a live one
     * answers whether it is enabled or not.
     */
    private static boolean released(AudioEffect effect) {
        try {
            effect.getEnabled();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * Names come in the order the database returns them, so a test can check where a new preset
     * landed.
     */
    private static List<String> storedPresetNames() {
        List<String> names = new ArrayList<>();
        for (EqPreset preset : new DatabaseUtilsV2(app()).getAllEqualizers()) {
            names.add(preset.getPresetName());
        }
        return names;
    }

    private static PreferencesUtil prefs() {
        return PreferencesUtil.getInstance();
    }

    @Test
    public void enablingAndChoosingAPresetSetsTheSessionsBandsAndStoresIt() {
        MusicService playing = play("Harbour");
        openFromDrawer();
        // Sixteen built-in presets are listed before anything is saved.
        assertEquals(16, presets().getCount());

        // The switch goes on first; with it off the preset spinner is disabled, as the last test
        // checks.
        tap(R.id.switchEqlizer);
        choose("Rock");

        // The values come from the service's own Equalizer, so they show what was applied to the
        // playing session, not just what the screen displays.
        Equalizer eq = effect(playing, "mEqualizer");
        assertTrue(eq.getEnabled());
        assertArrayEquals(new short[] { 0, 200, 100, 400, 700 }, bands(eq));
        // The choice is stored as well: the enabled flag, the preset name and Rock's spinner
        // position.
        assertTrue(prefs().isEqualizerEnabled(app()));
        assertEquals("Rock", prefs().getEqualizerPreset(app()));
        assertEquals(3, prefs().getCurrentEqualizerPosition(app()));
    }

    @Test
    public void movingABandAndSavingUnderANewNameAddsThePreset() {
        MusicService playing = play("Harbour");
        openFromDrawer();
        tap(R.id.switchEqlizer);

        // Dragging the 60 Hz slider to its top gives that band level 1500.
        dragToTop(R.id.seek60Hz);
        assertEquals(1500, bands(effect(playing, "mEqualizer"))[0]);
        AlertDialog dialog = saveAs("Loud Bass");

        assertFalse(dialog.isShowing());
        assertEquals("Loud Bass", presets().getSelectedItem());
        assertEquals(17, presets().getCount());
        // The new preset is stored after the sixteen built-ins, at index 16, and is also selected
        // in the spinner.
        assertEquals(16, storedPresetNames().indexOf("Loud Bass"));
        EqPreset saved = new DatabaseUtilsV2(app()).getEqualizer("Loud Bass");
        // The stored band value is the level divided by 100: the band's 1500 is kept as 15, and
        // the untouched 14 kHz band as 0.
        assertEquals(15, (int) saved.getEq60Hz());
        assertEquals(0, (int) saved.getEq14kHz());
        assertEquals("Loud Bass", prefs().getEqualizerPreset(app()));
    }

    @Test
    public void savingUnderAnExistingOrEmptyNameIsRefused() {
        play("Harbour");
        // This time the screen opens from the options menu rather than the drawer, reaching the
        // same fragment.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_equalizer));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EqualizerFragment);
        tap(R.id.switchEqlizer);
        dragToTop(R.id.seek910Hz);

        // Rock already exists and the lower-case name is still refused, so names are compared
        // without regard to case.
        AlertDialog dialog = saveAs("rock");
        assertEquals(main.getString(R.string.preset_exists), ShadowToast.getTextOfLatestToast());
        // A refused name leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtEqPresetName)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter preset name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither attempt stored anything: the database and the spinner both still hold only the
        // sixteen built-ins.
        assertEquals(16, storedPresetNames().size());
        assertEquals(16, presets().getCount());
    }

    @Test
    public void dialsAndReverbSliderSetTheirEffectsAndPersist() {
        MusicService playing = play("Harbour");
        openFromDrawer();
        tap(R.id.switchEqlizer);

        // One quarter turn of the bass dial stores 4 and sets strength 40; two of the virtualizer
        // store 8 and set 80. Each effect's strength is ten times its stored step.
        turn(R.id.bassBoosterDial, 1);
        turn(R.id.virtualizerDial, 2);
        // The reverb slider at its top stores 6 and selects the plate reverb preset.
        dragToTop(R.id.seekEnvReverb);

        assertEquals(40, ((BassBoost) effect(playing, "mBassBoost")).getRoundedStrength());
        assertEquals(80, ((Virtualizer) effect(playing, "mVirtualizer")).getRoundedStrength());
        assertEquals(PresetReverb.PRESET_PLATE, ((PresetReverb) effect(playing, "mReverb")).getPreset());
        assertEquals(4, prefs().getBassBoost(app()));
        assertEquals(8, prefs().getVirtualizer(app()));
        assertEquals(6, prefs().getReverb(app()));
    }

    @Test
    public void disablingReleasesTheEffects() {
        MusicService playing = play("Harbour");
        openFromDrawer();
        tap(R.id.switchEqlizer);
        // The effects are collected while still live, so the same objects can be checked after the
        // switch goes off.
        List<AudioEffect> effects = new ArrayList<>();
        for (String field : new String[] { "mEqualizer", "mVirtualizer", "mBassBoost", "mReverb" }) {
            effects.add(effect(playing, field));
        }

        tap(R.id.switchEqlizer);
        // Advancing 300 ms lets work posted with a delay run; idle alone runs only what is already
        // due.
        advance(300);

        for (AudioEffect effect : effects) {
            assertTrue(effect.getClass().getSimpleName(), released(effect));
        }
        assertFalse(prefs().isEqualizerEnabled(app()));
        // The band sliders are disabled along with the effects.
        assertFalse(main.findViewById(R.id.seek60Hz).isEnabled());
    }

    @Test
    public void storedChoicesReachTheNextSession() {
        play("Harbour");
        openFromDrawer();
        tap(R.id.switchEqlizer);
        choose("Jazz");
        turn(R.id.bassBoosterDial, 1);
        dragToTop(R.id.seekEnvReverb);
        // Destroying the service ends the session whose effects were set. The next tap builds a
        // new service, which must take the settings from storage.
        service.destroy();

        // Back to the library, so the song list is on screen again for tapFirstSong.
        tapDrawer(main, R.id.nav_library);
        idleUntil(() -> songList(main) != null);
        tapFirstSong();

        MusicService next = service.get();
        Equalizer eq = effect(next, "mEqualizer");
        assertTrue(eq.getEnabled());
        // The Jazz levels, the bass strength and the reverb preset are all found on the new
        // service's effects.
        assertArrayEquals(new short[] { 0, 200, 200, 100, 400 }, bands(eq));
        assertEquals(40, ((BassBoost) effect(next, "mBassBoost")).getRoundedStrength());
        assertEquals(PresetReverb.PRESET_PLATE, ((PresetReverb) effect(next, "mReverb")).getPreset());
    }

    @Test
    @Config(qualifiers = "xxhdpi") // the dial's ring is relative to its size on any screen
    public void dialStrengthStaysWithinItsRange() {
        MusicService playing = play("Harbour");
        openFromDrawer();
        tap(R.id.switchEqlizer);

        // Turning back from zero stays at 0, both in the stored value and in the effect.
        turn(R.id.bassBoosterDial, -1);
        assertEquals(0, prefs().getBassBoost(app()));
        assertEquals(0, ((BassBoost) effect(playing, "mBassBoost")).getRoundedStrength());

        // Twenty-six quarters would be 104 steps of 4. The stored value stops at 100, and the
        // effect at 1000, ten times that.
        turn(R.id.bassBoosterDial, 26);
        assertEquals(100, prefs().getBassBoost(app()));
        assertEquals(1000, ((BassBoost) effect(playing, "mBassBoost")).getRoundedStrength());
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void switchIsRefusedWhereTheDeviceHasNoEqualizer() {
        play("Harbour");
        openFromDrawer();

        // Under NoEqualizer, creating the Equalizer throws; the screen answers with a toast and
        // the enabled flag stays off.
        tap(R.id.switchEqlizer);

        assertEquals("Sorry, Equalizer is not supported on your device", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().isEqualizerEnabled(app()));
        // The preset spinner stays disabled, since enabling never succeeded.
        assertFalse(main.findViewById(R.id.spnrEqPresets).isEnabled());
    }
}
