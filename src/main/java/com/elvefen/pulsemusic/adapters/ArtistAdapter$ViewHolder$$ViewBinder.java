/*
 * Fills and clears the five view fields of an artist card holder. bind finds each required view by
 * its resource id in source, casts it and stores it on target. unbind sets the same fields back to
 * null.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class ArtistAdapter$ViewHolder$$ViewBinder<T extends ArtistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A card layout that lacks any of these ids makes the finder fail, and the error names the
    // quoted field.
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.txtTitle, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
    target.mIvAlbumArt = finder.castView(view, R.id.imgAlbumArt, "field 'mIvAlbumArt'");
    view = finder.findRequiredView(source, R.id.imgOptions, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.imgOptions, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.relOptions, "field 'mRlOptions'");
    target.mRlOptions = finder.castView(view, R.id.relOptions, "field 'mRlOptions'");
    view = finder.findRequiredView(source, R.id.relTitleBar, "field 'mRlTitlebar'");
    target.mRlTitlebar = finder.castView(view, R.id.relTitleBar, "field 'mRlTitlebar'");
  }

  /**
   * Leaves the holder with no view references until it is bound again.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mIvAlbumArt = null;
    target.mIvOptions = null;
    target.mRlOptions = null;
    target.mRlTitlebar = null;
  }
}
