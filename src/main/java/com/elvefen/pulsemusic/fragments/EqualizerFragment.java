/*
 * Shows and edits the audio effect settings: five band sliders, a reverb slider, bass boost and
 * virtualizer dials, a preset spinner, an enable switch and a save button. onCreate gathers the
 * context and helpers. onCreateView binds the views and fills them from stored preferences.
 * onViewCreated loads presets into the spinner and attaches the listeners, so the values set
 * earlier are not sent back out. Changes made by the user go to the running music service's
 * EqualizerHelper, and some are also written to preferences. The init and ch band fields hold a
 * snapshot and the live values; saving a new preset to the database is offered only when they
 * differ.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.helper.EqPreset;
import com.elvefen.pulsemusic.helper.EqualizerHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.CircularDottedProgressBar;
import com.elvefen.pulsemusic.utility.DialView;
import com.elvefen.pulsemusic.utility.PreferencesUtil;
import com.elvefen.pulsemusic.utility.VerticalSeekbar;

import java.util.ArrayList;
import java.util.List;

public class EqualizerFragment extends Fragment {
    /**
     * Offset between a preset band level and slider progress: level -15 is progress 0, level 0 is
     * progress 15 and level 3 is progress 18. It is added when filling the sliders and subtracted
     * when reading them back.
     */
    private static final int GAIN_ADJUSTMENT = 15;
    @Bind(R.id.seekEnvReverb)
    VerticalSeekbar mSeekEnvReverb;
    @Bind(R.id.imgSaveEq)
    ImageView mIvSave;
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
    @Bind(R.id.spnrEqPresets)
    Spinner mSpnrEqPresets;
    @Bind(R.id.switchEqlizer)
    Switch mSwitchEq;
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
    private DatabaseUtilsV2 mDatabaseUtils;
    private Context mContext;
    private PulseApplication mApp;
    /**
     * The init values are the band progress right after a preset is shown. The ch values track
     * later slider moves. onSaveClick compares the two sets field by field.
     */
    private int init60Hz, init230Hz, init910Hz, init3kHz, init14kHz;
    private int ch60Hz, ch230Hz, ch910Hz, ch3kHz, ch14kHz;
    List<String> mEqNames;
    private ArrayAdapter<String> spnrAdapter;
    private PreferencesUtil mPreferencesUtil;
    private List<EqPreset> mEqPresetList;
    /**
     * Running bass boost and virtualizer strengths, kept between 0 and 100 by the rotate
     * listeners. They are loaded from preferences in onViewCreated, so the dials carry on from the
     * stored value.
     */
    private int mBassOffset = 0;
    private int mVirtualizerOffset = 0;
    /**
     * Shared by getInstance. The fields of the reused object, including the offsets and snapshots,
     * persist until its callbacks overwrite them.
     */
    private static EqualizerFragment equalizerFragment;
    /**
     * Set true on each onCreateView. It marks the first spinner callback as a restore of the
     * stored selection rather than a user choice.
     */
    private boolean isFirstOpen;
    /**
     * A strength of 100 times 2.7 gives 270 degrees, the same angle the rotate listeners snap to
     * at the upper bound. A strength of 50 gives 135 degrees.
     */
    private static final float DISK_ROTATION_MULTIPLIER = 2.7f;
    private static final int CIRCULAR_SEEK_MAX_PROGRESS = 100;

    /**
     * Creates the fragment on the first call only; every later call returns that same object.
     */
    public static EqualizerFragment getInstance() {
        if (equalizerFragment == null) {
            equalizerFragment = new EqualizerFragment();
            return equalizerFragment;
        } else {
            return equalizerFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(mContext);
        // The activity cast below requires the host to be a MusicLibraryActivityNew, or it throws
        // ClassCastException.
        mPreferencesUtil = PreferencesUtil.getInstance();
        ((MusicLibraryActivityNew) getActivity()).setTitle("Equalizer");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.equalizer_layout, container, false);
        ButterKnife.bind(this, view);
        // Reset here so that a re-created view again treats its first spinner callback as a
        // restore.
        isFirstOpen = true;
        // The switch listener is attached only in onViewCreated, so this setChecked does not write
        // the setting back.
        mSwitchEq.setChecked(mApp.isEqualizerEnabled(mContext));
        setAllEnabled(mApp.isEqualizerEnabled(mContext));
        mDialBassBoost.setmRotatingView(mIvBassBoost);
        mDialVirtualizer.setmRotatingView(mIvVirtualizer);
        // 100 matches the 0..100 range of the strength offsets, so an offset maps directly to
        // dotted progress.
        mPbBassBoost.setMaxProgress(CIRCULAR_SEEK_MAX_PROGRESS);
        mPbVirtualizer.setMaxProgress(CIRCULAR_SEEK_MAX_PROGRESS);
        // Each setProgress on a VerticalSeekbar in this class is followed by updateThumb.
        mSeekEnvReverb.setProgress(mPreferencesUtil.getReverb(mContext));
        mSeekEnvReverb.updateThumb();
        mPbBassBoost.setmProgress(mPreferencesUtil.getBassBoost(mContext));
        mPbVirtualizer.setmProgress(mPreferencesUtil.getVirtualizer(mContext));
        // Uses the same value-to-angle mapping as the rotate listeners: a stored 40 becomes 108
        // degrees.
        mDialBassBoost.setDiskRotation(mPreferencesUtil.getBassBoost(mContext) * DISK_ROTATION_MULTIPLIER);
        mDialVirtualizer.setDiskRotation(mPreferencesUtil.getVirtualizer(mContext) * DISK_ROTATION_MULTIPLIER);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner's setSelection here leads to the first onItemSelected call, which
        // isFirstOpen handles.
        setSpinnerAdapter();
        mBassOffset = mPreferencesUtil.getBassBoost(mContext);
        mVirtualizerOffset = mPreferencesUtil.getVirtualizer(mContext);
        // All listeners are attached after onCreateView has set the initial values.
        mSwitchEq.setOnCheckedChangeListener(mCheckChangedListener);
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
    public void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_equalizer));
    }

    /**
     * Reloads every preset from the database and builds the name list in the same order, so a
     * spinner position indexes mEqPresetList directly. It is called again after a save so the new
     * preset shows.
     */
    private void setSpinnerAdapter() {
        mEqPresetList = mDatabaseUtils.getAllEqualizers();
        mEqNames = new ArrayList<String>();
        for (int i = 0; i < mEqPresetList.size(); i++) {
            mEqNames.add(mEqPresetList.get(i).getPresetName());
        }
        spnrAdapter = new ArrayAdapter<String>(mContext, R.layout.layout_spinner, mEqNames);
        spnrAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown);
        mSpnrEqPresets.setAdapter(spnrAdapter);
        mSpnrEqPresets.setOnItemSelectedListener(mOnItemSelectedListener);
        mSpnrEqPresets.setSelection(mPreferencesUtil.getCurrentEqualizerPosition(mContext));
    }

    @OnClick(R.id.imgSaveEq)
    public void onSaveClick() {
        // Saving needs the music service running. If no band has moved since the last preset was
        // shown, the click does nothing.
        if (!mApp.isMusicServiceRunning()) {
            Toast.makeText(mContext, "Please play music and test preset before attempting to save", Toast.LENGTH_SHORT).show();
        } else if (!(init60Hz == ch60Hz && init230Hz == ch230Hz && init910Hz
                == ch910Hz && init3kHz == ch3kHz && init14kHz == ch14kHz)) {
            dialogSaveEqualizer();
        }
    }


    /**
     * The switch itself is left out, so it stays usable to turn the controls back on.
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
            // Only on supported devices is the setting stored and the controls toggled; otherwise
            // just the toast is shown.
            if (mApp.isEqualizerSupported()) {
                mApp.setEqualizerEnabled(mContext, isChecked);
                setAllEnabled(isChecked);
            } else {
                Toast.makeText(mContext, "Sorry, Equalizer is not supported on your device", Toast.LENGTH_SHORT).show();
            }

        }
    };

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            EqPreset eqPreset;
            // On the first callback the stored position is used instead of the position argument.
            // The preset is not re-applied to the service and the preferences are not rewritten.
            if (isFirstOpen) {
                eqPreset = mEqPresetList.get(mPreferencesUtil.getCurrentEqualizerPosition(mContext));
                isFirstOpen = false;
            } else {
                // For a user choice, the preset is applied to the service only if it is running,
                // but its name and position are stored either way.
                eqPreset = mEqPresetList.get(position);
                if (mApp.isMusicServiceRunning()) {
                    mApp.getMusicService().getEqualizerHelper().setAudioEffect(eqPreset);
                }
                mPreferencesUtil.setEqualizerPreset(mContext, eqPreset.getPresetName());
                mPreferencesUtil.setCurrentEqualizerPosition(mContext, position);
            }
            // The slider listener is already attached, so moving the sliders here also pushes each
            // band to the service and updates ch. Both snapshots are then reset to the new
            // progress, so a freshly chosen preset counts as unchanged for saving.
            setProgressControls(eqPreset);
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

    /**
     * Moves the five band sliders to the preset's levels plus GAIN_ADJUSTMENT; a level of -5 gives
     * progress 10. Reverb and the dials are left alone.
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

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // With no running service or helper, nothing is applied and ch is not updated. A move
            // made then leaves the save check seeing no change.
            if (mApp.isMusicServiceRunning() && mApp.getMusicService().getEqualizerHelper() != null) {
                // Inverse of the offset used when filling the sliders: progress 20 becomes level
                // 5.
                short seekBarLevel = (short) (progress - GAIN_ADJUSTMENT);
                EqualizerHelper equalizerHelper = mApp.getMusicService().getEqualizerHelper();
                switch (seekBar.getId()) {
                    case R.id.seek60Hz:
                        equalizerHelper.setFreq60Hz(seekBarLevel);
                        ch60Hz = seekBar.getProgress();
                        break;
                    case R.id.seek230Hz:
                        equalizerHelper.setFreq230Hz(seekBarLevel);
                        ch230Hz = seekBar.getProgress();
                        break;
                    case R.id.seek910Hz:
                        equalizerHelper.setFreq910Hz(seekBarLevel);
                        ch910Hz = seekBar.getProgress();
                        break;
                    case R.id.seek3kHz:
                        equalizerHelper.setFreq3kHz(seekBarLevel);
                        ch3kHz = seekBar.getProgress();
                        break;
                    case R.id.seek14kHz:
                        equalizerHelper.setFreq14kHz(seekBarLevel);
                        ch14kHz = seekBar.getProgress();
                        break;
                    // Reverb progress is passed on without the gain offset and is also stored in
                    // preferences. Band moves are not stored here.
                    case R.id.seekEnvReverb:
                        equalizerHelper.setPresetReverb((short) seekBar.getProgress());
                        mPreferencesUtil.setReverb(mContext, seekBar.getProgress());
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
    /**
     * Within range, each step updates the dotted bar, the disk angle and the service. The strength
     * is saved to preferences only when the service is running. Example: 40 plus a step of 5 gives
     * 45, drawn at 121.5 degrees. The clamping branches set the offset and knob image but do not
     * redraw the dotted bar.
     */
    private DialView.OnRotateListener mOnBassBoostRotate = new DialView.OnRotateListener() {
        @Override
        public void onRotate(int offset) {
            // Bounds are tested on the value the step would give, so the strength stays within
            // 0..100. A step past a bound ends the drag and snaps the knob image to 0 or 270
            // degrees.
            if (mBassOffset + offset > 100) {
                mDialBassBoost.setDragging(false);
                mBassOffset = 100;
                mIvBassBoost.setRotation(270);
            } else if (mBassOffset + offset < 0) {
                mDialBassBoost.setDragging(false);
                mBassOffset = 0;
                mIvBassBoost.setRotation(0);
            } else {
                mBassOffset += offset;
                mPbBassBoost.setmProgress(mBassOffset);
                mDialBassBoost.setDiskRotation(mBassOffset * DISK_ROTATION_MULTIPLIER);
                if (mApp.isMusicServiceRunning() && mApp.getMusicService().getEqualizerHelper() != null) {
                    mApp.getMusicService().getEqualizerHelper().setBassBoostStrength((short) mBassOffset);
                    mPreferencesUtil.setBassBoost(mContext, mBassOffset);
                }
            }
        }
    };

    /**
     * Mirrors the bass boost listener for the virtualizer. For example, 98 plus a step of 5 would
     * be 103, which is over 100, so dragging stops, the offset becomes 100 and the knob image is
     * set to 270 degrees.
     */
    private DialView.OnRotateListener mOnVirtualizerRotate = new DialView.OnRotateListener() {

        @Override
        public void onRotate(int offset) {
            if (mVirtualizerOffset + offset > 100) {
                mDialVirtualizer.setDragging(false);
                mVirtualizerOffset = 100;
                mIvVirtualizer.setRotation(270);
            } else if (mVirtualizerOffset + offset < 0) {
                mDialVirtualizer.setDragging(false);
                mVirtualizerOffset = 0;
                mIvVirtualizer.setRotation(0);
            } else {
                mVirtualizerOffset += offset;
                mPbVirtualizer.setmProgress(mVirtualizerOffset);
                mDialVirtualizer.setDiskRotation(mVirtualizerOffset * DISK_ROTATION_MULTIPLIER);
                // Logs the raw step and the resulting strength after each in-range step.
                Log.d("offset", "" + offset);
                Log.d("virOffset", "" + mVirtualizerOffset);
                if (mApp.isMusicServiceRunning() && mApp.getMusicService().getEqualizerHelper() != null) {
                    mApp.getMusicService().getEqualizerHelper().setVirtualizerStrength((short) mVirtualizerOffset);
                    mPreferencesUtil.setVirtualizer(mContext, mVirtualizerOffset);

                }
            }
        }
    };

    /**
     * Asks for a name and saves the current band positions as a new preset. The dialog stays open
     * until a valid, unused name is entered or the user cancels.
     */
    private void dialogSaveEqualizer() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.save_equlizer_dialog, null);
        final EditText etPresetName = (EditText) view.findViewById(R.id.edtEqPresetName);

        alertBuilder.setView(view);
        // The positive button gets a null listener here and its own click handler after show().
        // That way a failed check does not close the dialog, which a builder listener would do.
        alertBuilder.setPositiveButton(getString(R.string.save), null);
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alertBuilder.create();
        // A touch outside the dialog does not cancel it, so only the two buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window size from the dimension resources is applied once the dialog is shown.
        alertDialog.getWindow().setLayout(Math.round(getResources().getDimension(R.dimen.small_alert_dialog_width)),
                Math.round(getResources().getDimension(R.dimen.small_alert_dialog_height)));

        // getButton returns the button only after show() has created the dialog's views.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String presetName = etPresetName.getText().toString();
                // Only an exactly empty name is rejected; a name of spaces passes this check.
                if (presetName.equals("")) {
                    Toast.makeText(mContext, "Please enter preset name", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isAlreadyExists = false;
                    // Names are compared without regard to case against the presets loaded into
                    // the spinner, so "Rock" clashes with "rock".
                    for (int i = 0; i < mEqPresetList.size(); i++) {
                        if (presetName.equalsIgnoreCase(mEqPresetList.get(i).getPresetName())) {
                            isAlreadyExists = true;
                        }
                    }
                    if (isAlreadyExists) {
                        Toast.makeText(mContext, getString(R.string.preset_exists), Toast.LENGTH_LONG).show();
                    } else {
                        EqPreset eqPreset = new EqPreset();
                        eqPreset.setPresetName(presetName);
                        // Converts slider progress back to band levels: progress 18 is stored as
                        // 3.
                        eqPreset.setEq60Hz((short) (mSeek60Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq230Hz((short) (mSeek230Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq910Hz((short) (mSeek910Hz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq3kHz((short) (mSeek3kHz.getProgress() - GAIN_ADJUSTMENT));
                        eqPreset.setEq14kHz((short) (mSeek14kHz.getProgress() - GAIN_ADJUSTMENT));
                        // The other effect fields are saved as 0, not as the current dial or
                        // reverb values.
                        eqPreset.setBassBoost((short) 0);
                        eqPreset.setVirtualizer((short) 0);
                        eqPreset.setReverbPresets((short) 0);
                        eqPreset.setReverbEnv((short) 0);
                        eqPreset.setLoudnessEnhancer((short) 0);
                        eqPreset.setReverbEnv((short) 0);
                        mDatabaseUtils.addEqualizer(eqPreset);
                        // Stores the old item count as the current position, which is one past the
                        // last index before the reload below.
                        mPreferencesUtil.setCurrentEqualizerPosition(mContext, spnrAdapter.getCount());
                        mPreferencesUtil.setEqualizerPreset(mContext, eqPreset.getPresetName());
                        // Reloads presets and names from the database and selects the stored
                        // position, after which the dialog closes.
                        setSpinnerAdapter();
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the fragment's view is destroyed.
        ButterKnife.unbind(this);
    }
}
