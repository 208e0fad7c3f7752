/*
 * Connects PlaybackFragment's view fields to views in its inflated layout and sends their click,
 * long-click and touch events to the fragment's handler methods. bind finds each view by resource
 * id, casts it to the field's type and stores it, then attaches listeners whose callbacks call the
 * matching fragment method. unbind clears the same thirteen fields. The ButterKnife.bind call in
 * the fragment's onCreateView reaches bind, and ButterKnife.unbind in onDestroyView reaches
 * unbind, so the fields are non-null only between those two calls.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

@SuppressWarnings("unused")
public class PlaybackFragment$$ViewBinder<T extends PlaybackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each view in source by id, casts it, stores it in the fragment's field and attaches
   * listeners that call back into the fragment. target is final so the anonymous listeners can
   * reach it.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
	// One local is reused for every lookup, so each view's listeners must be attached before the
	// next lookup replaces it.
	View view;
	// findRequiredView raises an error when the id is missing from the layout; the text names the
	// field, and any methods, for that error.
	view = finder.findRequiredView(source, R.id.lnrBottom, "field 'lnrBottom'");
	target.lnrBottom = finder.castView(view, R.id.lnrBottom, "field 'lnrBottom'");
	view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
	target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
	view = finder.findRequiredView(source, R.id.circularSeekbar, "field 'mCircularSeekbar'");
	target.mCircularSeekbar = finder.castView(view, R.id.circularSeekbar, "field 'mCircularSeekbar'");
	view = finder.findRequiredView(source, R.id.dialView, "field 'mDialView'");
	target.mDialView = finder.castView(view, R.id.dialView, "field 'mDialView'");
	view = finder.findRequiredView(source, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
	target.mIvAlbumArt = finder.castView(view, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
	view = finder.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
	target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
	// DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
	// re-enabled through the view's message queue, so a fast double tap calls onFabClick once.
	view.setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onFabClick();
		}
	  });
	view = finder.findRequiredView(source, R.id.imgRepeat, "field 'mIvRepeat' and method 'onRepeatClick'");
	target.mIvRepeat = finder.castView(view, R.id.imgRepeat, "field 'mIvRepeat'");
	view.setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onRepeatClick();
		}
	  });
	view = finder.findRequiredView(source, R.id.txtStartSeekbar, "field 'mTvSeekBarStart'");
	target.mTvSeekBarStart = finder.castView(view, R.id.txtStartSeekbar, "field 'mTvSeekBarStart'");
	view = finder.findRequiredView(source, R.id.txtEndSeekbar, "field 'mTvSeekBarEnd'");
	target.mTvSeekBarEnd = finder.castView(view, R.id.txtEndSeekbar, "field 'mTvSeekBarEnd'");
	view = finder.findRequiredView(source, R.id.imgFastBackward, "field 'mIvFastBackward', method 'onLongClick', and method 'onTouch'");
	target.mIvFastBackward = finder.castView(view, R.id.imgFastBackward, "field 'mIvFastBackward'");
	// Returns the fragment's answer, which tells the view whether the long press was handled.
	view.setOnLongClickListener(
	  new View.OnLongClickListener() {
		@Override public boolean onLongClick(
		  View p0
		) {
		  return target.onLongClick(p0);
		}
	  });
	// Both fast buttons get the same touch and long-click handlers, and the fragment tells them
	// apart by view id.
	view.setOnTouchListener(
	  new View.OnTouchListener() {
		  @Override public boolean onTouch(
			View p0, MotionEvent p1
		  ) {
			return target.onTouch(p0, p1);
		  }
	  });
	view = finder.findRequiredView(source, R.id.imgFastForward, "field 'mIvFastForward', method 'onLongClick', and method 'onTouch'");
	target.mIvFastForward = finder.castView(view, R.id.imgFastForward, "field 'mIvFastForward'");
	view.setOnLongClickListener(
	  new View.OnLongClickListener() {
		@Override public boolean onLongClick(
		  View p0
		) {
		  return target.onLongClick(p0);
		}
	  });
	view.setOnTouchListener(
	  new View.OnTouchListener() {
		  @Override public boolean onTouch(
			View p0, MotionEvent p1
		  ) {
			return target.onTouch(p0, p1);
		  }
	  });
	view = finder.findRequiredView(source, R.id.imgPreviousSong, "field 'mIvPreviousSong' and method 'onPreviousClick'");
	target.mIvPreviousSong = finder.castView(view, R.id.imgPreviousSong, "field 'mIvPreviousSong'");
	view.setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onPreviousClick();
		}
	  });
	view = finder.findRequiredView(source, R.id.imgNextSong, "field 'mIvNextSong' and method 'onNextClick'");
	target.mIvNextSong = finder.castView(view, R.id.imgNextSong, "field 'mIvNextSong'");
	view.setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onNextClick();
		}
	  });
  }

  /**
   * Sets every field that bind assigned back to null. The listeners are not removed and stay on
   * the views themselves.
   */
  @Override
  public void unbind(T target) {
	target.lnrBottom = null;
	target.mViewPager = null;
	target.mCircularSeekbar = null;
	target.mDialView = null;
	target.mIvAlbumArt = null;
	target.mFab = null;
	target.mIvRepeat = null;
	target.mTvSeekBarStart = null;
	target.mTvSeekBarEnd = null;
	target.mIvFastBackward = null;
	target.mIvFastForward = null;
	target.mIvPreviousSong = null;
	target.mIvNextSong = null;
  }
}
