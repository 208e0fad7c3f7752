/*
 * Shows the songs of one playlist, loaded from the database by the id passed in the intent, and
 * lets the user play, shuffle or act on each song. onCreate reads the playlist rows and drops rows
 * whose song no longer has an album id in the media store. It then sets the header art from the
 * first remaining song and installs the adapter, which reports taps to mListener. A tap on a row's
 * options icon slides that row's option panel in, and mClickedView remembers the last tapped icon
 * so its panel can be closed later. Deleting through the options removes the row from the
 * database, and updatePlaylistDetailsAdapter then reloads the list. The static isDbUpdating flag
 * blocks playback started by a row tap while the playback helper reports a database update.
 */
package com.elvefen.pulsemusic.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.PlaylistDetailsAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.fragments.ViewPlaylistDialog;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsActivity extends BaseDetailsActivity {

  public static final String TAG = "PlaylistDetailsActivity";

  private DatabaseUtilsV2 mDatabaseUtils;
  private LinearLayoutManager mLinearLayoutManager;

  private int mPlaylistId;
  private String playlistName;

  private List<PlaylistDetailsModel> mPlaylistDetails;

  private PlaylistDetailsAdapter mAdapter;
  /**
   * The last options icon that was tapped; its clicked_once tag tells whether that row's option
   * panel is currently slid open.
   */
  private View mClickedView;
  private PulseApplication mApp;
  private PlaylistModel mPlaylistModel;
  private PlaybackHelper mPlaybackHelper;
  /**
   * Static, so it is shared by every instance of this screen. It is set and cleared by the
   * DbUpdating callbacks passed to initPlayback, and row taps start no playback while it is true.
   */
  private static boolean isDbUpdating = false;
  public static final String PLAYLIST_ID = "playlist_id";
  public static final String PLAYLIST_NAME = "playlist_name";

  /**
   * Builds an intent whose extras carry the playlist id and name, under the same keys that
   * onCreate reads back.
   */
  public Intent getIntent(Context context, int playlistId, String playlistName) {
    Intent intent = new Intent(context, PlaylistDetailsActivity.class);
    Bundle args = new Bundle();
    args.putInt(PLAYLIST_ID, playlistId);
    args.putString(PLAYLIST_NAME, playlistName);
    intent.putExtras(args);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mApp = PulseApplication.getInstance();
    mDatabaseUtils = new DatabaseUtilsV2(this);
    mPlaybackHelper = new PlaybackHelper();

    // The extras must be present for these calls; a missing id reads back as 0 from getInt.
    mPlaylistId = getIntent().getExtras().getInt(PLAYLIST_ID);
    playlistName = getIntent().getExtras().getString(PLAYLIST_NAME);
    mPlaylistDetails = mDatabaseUtils.getPlaylistDetails(mPlaylistId);
    // The playlist model is kept for its name, which alertDelete shows in the confirmation
    // message.
    mPlaylistModel = mDatabaseUtils.getPlaylist(mPlaylistId);

    mCollapsingToolbarLayout.setTitle(playlistName);

    // Prunes entries whose song no longer resolves to an album id. For example, with entries [a,
    // b, c] where b is gone, b is removed at i = 1 and the next check runs on c at that same
    // index.
    if (mPlaylistDetails != null && mPlaylistDetails.size() != 0) {
      for (int i = 0; i < mPlaylistDetails.size(); i++) {
        PlaylistDetailsModel playlistDetailsModel = mPlaylistDetails.get(i);
        Song song = MusicUtils.getSongById(this, playlistDetailsModel.getSongId());
        // If getSongById returns null, getAlbumId throws. The catch prints the error, and that
        // entry stays in the list.
        try {
          if (song.getAlbumId() == null) {
            boolean mediaRemoved = mDatabaseUtils.removeFromPlaylist(playlistDetailsModel.getPlaylistId(), playlistDetailsModel.getSongId());
            mPlaylistDetails.remove(i);
            // Stay on this index, the next entry has moved into it.
            i--;
            Log.d("RemoveFromPlaylist", "Removed From Playlist " + mediaRemoved);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // The header art comes from the first surviving entry. A null or non-numeric album id makes
    // Long.parseLong throw NumberFormatException, which loads the placeholder drawable instead.
    if (mPlaylistDetails != null && mPlaylistDetails.size() != 0) {
      Song song = MusicUtils.getSongById(this, mPlaylistDetails.get(0).getSongId());

      try {
        Long id = Long.parseLong(song.getAlbumId());
        Uri uri = MusicUtils.getMediaArt(id);
        Picasso.with(this).load(uri).placeholder(R.drawable.unavailable_albumart).into(mIvTopArt);
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
        Picasso.with(this).load(R.drawable.unavailable_albumart).into(mIvTopArt);
      }
    }
    mLinearLayoutManager = new LinearLayoutManager(this);
    mRecyclerview.setLayoutManager(mLinearLayoutManager);

    // An empty or null list shows the empty state instead of the list.
    setAdapter(mPlaylistDetails);
  }

  @Override protected void onResume() {
    super.onResume();

    //Analytics
    AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_songs));
  }

  /**
   * Handles taps reported by the adapter. The options icon toggles a row's option panel; any other
   * view starts playback of the playlist.
   */
  private OnItemClickListener mListener = new OnItemClickListener() {

    @Override
    public void onItemClick(final RecyclerView.Adapter<?> adapter, View view, final int position, long mediaId) {
      // The media id from the adapter is narrowed to int to look up the song.
      final Song song = MusicUtils.getSongById(getApplicationContext(), (int) mediaId);
      switch (view.getId()) {
        case R.id.iv_options:
          final PlaylistDetailsAdapter.SongViewHolder holder = (PlaylistDetailsAdapter.SongViewHolder) view.getTag(R.string.holder);
          // The cast unboxes the tag, so the adapter must have set clicked_once on every options
          // view, or this throws.
          boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);

          boolean animStarted = false;
          // A missing anim_started tag counts as no animation running.
          if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
            animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
          }

          // Before opening this row, the panel of a previously tapped row is closed if it is still
          // open, so at most one row shows its options.
          if (!clickedOnce && mClickedView != null) {
            boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
            if (oldClickedOnce) {
              PlaylistDetailsAdapter.SongViewHolder oldViewHolder = (PlaylistDetailsAdapter.SongViewHolder) mClickedView.getTag(R.string.holder);
              TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail, oldViewHolder.mLayoutOptions, getApplicationContext());
              mClickedView.setTag(R.string.clicked_once, false);
            }
          }

          // While this row's animation is running, the tap does not toggle the panel, but the view
          // still becomes mClickedView.
          if (!animStarted) {

            // Opening the panel wires all four option buttons to this row's song and marks the row
            // open; a second tap slides it closed.
            if (!clickedOnce) {
              TranslateAnimation.slideInRight(holder.mLayoutOptions, holder.mLayoutSongDetail, getApplicationContext());
              setOnClickListener(holder.mIvAddToQueue, holder, song);
              setOnClickListener(holder.mIvPlayNext, holder, song);
              setOnClickListener(holder.mIvAddToPlaylist, holder, song);
              setOnClickListener(holder.mIvDelete, holder, song);
              view.setTag(R.string.clicked_once, true);
            } else {
              TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, getApplicationContext());
              view.setTag(R.string.clicked_once, false);
            }
          }

          // Recorded in every case, so that the next tap on a different row can close this one.
          mClickedView = view;
          break;

        default:
          // Row taps start no playback while a database update reported by the playback helper is
          // in progress.
          if (!isDbUpdating) {

            ArrayList<Integer> songIds = new ArrayList<>();
            for (int i = 0; i < mPlaylistDetails.size(); i++) {
              songIds.add(mPlaylistDetails.get(i).getSongId());
            }
            // Position 0 shuffles the whole id list and plays from its start. Other positions map
            // to song index position - 1; for example, position 3 starts at the third song.
            if (position == 0) {
              Collections.shuffle(songIds);

              // The callback flips the shared isDbUpdating flag while the helper updates the
              // database.
              mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, mPlaylistId, false, new DbUpdating() {
                @Override public void dbUpdateStart() {
                  isDbUpdating = true;
                }

                @Override public void dbUpdateStops() {
                  isDbUpdating = false;
                }
              });

              //Analytics: Shuffle all songs
              AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle), getString(R.string.event_action_song), true);
            } else {
              mPlaybackHelper.initPlayback(getApplicationContext(), songIds, position - 1, mPlaylistId, false, new DbUpdating() {
                @Override public void dbUpdateStart() {
                  isDbUpdating = true;
                }

                @Override public void dbUpdateStops() {
                  isDbUpdating = false;
                }
              });
            }
          }

          break;
      }
    }
  };

  /**
   * Plays the whole playlist in stored order from the first song. It passes no DbUpdating
   * callback, so isDbUpdating is not touched. An empty or null list returns before any playback
   * starts.
   */
  @OnClick(R.id.fab) public void onFabClick() {
    ArrayList<Integer> songIds = new ArrayList<>();
    if (mPlaylistDetails == null || mPlaylistDetails.size() == 0) {
      return;
    }
    for (int i = 0; i < mPlaylistDetails.size(); i++) {
      songIds.add(mPlaylistDetails.get(i).getSongId());
    }
    mPlaybackHelper.initPlayback(getApplicationContext(), songIds, 0, mPlaylistId, false, null);
  }

  /**
   * With no rows, it shows the empty view and collapses the app bar without animation. Otherwise
   * it attaches a fresh adapter and hooks up mListener.
   */
  private void setAdapter(List<PlaylistDetailsModel> playlistDetails) {
    if (playlistDetails == null || playlistDetails.size() == 0) {
      mRlNoItem.setVisibility(View.VISIBLE);
      mRecyclerview.setVisibility(View.GONE);
      mAppBarLayout.setExpanded(false, false);
    } else {
      mRlNoItem.setVisibility(View.GONE);
      mRecyclerview.setVisibility(View.VISIBLE);

      mAdapter = new PlaylistDetailsAdapter(this, mPlaylistDetails);
      mRecyclerview.setAdapter(mAdapter);
      mAdapter.setListener(mListener);
    }
  }

  /**
   * Reloads the rows from the database after a removal. Only a change in row count refreshes the
   * view, and a null reload changes nothing. An empty reload shows the empty state; otherwise a
   * new adapter is swapped in and wired to mListener again.
   */
  public void updatePlaylistDetailsAdapter() {
    List<PlaylistDetailsModel> playlistDetails = mDatabaseUtils.getPlaylistDetails(mPlaylistId);

    if (playlistDetails != null && playlistDetails.size() != mPlaylistDetails.size()) {
      if (playlistDetails.size() == 0) {
        mRlNoItem.setVisibility(View.VISIBLE);
        mRecyclerview.setVisibility(View.GONE);
        mAppBarLayout.setExpanded(false, false);
      } else {
        mAdapter = new PlaylistDetailsAdapter(this, playlistDetails);
        mRecyclerview.swapAdapter(mAdapter, false);

        mAdapter.setListener(mListener);
      }
      // The new list is stored even when it is empty, so later reloads and playback use the
      // current rows.
      mPlaylistDetails = playlistDetails;
    }
  }

  /**
   * Each option button first slides the panel closed and clears the flag on mClickedView, which is
   * the icon that opened this panel. It then runs the action that matches the button's id.
   */
  private void setOnClickListener(View view, final PlaylistDetailsAdapter.SongViewHolder holder, final Song song) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        TranslateAnimation.slideInLeft(holder.mLayoutSongDetail, holder.mLayoutOptions, getApplicationContext());
        mClickedView.setTag(R.string.clicked_once, false);

        switch (v.getId()) {
          case R.id.iv_delete:
            alertDelete(song);
            break;

          case R.id.iv_add_to_queue:
            addToQueue(song.getSongId());
            break;

          case R.id.iv_play_next:
            addToQueueAsNext(song.getSongId());
            break;

          case R.id.iv_add_to_playlist:
            addToPlaylist(song.getSongId());
            break;

          default:
            break;
        }
      }
    });
  }

  /**
   * The queue API takes a list, so the single id is wrapped in one.
   */
  private void addToQueue(int songId) {
    ArrayList<Integer> songIds = new ArrayList<>();
    songIds.add(songId);
    mApp.addToQueue(songIds);

    //Analytics
    AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu), getString(R.string.event_action_add_to_queue), getString(R.string.event_label_song));
  }

  private void addToQueueAsNext(int songId) {
    ArrayList<Integer> songIds = new ArrayList<>();
    songIds.add(songId);
    mApp.addToQueueAsNext(songIds);

    //Analytics
    AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu), getString(R.string.event_action_play_next), getString(R.string.event_label_song));
  }

  private void addToPlaylist(int songId) {
    ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId, true);
    viewPlaylistDialog.show(getSupportFragmentManager(), ViewPlaylistDialog.FRAGMENT_TAG);
  }

  /**
   * Asks for confirmation before removing the song from this playlist. If the song is the one
   * currently playing, playback moves off it first. Without a running music service, the next
   * index is computed and playback restarts from it, but only when there is a current song. With a
   * running service, it skips to the next track. After that the row is deleted, and the list is
   * refreshed, or a toast reports the failure.
   */
  private void alertDelete(final Song song) {
    new AlertDialog.Builder(this).setMessage("Do you want to remove \"" + song.getTitle() + "\" from \"" + mPlaylistModel.getName() + "\"?")
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            if (song.getSongId() == mApp.getCurrentSongId()) {
              if (!mApp.isMusicServiceRunning()) {
                if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                  mApp.determineNextSongIndex(PlaylistDetailsActivity.this, false);
                  MusicUtils.getSongById(PlaylistDetailsActivity.this, mApp.getCurrentSongId());
                  mPlaybackHelper.initPlayback(PlaylistDetailsActivity.this, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(PlaylistDetailsActivity.this),
                      false, null);
                }
              } else {
                mApp.getMusicService().skipToNextTrack();
              }
            }

            // The database removal runs after playback has moved away from the song.
            boolean mediaRemoved = mDatabaseUtils.removeFromPlaylist(mPlaylistId, song.getSongId());

            if (mediaRemoved) {
              updatePlaylistDetailsAdapter();
              //Analytics
              AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu), getString(R.string.event_action_delete),
                  getString(R.string.event_label_remove_from_playlist));
            } else {
              Toast.makeText(getApplicationContext(), "Failed to remove song from playlist", Toast.LENGTH_SHORT).show();
            }
          }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show();
  }
}
