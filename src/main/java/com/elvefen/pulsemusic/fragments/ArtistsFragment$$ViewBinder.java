/*
 * Connects ArtistsFragment's mRecyclerview field to the view with id recyclerview. bind finds that
 * required view in the given source through the ButterKnife finder and casts it into the field.
 * unbind sets the field back to null.
 */
package com.elvefen.pulsemusic.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class ArtistsFragment$$ViewBinder<T extends ArtistsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerview = null;
  }
}
