/*
 * Copies the views of one genre album card into a GenreViewHolder and clears them again. bind
 * looks up each of nine ids in the source, casts each view to its field's type and stores it on
 * the target. unbind sets the same nine fields back to null. ButterKnife.bind in the holder's
 * constructor leads here, so the card layout must contain every id listed.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class GenreAlbumsAdapter$GenreViewHolder$$ViewBinder<T extends GenreAlbumsAdapter.GenreViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView fails with the quoted field
    // description when an id is absent, and castView then checks the view against the field's
    // declared type.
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
    view = finder.findRequiredView(source, R.id.rl_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = finder.castView(view, R.id.rl_options, "field 'mLayoutOptions'");
  }

  @Override
  public void unbind(T target) {
    // Dropping each reference means the holder no longer holds on to the card's views after
    // unbinding.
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
