/*
 * Attaches SongQueueFragment's twelve view fields to views found in a layout source, and wires
 * their click, long-click and item-click events to the fragment's handler methods. bind looks up
 * each required view by id, casts it into the matching field, and for the album art, the floating
 * button and the queue list adds listeners that call back into the same target. unbind sets those
 * same twelve fields back to null.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class SongQueueFragment$$ViewBinder<T extends SongQueueFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string in each lookup names the field and methods that depend on the view, and
   * ButterKnife uses it in the failure it reports when the id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_album_art, "field 'mIvAlbumArt' and method 'onAlbumArtClick'");
    target.mIvAlbumArt = finder.castView(view, R.id.iv_album_art, "field 'mIvAlbumArt'");
    // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap reaches
    // onAlbumArtClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumArtClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab', method 'onFabClick', and method 'onFabLongClick'");
    target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    // The result of onFabLongClick is returned, and a true result consumes the long press so the
    // click listener does not also fire on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onFabLongClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_song_title, "field 'mTvSongTitle'");
    target.mTvSongTitle = finder.castView(view, R.id.tv_song_title, "field 'mTvSongTitle'");
    view = finder.findRequiredView(source, R.id.tv_seekbar_start, "field 'mTvSeekbarStart'");
    target.mTvSeekbarStart = finder.castView(view, R.id.tv_seekbar_start, "field 'mTvSeekbarStart'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekbar'");
    target.mSeekbar = finder.castView(view, R.id.seekbar, "field 'mSeekbar'");
    view = finder.findRequiredView(source, R.id.tv_seekbar_end, "field 'mTvSeekbarEnd'");
    target.mTvSeekbarEnd = finder.castView(view, R.id.tv_seekbar_end, "field 'mTvSeekbarEnd'");
    view = finder.findRequiredView(source, R.id.rl_seekbar, "field 'mRlSeekbar'");
    target.mRlSeekbar = finder.castView(view, R.id.rl_seekbar, "field 'mRlSeekbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'mTvSubtitle'");
    target.mTvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'mTvSubtitle'");
    view = finder.findRequiredView(source, R.id.lv_song_queue, "field 'mLvSongQueue' and method 'onSongClick'");
    target.mLvSongQueue = finder.castView(view, R.id.lv_song_queue, "field 'mLvSongQueue'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSongClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main, "field 'mRlMain'");
    target.mRlMain = finder.castView(view, R.id.rl_main, "field 'mRlMain'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mRlEmpty'");
    target.mRlEmpty = finder.castView(view, R.id.rl_empty, "field 'mRlEmpty'");
  }

  /**
   * Listeners stay on the views themselves; only the fragment's references are cleared.
   */
  @Override public void unbind(T target) {
    target.mIvAlbumArt = null;
    target.mFab = null;
    target.mTvSongTitle = null;
    target.mTvSeekbarStart = null;
    target.mSeekbar = null;
    target.mTvSeekbarEnd = null;
    target.mRlSeekbar = null;
    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mLvSongQueue = null;
    target.mRlMain = null;
    target.mRlEmpty = null;
  }
}
