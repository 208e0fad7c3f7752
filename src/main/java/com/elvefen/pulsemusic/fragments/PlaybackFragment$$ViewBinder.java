package com.elvefen.pulsemusic.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.utility.CircularSeekBar;
import com.elvefen.pulsemusic.utility.DialView;
import com.elvefen.pulsemusic.utility.ForegroundImageView;

/**
 * Binds the fragment's view fields and click, long-click and touch listeners. ButterKnife.bind in
 * onCreateView runs bind, and ButterKnife.unbind in onDestroyView runs unbind.
 */
@SuppressWarnings("unused")
public class PlaybackFragment$$ViewBinder<T extends PlaybackFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
	View view;
	// findRequiredView fails with an exception naming the field when the layout lacks the id, so
	// every id here must exist in the layout.
	view = (View) finder.findRequiredView(source, R.id.lnrBottom, "field 'lnrBottom'");
	target.lnrBottom = (LinearLayout) finder.castView(view, R.id.lnrBottom, "field 'lnrBottom'");
	view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
	target.mViewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'mViewPager'");
	view = (View) finder.findRequiredView(source, R.id.circularSeekbar, "field 'mCircularSeekbar'");
	target.mCircularSeekbar = (CircularSeekBar) finder.castView(view, R.id.circularSeekbar, "field 'mCircularSeekbar'");
	view = (View) finder.findRequiredView(source, R.id.dialView, "field 'mDialView'");
	target.mDialView = (DialView) finder.castView(view, R.id.dialView, "field 'mDialView'");
	view = (View) finder.findRequiredView(source, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
	target.mIvAlbumArt = (ForegroundImageView) finder.castView(view, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
	// DebouncingOnClickListener drops clicks that arrive too quickly after one it has already
	// handled, so a double tap runs onFabClick once.
	view = (View) finder.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
	target.mFab = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'mFab'");
	((View) view).setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onFabClick();
		}
	  });
	view = (View) finder.findRequiredView(source, R.id.imgRepeat, "field 'mIvRepeat' and method 'onRepeatClick'");
	target.mIvRepeat = (ImageView) finder.castView(view, R.id.imgRepeat, "field 'mIvRepeat'");
	((View) view).setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onRepeatClick();
		}
	  });
	view = (View) finder.findRequiredView(source, R.id.txtStartSeekbar, "field 'mTvSeekBarStart'");
	target.mTvSeekBarStart = (TextView) finder.castView(view, R.id.txtStartSeekbar, "field 'mTvSeekBarStart'");
	view = (View) finder.findRequiredView(source, R.id.txtEndSeekbar, "field 'mTvSeekBarEnd'");
	target.mTvSeekBarEnd = (TextView) finder.castView(view, R.id.txtEndSeekbar, "field 'mTvSeekBarEnd'");
	// Both fast buttons share onLongClick and onTouch, which switch on the view id. Touch events
	// also reach onTouch before the long press fires.
	view = (View) finder.findRequiredView(source, R.id.imgFastBackward, "field 'mIvFastBackward', method 'onLongClick', and method 'onTouch'");
	target.mIvFastBackward = (ImageView) finder.castView(view, R.id.imgFastBackward, "field 'mIvFastBackward'");
	((View) view).setOnLongClickListener(
	  new View.OnLongClickListener() {
		@Override public boolean onLongClick(
		  View p0
		) {
		  return target.onLongClick(p0);
		}
	  });
	((View) view).setOnTouchListener(
	  new View.OnTouchListener() {
		  @Override public boolean onTouch(
			View p0, MotionEvent p1
		  ) {
			return target.onTouch(p0, p1);
		  }
	  });
	view = (View) finder.findRequiredView(source, R.id.imgFastForward, "field 'mIvFastForward', method 'onLongClick', and method 'onTouch'");
	target.mIvFastForward = (ImageView) finder.castView(view, R.id.imgFastForward, "field 'mIvFastForward'");
	((View) view).setOnLongClickListener(
	  new View.OnLongClickListener() {
		@Override public boolean onLongClick(
		  View p0
		) {
		  return target.onLongClick(p0);
		}
	  });
	((View) view).setOnTouchListener(
	  new View.OnTouchListener() {
		  @Override public boolean onTouch(
			View p0, MotionEvent p1
		  ) {
			return target.onTouch(p0, p1);
		  }
	  });
	view = (View) finder.findRequiredView(source, R.id.imgPreviousSong, "field 'mIvPreviousSong' and method 'onPreviousClick'");
	target.mIvPreviousSong = (ImageView) finder.castView(view, R.id.imgPreviousSong, "field 'mIvPreviousSong'");
	((View) view).setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onPreviousClick();
		}
	  });
	view = (View) finder.findRequiredView(source, R.id.imgNextSong, "field 'mIvNextSong' and method 'onNextClick'");
	target.mIvNextSong = (ImageView) finder.castView(view, R.id.imgNextSong, "field 'mIvNextSong'");
	((View) view).setOnClickListener(
	  new DebouncingOnClickListener() {
		@Override public void doClick(
		  View p0
		) {
		  target.onNextClick();
		}
	  });
  }

  @Override
  public void unbind(T target) {
	// Only the fields are cleared; the listeners stay attached to the views and still call into
	// the fragment.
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
