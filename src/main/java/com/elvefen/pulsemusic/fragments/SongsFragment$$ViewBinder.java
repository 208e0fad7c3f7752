package com.elvefen.pulsemusic.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

/**
 * Binds mRecyclerview from the inflated layout.
 */
public class SongsFragment$$ViewBinder<T extends SongsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails if the layout has no recyclerview id.
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
  }

  @Override public void unbind(T target) {
    // Clears the reference so the view can be released.
    target.mRecyclerview = null;
  }
}
