/*
 * Connects an EqualizerFragment to the views of its inflated layout. bind looks up fifteen views
 * by id, casts each one to the type of its target field and stores it there. It also gives the
 * save image a click handler that calls the fragment's onSaveClick. unbind sets all fifteen fields
 * back to null. bind has to run before the fragment reads any of these fields, and unbind should
 * run once the view hierarchy is gone.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.utility.CircularDottedProgressBar;
import com.elvefen.pulsemusic.utility.DialView;
import com.elvefen.pulsemusic.utility.VerticalSeekbar;

public class EqualizerFragment$$ViewBinder<T extends EqualizerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error built from the description string when the id is absent
   * from source, so a layout that lacks any of these ids stops binding at the first one missing.
   * castView then checks that the found view fits the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switchEqlizer, "field 'mSwitchEq'");
    target.mSwitchEq = finder.castView(view, R.id.switchEqlizer, "field 'mSwitchEq'");
    // The same view serves as both the mIvSave field and the click target, so the listener below
    // is attached to the view just found.
    view = finder.findRequiredView(source, R.id.imgSaveEq, "field 'mIvSave' and method 'onSaveClick'");
    target.mIvSave = finder.castView(view, R.id.imgSaveEq, "field 'mIvSave'");
    // The debouncing listener drops a repeat click that arrives before its posted reset has run,
    // so a double tap opens a single save dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSaveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.spnrEqPresets, "field 'mSpnrEqPresets'");
    target.mSpnrEqPresets = finder.castView(view, R.id.spnrEqPresets, "field 'mSpnrEqPresets'");
    view = finder.findRequiredView(source, R.id.seek60Hz, "field 'mSeek60Hz'");
    target.mSeek60Hz = finder.castView(view, R.id.seek60Hz, "field 'mSeek60Hz'");
    view = finder.findRequiredView(source, R.id.seek230Hz, "field 'mSeek230Hz'");
    target.mSeek230Hz = finder.castView(view, R.id.seek230Hz, "field 'mSeek230Hz'");
    view = finder.findRequiredView(source, R.id.seek910Hz, "field 'mSeek910Hz'");
    target.mSeek910Hz = finder.castView(view, R.id.seek910Hz, "field 'mSeek910Hz'");
    view = finder.findRequiredView(source, R.id.seek3kHz, "field 'mSeek3kHz'");
    target.mSeek3kHz = finder.castView(view, R.id.seek3kHz, "field 'mSeek3kHz'");
    view = finder.findRequiredView(source, R.id.seek14kHz, "field 'mSeek14kHz'");
    target.mSeek14kHz = finder.castView(view, R.id.seek14kHz, "field 'mSeek14kHz'");
    view = finder.findRequiredView(source, R.id.seekEnvReverb, "field 'mSeekEnvReverb'");
    target.mSeekEnvReverb = finder.castView(view, R.id.seekEnvReverb, "field 'mSeekEnvReverb'");
    view = finder.findRequiredView(source, R.id.bassBoosterDial, "field 'mDialBassBoost'");
    target.mDialBassBoost = finder.castView(view, R.id.bassBoosterDial, "field 'mDialBassBoost'");
    view = finder.findRequiredView(source, R.id.virtualizerDial, "field 'mDialVirtualizer'");
    target.mDialVirtualizer = finder.castView(view, R.id.virtualizerDial, "field 'mDialVirtualizer'");
    view = finder.findRequiredView(source, R.id.imgBassDial, "field 'mIvBassBoost'");
    target.mIvBassBoost = finder.castView(view, R.id.imgBassDial, "field 'mIvBassBoost'");
    view = finder.findRequiredView(source, R.id.imgVirtualizer, "field 'mIvVirtualizer'");
    target.mIvVirtualizer = finder.castView(view, R.id.imgVirtualizer, "field 'mIvVirtualizer'");
    view = finder.findRequiredView(source, R.id.bassProgressBar, "field 'mPbBassBoost'");
    target.mPbBassBoost = finder.castView(view, R.id.bassProgressBar, "field 'mPbBassBoost'");
    view = finder.findRequiredView(source, R.id.virtualizerProgressBar, "field 'mPbVirtualizer'");
    target.mPbVirtualizer = finder.castView(view, R.id.virtualizerProgressBar, "field 'mPbVirtualizer'");
  }

  /**
   * Only the field references are cleared. The click listener stays on the save view, but that
   * view is released together with its hierarchy.
   */
  @Override public void unbind(T target) {
    target.mSwitchEq = null;
    target.mIvSave = null;
    target.mSpnrEqPresets = null;
    target.mSeek60Hz = null;
    target.mSeek230Hz = null;
    target.mSeek910Hz = null;
    target.mSeek3kHz = null;
    target.mSeek14kHz = null;
    target.mSeekEnvReverb = null;
    target.mDialBassBoost = null;
    target.mDialVirtualizer = null;
    target.mIvBassBoost = null;
    target.mIvVirtualizer = null;
    target.mPbBassBoost = null;
    target.mPbVirtualizer = null;
  }
}
