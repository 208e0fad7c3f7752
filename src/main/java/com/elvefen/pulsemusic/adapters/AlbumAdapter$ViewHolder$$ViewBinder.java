package com.elvefen.pulsemusic.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

/**
 * Fills each ViewHolder field from the inflated card. Every id listed here must exist in the
 * layout with the matching widget type.
 */
public class AlbumAdapter$ViewHolder$$ViewBinder<T extends AlbumAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing and castView fails on the wrong widget type. The
   * field name in each call is used in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = (ImageView) finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.iv_album_art, "field 'mIvAlbumArt'");
    target.mIvAlbumArt = (ImageView) finder.castView(view, R.id.iv_album_art, "field 'mIvAlbumArt'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'mTvSubtitle'");
    target.mTvSubtitle = (TextView) finder.castView(view, R.id.tv_subtitle, "field 'mTvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    target.mIvAddToQueue = (ImageView) finder.castView(view, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    view = finder.findRequiredView(source, R.id.iv_play_next, "field 'mIvPlayNext'");
    target.mIvPlayNext = (ImageView) finder.castView(view, R.id.iv_play_next, "field 'mIvPlayNext'");
    view = finder.findRequiredView(source, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    target.mIvAddToPlaylist = (ImageView) finder.castView(view, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    view = finder.findRequiredView(source, R.id.rl_options, "field 'mLayoutOptions'");
    target.mLayoutOptions = (RelativeLayout) finder.castView(view, R.id.rl_options, "field 'mLayoutOptions'");
  }

  /**
   * Clears every field so the holder no longer refers to the card's views. The field list must
   * match bind.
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
