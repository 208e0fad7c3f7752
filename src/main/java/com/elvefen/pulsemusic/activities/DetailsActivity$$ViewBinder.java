/*
 * Attaches DetailsActivity's collapsing toolbar and backdrop image to its fields after the base
 * activity's views are bound, and clears the same two fields on unbind, again after the base
 * class.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class DetailsActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.DetailsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws if the layout has no view with this id; the quoted text names the
    // field in that error, and castView checks the type the same way.
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.backdrop, "field 'mIvTopArt'");
    target.mIvTopArt = finder.castView(view, R.id.backdrop, "field 'mIvTopArt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mCollapsingToolbarLayout = null;
    target.mIvTopArt = null;
  }
}
