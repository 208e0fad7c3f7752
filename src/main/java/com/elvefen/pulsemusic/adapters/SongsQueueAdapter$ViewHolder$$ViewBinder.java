/*
 * Fills the view fields of a queue row holder from the song row layout and clears them on unbind.
 * bind looks up each id in the source, throwing if it is missing, and casts the view to its
 * field's type. The view with id iv_add_to_queue lands in mIvRemoveFromQueue. The row's
 * rl_item_view and container views are bound as well; the container is the area the queue adapter
 * uses to start a drag.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class SongsQueueAdapter$ViewHolder$$ViewBinder<T extends SongsQueueAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.iv_album_art, "field 'mIvAlbumArt'");
    target.mIvAlbumArt = finder.castView(view, R.id.iv_album_art, "field 'mIvAlbumArt'");
    view = finder.findRequiredView(source, R.id.tv_song_title, "field 'mTvSongTitle'");
    target.mTvSongTitle = finder.castView(view, R.id.tv_song_title, "field 'mTvSongTitle'");
    view = finder.findRequiredView(source, R.id.tv_song_subtitle, "field 'mTvSongSubtitle'");
    target.mTvSongSubtitle = finder.castView(view, R.id.tv_song_subtitle, "field 'mTvSongSubtitle'");
    view = finder.findRequiredView(source, R.id.tv_song_duration, "field 'mTvSongDuration'");
    target.mTvSongDuration = finder.castView(view, R.id.tv_song_duration, "field 'mTvSongDuration'");
    view = finder.findRequiredView(source, R.id.ll_song_detail, "field 'mLayoutSongDetail'");
    target.mLayoutSongDetail = finder.castView(view, R.id.ll_song_detail, "field 'mLayoutSongDetail'");
    // The message names the holder's field, while the id is the add-to-queue one; the holder later
    // changes only this view's image.
    view = finder.findRequiredView(source, R.id.iv_add_to_queue, "field 'mIvRemoveFromQueue'");
    target.mIvRemoveFromQueue = finder.castView(view, R.id.iv_add_to_queue, "field 'mIvRemoveFromQueue'");
    view = finder.findRequiredView(source, R.id.iv_play_next, "field 'mIvPlayNext'");
    target.mIvPlayNext = finder.castView(view, R.id.iv_play_next, "field 'mIvPlayNext'");
    view = finder.findRequiredView(source, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    target.mIvAddToPlaylist = finder.castView(view, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    view = finder.findRequiredView(source, R.id.ll_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = finder.castView(view, R.id.ll_options, "field 'mLayoutOptions'");
    // These two fields are package-private in the holder, and this binder can set them because it
    // lives in the same package.
    view = finder.findRequiredView(source, R.id.rl_item_view, "field 'rlItemView'");
    target.rlItemView = finder.castView(view, R.id.rl_item_view, "field 'rlItemView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Nulls all thirteen fields that bind set, in the same order, so the holder keeps no view
   * references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvOptions = null;
    target.mIvAlbumArt = null;
    target.mTvSongTitle = null;
    target.mTvSongSubtitle = null;
    target.mTvSongDuration = null;
    target.mLayoutSongDetail = null;
    target.mIvRemoveFromQueue = null;
    target.mIvPlayNext = null;
    target.mIvAddToPlaylist = null;
    target.mIvDelete = null;
    target.mLayoutOptions = null;
    target.rlItemView = null;
    target.container = null;
  }
}
