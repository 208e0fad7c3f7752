/*
 * Connects the nine views of an album grid card to the fields of an AlbumsGridAdapter.ViewHolder.
 * bind looks up each id under the source through the finder, casts the view to the field's type
 * and stores it on the holder. unbind clears the same nine fields. The holder's constructor calls
 * ButterKnife.bind, so these fields are filled before onBindViewHolder reads them.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class AlbumsGridAdapter$ViewHolder$$ViewBinder<T extends AlbumsGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fetches the id from the source and each castView gives it the field's
   * type. The quoted field text labels the error the finder raises when a view is missing or has
   * the wrong type, so a card layout that lacks any of these ids fails here instead of leaving a
   * null field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.iv_album_art, "field 'mIvAlbumArt'");
    target.mIvAlbumArt = finder.castView(view, R.id.iv_album_art, "field 'mIvAlbumArt'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'mTvSubtitle'");
    target.mTvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'mTvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    target.mIvAddToQueue = finder.castView(view, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    view = finder.findRequiredView(source, R.id.iv_play_next, "field 'mIvPlayNext'");
    target.mIvPlayNext = finder.castView(view, R.id.iv_play_next, "field 'mIvPlayNext'");
    view = finder.findRequiredView(source, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    target.mIvAddToPlaylist = finder.castView(view, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    // mLayoutOptions is typed as a RelativeLayout. This is the options panel that the adapter sets
    // to INVISIBLE on each bind.
    view = finder.findRequiredView(source, R.id.rl_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = finder.castView(view, R.id.rl_options, "field 'mLayoutOptions'");
  }

  /**
   * Sets every field that bind filled back to null, so the holder drops its view references. The
   * holder's views must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mIvOptions = null;
    target.mIvAlbumArt = null;
    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mIvAddToQueue = null;
    target.mIvPlayNext = null;
    target.mIvAddToPlaylist = null;
    target.mIvDelete = null;
    target.mLayoutOptions = null;
  }
}
