/*
 * ButterKnife binding for BuildingLibraryProgressFragment. bind looks up three views by id in the
 * source and stores each one, cast to the field's type, in the target's matching field. unbind
 * clears those same three fields.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class BuildingLibraryProgressFragment$$ViewBinder<T extends com.elvefen.pulsemusic.fragments.BuildingLibraryProgressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted field name only labels that
    // error; castView then fails if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.progress_elements_container, "field 'mProgressElementsContainer'");
    target.mProgressElementsContainer = finder.castView(view, R.id.progress_elements_container, "field 'mProgressElementsContainer'");
    view = finder.findRequiredView(source, R.id.building_library_progress, "field 'mIvProgress'");
    target.mIvProgress = finder.castView(view, R.id.building_library_progress, "field 'mIvProgress'");
    view = finder.findRequiredView(source, R.id.building_library_percentage, "field 'mTvProgress'");
    target.mTvProgress = finder.castView(view, R.id.building_library_percentage, "field 'mTvProgress'");
  }

  @Override public void unbind(T target) {
    target.mProgressElementsContainer = null;
    target.mIvProgress = null;
    target.mTvProgress = null;
  }
}
