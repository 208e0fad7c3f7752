/*
 * Fills the public view fields of a song row holder from the row's views and clears them again.
 * bind looks up each view by resource id in the given source and casts it to the type of its
 * field. unbind sets the same eleven fields back to null, so the holder no longer points at the
 * views.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class SongsAdapter$SongViewHolder$$ViewBinder<T extends SongsAdapter.SongViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast runs as a pair. findRequiredView throws when the id is absent from the
   * source, naming the quoted field in its message. castView then casts the found view to the
   * field's declared type and throws if the layout uses a view class that does not fit.
   */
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

  /**
   * Must clear every field that bind sets; a field set in bind but not cleared here keeps its view
   * after unbinding.
   */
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
