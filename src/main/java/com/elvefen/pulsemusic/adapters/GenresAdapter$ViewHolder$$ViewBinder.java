/*
 * Fills and clears the seven view fields of a GenresAdapter.ViewHolder. bind finds each id in the
 * source view, casts it to the field's type and assigns it, and unbind nulls the same seven
 * fields. Both genre row layouts are bound through this one class, so each layout must hold every
 * id listed here.
 */
package com.elvefen.pulsemusic.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class GenresAdapter$ViewHolder$$ViewBinder<T extends GenresAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup fails with the quoted field name if the row lacks that id, before the
    // view is cast to the field's type.
    View view;
    view = finder.findRequiredView(source, R.id.tv_genre_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_genre_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_options, "field 'mIvOptions'");
    target.mIvOptions = finder.castView(view, R.id.iv_options, "field 'mIvOptions'");
    view = finder.findRequiredView(source, R.id.ll_options, "field 'mLlOptions'");
    target.mLlOptions = finder.castView(view, R.id.ll_options, "field 'mLlOptions'");
    view = finder.findRequiredView(source, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    target.mIvAddToQueue = finder.castView(view, R.id.iv_add_to_queue, "field 'mIvAddToQueue'");
    view = finder.findRequiredView(source, R.id.iv_play_next, "field 'mIvPlayNext'");
    target.mIvPlayNext = finder.castView(view, R.id.iv_play_next, "field 'mIvPlayNext'");
    view = finder.findRequiredView(source, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    target.mIvAddToPlaylist = finder.castView(view, R.id.iv_add_to_playlist, "field 'mIvAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all seven fields releases the holder's hold on its row views.
    target.mTvTitle = null;
    target.mIvOptions = null;
    target.mLlOptions = null;
    target.mIvAddToQueue = null;
    target.mIvPlayNext = null;
    target.mIvAddToPlaylist = null;
    target.mIvDelete = null;
  }
}
