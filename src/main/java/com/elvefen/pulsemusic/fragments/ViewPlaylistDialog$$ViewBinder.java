/*
 * Wires the playlist dialog's views after ButterKnife inflates its layout: bind finds the
 * empty-playlist text and the list and stores them in the target's fields, and routes taps on the
 * add-playlist control to addNewPlaylist. unbind clears only the two fields; the click listener
 * stays on its view.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class ViewPlaylistDialog$$ViewBinder<T extends com.elvefen.pulsemusic.fragments.ViewPlaylistDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtNoPlayList, "field 'mTvNoPlaylist'");
    target.mTvNoPlaylist = finder.castView(view, R.id.txtNoPlayList, "field 'mTvNoPlaylist'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.txtAddPlaylist, "method 'addNewPlaylist'");
    // ButterKnife's debouncing listener ignores a second tap that arrives before the first click
    // has been handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addNewPlaylist();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTvNoPlaylist = null;
    target.mListView = null;
  }
}
