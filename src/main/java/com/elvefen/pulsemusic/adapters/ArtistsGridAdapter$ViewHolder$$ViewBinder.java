/*
 * Connects the five views of an artist grid card to an ArtistsGridAdapter.ViewHolder. bind finds
 * and casts each id through the finder, and unbind clears the same five fields.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class ArtistsGridAdapter$ViewHolder$$ViewBinder<T extends ArtistsGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * These ids (txtTitle, imgAlbumArt, relOptions and the others) must all exist in the artist card
   * layout, or findRequiredView fails and its message names the quoted field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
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
   * Clears exactly the fields that bind set, so no view outlives the card it came from.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mIvAlbumArt = null;
    target.mIvOptions = null;
    target.mRlOptions = null;
    target.mRlTitlebar = null;
  }
}
