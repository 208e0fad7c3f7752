/*
 * Drives the equalizer screen: five band sliders, a reverb slider, bass-boost and virtualizer
 * dials, a preset spinner and an on/off switch. onCreate binds the views, restores the stored
 * switch state and the reverb, bass and virtualizer values, then fills the spinner from the
 * database. Choosing a preset moves the band sliders and, when the music service is running,
 * applies the preset through the service's EqualizerHelper. Slider and dial listeners push each
 * change to that helper, and reverb, bass and virtualizer changes are also saved in
 * PreferencesUtil. Band values captured at the last preset selection are compared with later
 * edits, and onSaveClick uses any difference to decide whether to offer saving a new named preset.
 */
package com.elvefen.pulsemusic.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.helper.EqPreset;
import com.elvefen.pulsemusic.helper.EqualizerHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.CircularDottedProgressBar;
import com.elvefen.pulsemusic.utility.DialView;
import com.elvefen.pulsemusic.utility.PreferencesUtil;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.elvefen.pulsemusic.utility.VerticalSeekbar;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EqualizerActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.switchEqlizer)
    Switch mSwitchEq;
    @Bind(R.id.imgSaveEq)
    ImageView mIvSave;
    @Bind(R.id.spnrEqPresets)
    Spinner mSpnrEqPresets;
    @Bind(R.id.seek60Hz)
    VerticalSeekbar mSeek60Hz;
    @Bind(R.id.seek230Hz)
    VerticalSeekbar mSeek230Hz;
    @Bind(R.id.seek910Hz)
    VerticalSeekbar mSeek910Hz;
    @Bind(R.id.seek3kHz)
    VerticalSeekbar mSeek3kHz;
    @Bind(R.id.seek14kHz)
    VerticalSeekbar mSeek14kHz;
    @Bind(R.id.seekEnvReverb)
    VerticalSeekbar mSeekEnvReverb;
    @Bind(R.id.bassBoosterDial)
    DialView mDialBassBoost;
    @Bind(R.id.virtualizerDial)
    DialView mDialVirtualizer;
    @Bind(R.id.imgBassDial)
    ImageView mIvBassBoost;
    @Bind(R.id.imgVirtualizer)
    ImageView mIvVirtualizer;
    @Bind(R.id.bassProgressBar)
    CircularDottedProgressBar mPbBassBoost;
    @Bind(R.id.virtualizerProgressBar)
    CircularDottedProgressBar mPbVirtualizer;

    PulseApplication mApp;
    DatabaseUtilsV2 mDatabaseUtils;
    ArrayAdapter<String> spnrAdapter;
    PreferencesUtil mPreferencesUtil;
    List<EqPreset> mEqPresetList;
    /**
     * True from onCreate until the first spinner selection is handled. That first callback
     * restores the stored preset without reapplying it or saving it again.
     */
    private boolean isFirstOpen;

    /**
     * Converts a 0–100 dial value into degrees of disk rotation: 100 × 2.7 = 270, the same angle
     * the rotate listeners set when clamping at the maximum.
     */
    private static final float DISK_ROTATION_MULTIPLIER = 2.7f;
    private static final int CIRCULAR_SEEK_MAX_PROGRESS = 100;
    /**
     * Offset between seek bar progress and band gain. A preset gain of -5 is shown as progress 10,
     * and progress 20 is sent to the helper as 5. The same 15 is subtracted when saving, so slider
     * positions and stored gains round-trip.
     */
    private static final int GAIN_ADJUSTMENT = 15;
    /**
     * Running dial values on the 0–100 scale of the progress bars. onCreate replaces the zeros set
     * in the initializer below with the stored bass and virtualizer strengths.
     */
    private int mBassOffset, mVirtualizerOffset;

    /**
     * The init fields hold band progress captured when a preset is selected, and the ch fields
     * follow the sliders as they change. Any mismatch lets onSaveClick open the save dialog.
     */
    private int init60Hz, init230Hz, init910Hz, init3kHz, init14kHz;
    private int ch60Hz, ch230Hz, ch910Hz, ch3kHz, ch14kHz;

    /**
     * Preset names in the same order as mEqPresetList, so one spinner position indexes both lists.
     */
    List<String> mEqNames;

    {
        mBassOffset = 0;
        mVirtualizerOffset = 0;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so views inflated by this activity
        // get that library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer_layout);
        // Binding must come right after setContentView, because every later step in onCreate uses
        // the bound fields.
        ButterKnife.bind(this);
        isFirstOpen = true;

        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(this);
        mPreferencesUtil = PreferencesUtil.getInstance();


        // The toolbar is padded by the status bar height because the next call lets the layout
        // draw behind the status bar.
        mToolbar.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);
        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Equalizer");
        }

        // The switch is set before its listener is attached, so restoring the stored state does
        // not fire onCheckedChanged and save it again.
        mSwitchEq.setChecked(mApp.isEqualizerEnabled(this));
        mSwitchEq.setOnCheckedChangeListener(mCheckChangedListener);
        setAllEnabled(mApp.isEqualizerEnabled(this));

        setSpinnerAdapter();
        mDialBassBoost.setmRotatingView(mIvBassBoost);
        mDialVirtualizer.setmRotatingView(mIvVirtualizer);
        mPbBassBoost.setMaxProgress(CIRCULAR_SEEK_MAX_PROGRESS);
        mPbVirtualizer.setMaxProgress(CIRCULAR_SEEK_MAX_PROGRESS);

        // The reverb value is restored before mOnSeekBarChangeListener is attached, so restoring
        // it does not send it back to the helper or to preferences.
        mSeekEnvReverb.setProgress(mPreferencesUtil.getReverb(this));
        mSeekEnvReverb.updateThumb();
        // Stored strengths are shown three ways. The dotted progress bars take the raw 0–100
        // value, and the dials take it times 2.7 as degrees (50 becomes 135). The offsets keep the
        // raw value as the base for later rotation steps.
        mPbBassBoost.setmProgress(mPreferencesUtil.getBassBoost(this));
        mPbVirtualizer.setmProgress(mPreferencesUtil.getVirtualizer(this));
        mDialBassBoost.setDiskRotation(mPreferencesUtil.getBassBoost(this)*DISK_ROTATION_MULTIPLIER);
        mDialVirtualizer.setDiskRotation(mPreferencesUtil.getVirtualizer(this)*DISK_ROTATION_MULTIPLIER);
        mBassOffset = mPreferencesUtil.getBassBoost(this);
        mVirtualizerOffset = mPreferencesUtil.getVirtualizer(this);

        // One shared listener serves all six sliders and tells them apart by view id.
        mSeek60Hz.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeek230Hz.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeek910Hz.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeek3kHz.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeek14kHz.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeekEnvReverb.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mDialBassBoost.setmOnRotateListener(mOnBassBoostRotate);
        mDialVirtualizer.setmOnRotateListener(mOnVirtualizerRotate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_equalizer));
    }

    /**
     * Reloads all presets from the database and rebuilds the spinner from their names. It runs at
     * start-up and again after a preset is saved, and each time it reselects the position stored
     * in preferences.
     */
    private void setSpinnerAdapter() {
        mEqPresetList = mDatabaseUtils.getAllEqualizers();
        mEqNames = new ArrayList<>();
        for (int i = 0; i< mEqPresetList.size(); i++) {
            mEqNames.add(mEqPresetList.get(i).getPresetName());
        }

        spnrAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner, mEqNames);
        spnrAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown);

        mSpnrEqPresets.setAdapter(spnrAdapter);
        mSpnrEqPresets.setOnItemSelectedListener(mOnItemSelectedListener);

        mSpnrEqPresets.setSelection(mPreferencesUtil.getCurrentEqualizerPosition(this));
    }

    /**
     * A toast appears only when the music service is not running. When the service runs but no
     * band differs from the values captured at the last preset selection, nothing happens.
     */
    @OnClick(R.id.imgSaveEq)
    public void onSaveClick() {

        if (!mApp.isMusicServiceRunning()) {
            Toast.makeText(getApplicationContext(), "Please play music and test preset before attempting to save", Toast.LENGTH_SHORT).show();
        } else if (init60Hz != ch60Hz || init230Hz != ch230Hz
                || init910Hz != ch910Hz || init3kHz != ch3kHz
                || init14kHz != ch14kHz) {
            dialogSaveEqualizer();
        }
    }

    /**
     * Enables or disables every control except the switch itself, which stays usable to turn the
     * equalizer back on.
     */
    private void setAllEnabled(boolean isEnabled) {
        mSpnrEqPresets.setEnabled(isEnabled);
        mIvSave.setEnabled(isEnabled);
        mSeek60Hz.setEnabled(isEnabled);
        mSeek230Hz.setEnabled(isEnabled);
        mSeek910Hz.setEnabled(isEnabled);
        mSeek3kHz.setEnabled(isEnabled);
        mSeek14kHz.setEnabled(isEnabled);
        mDialBassBoost.setEnabled(isEnabled);
        mDialVirtualizer.setEnabled(isEnabled);
        mSeekEnvReverb.setEnabled(isEnabled);
    }

    private CompoundButton.OnCheckedChangeListener mCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is saved and the controls toggled only on devices where the equalizer
            // is supported. Otherwise only a toast is shown.
            if (mApp.isEqualizerSupported()) {
                mApp.setEqualizerEnabled(getApplicationContext(), isChecked);
                setAllEnabled(isChecked);

            } else {
                Toast.makeText(getApplicationContext(), "Sorry, Equalizer is not supported on your device", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            EqPreset eqPreset;

            // The first callback after onCreate reads the preset at the stored position and skips
            // applying and saving it. Later callbacks use the position the user chose.
            if (isFirstOpen) {
                eqPreset = mEqPresetList.get(mPreferencesUtil.getCurrentEqualizerPosition(getApplicationContext()));
                isFirstOpen = false;

            } else {
                eqPreset = mEqPresetList.get(position);

                // The preset reaches the audio effect only while the music service runs, but its
                // name and position are saved in either case.
                if (mApp.isMusicServiceRunning()) {
                    mApp.getMusicService().getEqualizerHelper().setAudioEffect(eqPreset);
                }

                mPreferencesUtil.setEqualizerPreset(getApplicationContext(), eqPreset.getPresetName());
                mPreferencesUtil.setCurrentEqualizerPosition(getApplicationContext(), position);
            }

            setProgressControls(eqPreset);

            // These are captured after setProgressControls has moved the sliders, so init and ch
            // start equal. Saving stays off until a band is dragged.
            init60Hz = ch60Hz = mSeek60Hz.getProgress();
            init230Hz = ch230Hz = mSeek230Hz.getProgress();
            init910Hz = ch910Hz = mSeek910Hz.getProgress();
            init3kHz = ch3kHz = mSeek3kHz.getProgress();
            init14kHz = ch14kHz = mSeek14kHz.getProgress();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Changes are dropped unless the service is running and has an EqualizerHelper. In
            // that case the ch fields are not updated either.
            if (mApp.isMusicServiceRunning()) {

                if (mApp.getMusicService().getEqualizerHelper() != null) {

                    // Progress is turned into a band level by subtracting GAIN_ADJUSTMENT:
                    // progress 15 gives level 0 and progress 27 gives 12.
                    short seekBarLevel = (short) (progress - GAIN_ADJUSTMENT);
                    EqualizerHelper equalizerObject = mApp.getMusicService().getEqualizerHelper();

                    switch (seekBar.getId()) {

                        case R.id.seek60Hz:
                            equalizerObject.setFreq60Hz(seekBarLevel);
                            ch60Hz = seekBar.getProgress();
                            break;

                        case R.id.seek230Hz:
                            equalizerObject.setFreq230Hz(seekBarLevel);
                            ch230Hz = seekBar.getProgress();
                            break;

                        case R.id.seek910Hz:
                            equalizerObject.setFreq910Hz(seekBarLevel);
                            ch910Hz = seekBar.getProgress();
                            break;

                        case R.id.seek3kHz:
                            equalizerObject.setFreq3kHz(seekBarLevel);
                            ch3kHz = seekBar.getProgress();
                            break;

                        case R.id.seek14kHz:
                            equalizerObject.setFreq14kHz(seekBarLevel);
                            ch14kHz = seekBar.getProgress();
                            break;

                        case R.id.seekEnvReverb:
                            // Reverb is passed on without the gain shift used for the bands. It is
                            // the only slider whose value is written to preferences here.
                            equalizerObject.setPresetReverb((short) seekBar.getProgress());
                            mPreferencesUtil.setReverb(getApplicationContext(), seekBar.getProgress());
                            break;

                        default:
                            break;
                    }

                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private DialView.OnRotateListener mOnBassBoostRotate = new DialView.OnRotateListener() {

        @Override
        public void onRotate(int offset) {
            // The bounds are tested on the stored value before this offset is added. If an earlier
            // call pushed it above 100 or below 0, this call stops the drag and snaps the value to
            // the limit. It then turns the knob image to 270 or 0 degrees without applying the new
            // offset.
            if (mBassOffset > 100) {
                mDialBassBoost.setDragging(false);
                mBassOffset = 100;
                mIvBassBoost.setRotation(270);
            } else if (mBassOffset < 0) {
                mDialBassBoost.setDragging(false);
                mBassOffset = 0;
                mIvBassBoost.setRotation(0);
            } else {
                // Otherwise the offset is added to the stored value. For example, 40 plus 5 gives
                // 45, which sets the progress bar to 45 and the disk to 121.5 degrees before 45 is
                // sent as the bass boost strength.
                mBassOffset = mBassOffset + offset;
                mPbBassBoost.setmProgress(mBassOffset);
                mDialBassBoost.setDiskRotation(mBassOffset*DISK_ROTATION_MULTIPLIER);
                // The strength is stored in preferences only when it also reaches the helper.
                if (mApp.isMusicServiceRunning()) {
                    if (mApp.getMusicService().getEqualizerHelper() != null) {
                        mApp.getMusicService().getEqualizerHelper().setBassBoostStrength((short) mBassOffset);
                        mPreferencesUtil.setBassBoost(getApplicationContext(), mBassOffset);
                    }
                }
            }
        }
    };

    private DialView.OnRotateListener mOnVirtualizerRotate = new DialView.OnRotateListener() {
        @Override
        public void onRotate(int offset) {

            // Same clamp-then-accumulate steps as the bass dial, applied to the virtualizer
            // strength.
            if (mVirtualizerOffset > 100) {
                mDialVirtualizer.setDragging(false);
                mVirtualizerOffset = 100;
                mIvVirtualizer.setRotation(270);
            } else if (mVirtualizerOffset < 0) {
                mDialVirtualizer.setDragging(false);
                mVirtualizerOffset = 0;
                mIvVirtualizer.setRotation(0);
            } else {
                mVirtualizerOffset = mVirtualizerOffset + offset;
                mPbVirtualizer.setmProgress(mVirtualizerOffset);
                mDialVirtualizer.setDiskRotation(mVirtualizerOffset*DISK_ROTATION_MULTIPLIER);
                Log.d("offset", offset + "");
                Log.d("virOffset", mVirtualizerOffset + "");
                if (mApp.isMusicServiceRunning()) {
                    if (mApp.getMusicService().getEqualizerHelper() != null) {
                        mApp.getMusicService().getEqualizerHelper().setVirtualizerStrength((short) mVirtualizerOffset);
                        mPreferencesUtil.setVirtualizer(getApplicationContext(), mVirtualizerOffset);
                    }
                }
            }

        }
    };

    /**
     * Shows a preset's five gains on the sliders by adding GAIN_ADJUSTMENT. The reverb, bass and
     * virtualizer controls keep their current values.
     */
    private void setProgressControls(EqPreset eqPreset) {
        mSeek60Hz.setProgress(eqPreset.getEq60Hz() + GAIN_ADJUSTMENT);
        mSeek60Hz.updateThumb();
        mSeek230Hz.setProgress(eqPreset.getEq230Hz() + GAIN_ADJUSTMENT);
        mSeek230Hz.updateThumb();
        mSeek910Hz.setProgress(eqPreset.getEq910Hz() + GAIN_ADJUSTMENT);
        mSeek910Hz.updateThumb();
        mSeek3kHz.setProgress(eqPreset.getEq3kHz() + GAIN_ADJUSTMENT);
        mSeek3kHz.updateThumb();
        mSeek14kHz.setProgress(eqPreset.getEq14kHz() + GAIN_ADJUSTMENT);
        mSeek14kHz.updateThumb();
    }

    private void dialogSaveEqualizer() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.save_equlizer_dialog, null);

        final EditText etPresetName = (EditText) view.findViewById(R.id.edtEqPresetName);

        alertBuilder.setView(view);
        // The positive button gets a null handler here and its real listener after show(), because
        // getButton returns it only then. A listener set that way leaves the dialog open when a
        // check fails.
        alertBuilder.setPositiveButton(getString(R.string.save), null);
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        alertDialog.getWindow().setLayout(Math.round(getResources().getDimension(R.dimen.small_alert_dialog_width)),
                Math.round(getResources().getDimension(R.dimen.small_alert_dialog_height)));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String presetName = etPresetName.getText().toString();

                // An empty name only shows a toast. A name made only of spaces passes this check.
                if (presetName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter preset name", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isAlreadyExists = false;

                    // Names are compared ignoring case, so "Rock" is refused when "rock" already
                    // exists.
                    for (int i = 0; i< mEqPresetList.size(); i++) {
                        if (presetName.equalsIgnoreCase(mEqPresetList.get(i).getPresetName())) {
                            isAlreadyExists = true;
                        }
                    }

                    if (isAlreadyExists) {
                        Toast.makeText(getApplicationContext(), getString(R.string.preset_exists), Toast.LENGTH_LONG).show();
                    } else {

                        // The new preset stores only the five band gains, converted back by
                        // subtracting GAIN_ADJUSTMENT. Every effect field is set to zero, not to
                        // the current dial or reverb values.
                        EqPreset eqPreset = new EqPreset();
                        eqPreset.setPresetName(presetName);
                        eqPreset.setEq60Hz((short) (mSeek60Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq230Hz((short) (mSeek230Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq910Hz((short) (mSeek910Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq3kHz((short) (mSeek3kHz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq14kHz((short) (mSeek14kHz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setBassBoost((short) 0);
                        eqPreset.setVirtualizer((short) 0);
                        eqPreset.setReverbPresets((short) 0);
                        eqPreset.setReverbEnv((short) 0);
                        eqPreset.setLoudnessEnhancer((short) 0);
                        eqPreset.setReverbEnv((short) 0);

                        mDatabaseUtils.addEqualizer(eqPreset);

                        // The count is read before setSpinnerAdapter reloads the list, so it
                        // equals the number of presets that existed before this save. The reload
                        // then selects that position.
                        mPreferencesUtil.setCurrentEqualizerPosition(getApplicationContext(), spnrAdapter.getCount());
                        mPreferencesUtil.setEqualizerPreset(getApplicationContext(), eqPreset.getPresetName());

                        setSpinnerAdapter();

                        alertDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * The toolbar's up arrow acts like Back, and the event is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
