/*
 * Connects the views of an inflated equalizer layout to the fields of an EqualizerActivity and
 * detaches them again. bind resolves each layout id through the supplied Finder, casts the found
 * view to the field's declared type and stores it directly on the target, so those fields cannot
 * be private. The save image also gets a click handler that forwards to the target's onSaveClick.
 * unbind clears the same fields, so the two methods must stay in step whenever a bound view is
 * added or removed.
 */
package com.elvefen.pulsemusic.activities;

import android.support.v7.widget.Toolbar;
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

public class EqualizerActivity$$ViewBinder<T extends EqualizerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so the layout must contain all sixteen ids. The quoted
   * string names the field and is what ButterKnife reports when a view is missing. The local
   * variable is reused: each view is found once, cast once, then replaced by the next.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.switchEqlizer, "field 'mSwitchEq'");
    target.mSwitchEq = finder.castView(view, R.id.switchEqlizer, "field 'mSwitchEq'");
    // The description names both the field and the click method because this one view serves two
    // bindings.
    view = finder.findRequiredView(source, R.id.imgSaveEq, "field 'mIvSave' and method 'onSaveClick'");
    target.mIvSave = finder.castView(view, R.id.imgSaveEq, "field 'mIvSave'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap on save reaches onSaveClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
   * Drops every reference set by bind. The click listener stays attached to the save view itself.
   * After this call the target's view fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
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
