/*
 * Connects each view field of a playlist card's ViewHolder to its view, and disconnects them
 * again. bind looks up every view under source by its resource id through the finder, which fails
 * with the quoted field name when a required view is absent, then casts the view to the field's
 * type and assigns it on target. unbind sets the same eight fields back to null, so the holder no
 * longer refers to the views.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class PlaylistAdapter$ViewHolder$$ViewBinder<T extends PlaylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local view is reused for each lookup. Each id is found, cast and assigned before the
   * next, so the first absent view stops binding and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_playlist_title, "field 'mTvPlaylistTitle'");
    target.mTvPlaylistTitle = finder.castView(view, R.id.tv_playlist_title, "field 'mTvPlaylistTitle'");
    view = finder.findRequiredView(source, R.id.iv_album_art_left, "field 'mIvAlbumArtLeft'");
    target.mIvAlbumArtLeft = finder.castView(view, R.id.iv_album_art_left, "field 'mIvAlbumArtLeft'");
    view = finder.findRequiredView(source, R.id.iv_album_art_right, "field 'mIvAlbumArtRight'");
    target.mIvAlbumArtRight = finder.castView(view, R.id.iv_album_art_right, "field 'mIvAlbumArtRight'");
    view = finder.findRequiredView(source, R.id.iv_album_art_top, "field 'mIvAlbumArtTop'");
    target.mIvAlbumArtTop = finder.castView(view, R.id.iv_album_art_top, "field 'mIvAlbumArtTop'");
    view = finder.findRequiredView(source, R.id.iv_album_art_bottom, "field 'mIvAlbumArtBottom'");
    target.mIvAlbumArtBottom = finder.castView(view, R.id.iv_album_art_bottom, "field 'mIvAlbumArtBottom'");
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.rl_album_art, "field 'mRlAlbumArt'");
    target.mRlAlbumArt = finder.castView(view, R.id.rl_album_art, "field 'mRlAlbumArt'");
    view = finder.findRequiredView(source, R.id.ll_options, "field 'mLlOptions'");
    target.mLlOptions = finder.castView(view, R.id.ll_options, "field 'mLlOptions'");
  }

  @Override public void unbind(T target) {
    target.mTvPlaylistTitle = null;
    target.mIvAlbumArtLeft = null;
    target.mIvAlbumArtRight = null;
    target.mIvAlbumArtTop = null;
    target.mIvAlbumArtBottom = null;
    target.mIvOptions = null;
    target.mRlAlbumArt = null;
    target.mLlOptions = null;
  }
}
