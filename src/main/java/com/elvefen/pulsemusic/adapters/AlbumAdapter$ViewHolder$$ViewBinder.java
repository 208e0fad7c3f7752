/*
 * Fills and clears the view fields of an album card holder. bind looks up each view under its
 * resource id in source through the finder, casts it to the field's type and stores it on target.
 * unbind sets the same nine fields back to null so the holder no longer keeps those views.
 * ButterKnife.bind on the holder reaches this class by its name.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class AlbumAdapter$ViewHolder$$ViewBinder<T extends AlbumAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout lacking one of these ids makes the finder fail,
    // and the quoted field name is the text it reports. The nine find-and-cast pairs are
    // independent of each other, so their order does not matter.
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
    view = finder.findRequiredView(source, R.id.rl_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = finder.castView(view, R.id.rl_options, "field 'mLayoutOptions'");
  }

  /**
   * Leaves the holder with no view references, so its fields must not be used again until the next
   * bind.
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
