/*
 * Connects each of the eleven view fields of a song row's SongViewHolder to its view, and
 * disconnects them again. bind finds every view under source by its resource id through the
 * finder, which fails with the quoted field name when a required view is absent, then casts the
 * view to the field's type and assigns it to target. unbind sets the same fields back to null, so
 * the holder stops referring to the views.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class PlaylistDetailsAdapter$SongViewHolder$$ViewBinder<T extends PlaylistDetailsAdapter.SongViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.iv_album_art, "field 'mIvAlbumArt'");
    // The assignment only succeeds if the view with this id is of the custom image type that the
    // holder declares for this field, not just any image view.
    target.mIvAlbumArt = finder.castView(view, R.id.iv_album_art, "field 'mIvAlbumArt'");
    view = finder.findRequiredView(source, R.id.tv_song_title, "field 'mTvSongTitle'");
    target.mTvSongTitle = finder.castView(view, R.id.tv_song_title, "field 'mTvSongTitle'");
    view = finder.findRequiredView(source, R.id.tv_song_subtitle, "field 'mTvSongSubtitle'");
    target.mTvSongSubtitle = finder.castView(view, R.id.tv_song_subtitle, "field 'mTvSongSubtitle'");
    view = finder.findRequiredView(source, R.id.tv_song_duration, "field 'mTvSongDuration'");
    target.mTvSongDuration = finder.castView(view, R.id.tv_song_duration, "field 'mTvSongDuration'");
    // The detail area and the options panel are bound as separate fields, because the adapter sets
    // their visibility independently on each bind.
    view = finder.findRequiredView(source, R.id.ll_song_detail, "field 'mLayoutSongDetail'");
    target.mLayoutSongDetail = finder.castView(view, R.id.ll_song_detail, "field 'mLayoutSongDetail'");
    view = finder.findRequiredView(source, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    target.mIvAddToQueue = finder.castView(view, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    view = finder.findRequiredView(source, R.id.iv_play_next, "field 'mIvPlayNext'");
    target.mIvPlayNext = finder.castView(view, R.id.iv_play_next, "field 'mIvPlayNext'");
    view = finder.findRequiredView(source, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    target.mIvAddToPlaylist = finder.castView(view, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    view = finder.findRequiredView(source, R.id.ll_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = finder.castView(view, R.id.ll_options, "field 'mLayoutOptions'");
  }

  @Override public void unbind(T target) {
    target.mIvOptions = null;
    target.mIvAlbumArt = null;
    target.mTvSongTitle = null;
    target.mTvSongSubtitle = null;
    target.mTvSongDuration = null;
    target.mLayoutSongDetail = null;
    target.mIvAddToQueue = null;
    target.mIvPlayNext = null;
    target.mIvAddToPlaylist = null;
    target.mIvDelete = null;
    target.mLayoutOptions = null;
  }
}
