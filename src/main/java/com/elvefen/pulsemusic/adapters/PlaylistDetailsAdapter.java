/*
 * Lists the songs of one playlist in a RecyclerView, with a shuffle row above them. Row 0 is
 * always the shuffle row and row n shows playlist entry n - 1, so the item count, view type and
 * binding all shift by one. A song row looks up its song by id and fills in the title, artist,
 * duration and a round cover. It also resets its options panel and sends clicks on its detail area
 * or options icon to the listener with the song id. The shuffle row sends position 0 and id -1.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType, which onCreateViewHolder uses to choose the layout
     * and holder class.
     */
    private static final int TYPE_SHUFFLE = 0;
    private static final int TYPE_SONG = 1;

    private Context mContext;
    private OnItemClickListener mListener;
    private List<PlaylistDetailsModel> mPlaylistDetails;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public PlaylistDetailsAdapter(Context context, List<PlaylistDetailsModel> playlistDetails) {
        this.mContext = context;
        this.mPlaylistDetails = playlistDetails;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the shuffle row, so the shuffle row appears even for an empty
        // playlist.
        if (position == 0) {
            return TYPE_SHUFFLE;
        } else {
            return TYPE_SONG;
        }
    }

    //Return the size of mPlaylistDetails plus the shuffle row (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Example: three entries give four rows, and rows 1 to 3 show entries 0 to 2.
        return mPlaylistDetails.size() + 1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Create a new view.
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SHUFFLE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_shuffle, parent, false);
            // The shuffle layout gets a holder with no bound fields, and only its item view is
            // used.
            holder = new ShuffleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_song_view, parent, false);
            holder = new SongViewHolder(v);
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder,
                                 final int position) {
        // - get element from mPlaylistDetails at this position
        // - replace the contents of the view with that element
        if (getItemViewType(position) == TYPE_SHUFFLE) {
            ShuffleViewHolder holder = (ShuffleViewHolder) baseHolder;
            // The shuffle row passes media id -1 in place of a song id.
            handleViewClick(holder.itemView, 0, -1);
        } else {
            SongViewHolder holder = (SongViewHolder) baseHolder;
            // Subtracting one skips the shuffle row at position 0.
            PlaylistDetailsModel playlistDetailsModel = mPlaylistDetails.get(position - 1);
            int playlistDetailId = playlistDetailsModel.getId();
            final int songId = playlistDetailsModel.getSongId();
            int playlistId = playlistDetailsModel.getPlaylistId();
            Song song = MusicUtils.getSongById(mContext, songId);
            String songTitle = song.getTitle();
            String artistName = song.getArtist();
            String albumName = song.getAlbum();
            String albumId = song.getAlbumId();
            Long duration = song.getDuration();
            String songPath = song.getData();

            holder.mTvSongTitle.setText(songTitle);
            holder.mTvSongSubtitle.setText(artistName);
            // The duration is passed in milliseconds, and the converter shows it as minutes and
            // seconds.
            holder.mTvSongDuration.setText(Converter.convertMillisToMinsSecs(duration));
            try {
                // Long.parseLong throws NumberFormatException for a null album id as well as for a
                // non-numeric one.
                Long id = Long.parseLong(albumId);
                Uri albumArtUri = MusicUtils.getMediaArt(id);
                Picasso.with(mContext)
                        .load(albumArtUri)
                        .placeholder(R.drawable.album_art_unknown_big)
                        .transform(new CircleTransformation())
                        .into(holder.mIvAlbumArt);
            } catch (NumberFormatException e) {
                // Either kind of unusable album id ends up here, and the row shows the
                // unknown-cover drawable, cut round like a real cover.
                e.printStackTrace();
                Picasso.with(mContext)
                        .load(R.drawable.album_art_unknown_big)
                        .transform(new CircleTransformation())
                        .into(holder.mIvAlbumArt);
            } catch (IllegalArgumentException e) {
                // NumberFormatException is a subclass of IllegalArgumentException, so it has to be
                // caught first. Any other IllegalArgumentException lands here, is printed and
                // leaves the image view as it was.
                e.printStackTrace();
            }
            // Reset on every bind, so a recycled row that had its options panel showing comes back
            // showing its song details.
            holder.mLayoutOptions.setVisibility(View.INVISIBLE);
            holder.mLayoutSongDetail.setVisibility(View.VISIBLE);
            holder.mIvOptions.setTag(R.string.holder, holder);
            // Reset, so a value stored under this key for an earlier song on this recycled row is
            // dropped.
            holder.mIvOptions.setTag(R.string.clicked_once, false);
            // The click handler goes on the detail area rather than the whole row. Both views
            // report the row position, which counts the shuffle row.
            handleViewClick(holder.mLayoutSongDetail, position, songId);
            handleViewClick(holder.mIvOptions, position, songId);
        }
    }

    /**
     * Stores the position and id as tags on the view and captures them in the handler, both fixed
     * at bind time. An exception from the listener is printed and not passed on.
     */
    private void handleViewClick(View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(PlaylistDetailsAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds the views of one song row. The ViewBinder fills the public fields through ButterKnife
     * when the constructor runs.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_options)
        public ImageView mIvOptions;
        @Bind(R.id.iv_album_art)
        public ForegroundImageView mIvAlbumArt;
        @Bind(R.id.tv_song_title)
        public TextView mTvSongTitle;
        @Bind(R.id.tv_song_subtitle)
        public TextView mTvSongSubtitle;
        @Bind(R.id.tv_song_duration)
        public TextView mTvSongDuration;
        @Bind(R.id.ll_song_detail)
        public LinearLayout mLayoutSongDetail;
        @Bind(R.id.iv_add_to_queue)
        public ImageView mIvAddToQueue;
        @Bind(R.id.iv_play_next)
        public ImageView mIvPlayNext;
        @Bind(R.id.iv_add_to_playlist)
        public ImageView mIvAddToPlaylist;
        @Bind(R.id.iv_delete)
        public ImageView mIvDelete;
        @Bind(R.id.ll_options)
        public LinearLayout mLayoutOptions;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no fields of its own, because the shuffle row only needs its item view for the click
     * handler.
     */
    protected static class ShuffleViewHolder extends RecyclerView.ViewHolder {

        public ShuffleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
