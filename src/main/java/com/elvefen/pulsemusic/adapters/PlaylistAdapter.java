/*
 * Shows one card per playlist in a RecyclerView, each with the playlist's name and a cover mosaic
 * built from the album art of up to its first four songs. On every bind, onBindViewHolder reads
 * the playlist's song entries from the database and hands them to loadMediaArt. loadMediaArt
 * resolves each song through MusicUtils and loads its art with Picasso into four overlapping image
 * views, each cut to shape by a transform. The card and its options icon both get a click handler
 * that passes the bound position and the playlist id to the listener, if one is set. All binds
 * share the list and the database helper and read them each time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.picassotransformations.CircularCutTransform;
import com.elvefen.pulsemusic.picassotransformations.TriangleBottomCutTransform;
import com.elvefen.pulsemusic.picassotransformations.TriangleLeftCutTransform;
import com.elvefen.pulsemusic.picassotransformations.TriangleRightCutTransform;
import com.elvefen.pulsemusic.picassotransformations.TriangleTopCutTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * Used to build the database helper, to look up songs and to start Picasso loads.
     */
    private Context mContext;
    /**
     * Null until setListener is called. The click handlers read it at click time, so a listener
     * set after binding still gets clicks on cards already shown.
     */
    private OnItemClickListener mListener;
    /**
     * Kept as passed in and read directly by the item count and by each bind, so a change made by
     * the caller only shows once the adapter is told to refresh.
     */
    private List<PlaylistModel> mListPlaylist;
    /**
     * Created once in the constructor and queried for a playlist's song entries on every bind.
     */
    private DatabaseUtilsV2 mDatabaseUtils;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public PlaylistAdapter(Context context, List<PlaylistModel> listPlaylist) {
        this.mContext = context;
        this.mListPlaylist = listPlaylist;
        this.mDatabaseUtils = new DatabaseUtilsV2(mContext);
    }


    //Return the size of mListPlaylist (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mListPlaylist.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.play_list_child_card, parent, false);
        PlaylistAdapter.ViewHolder vh = new PlaylistAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PlaylistAdapter.ViewHolder holder,
                                 final int position) {
        // - get element from mListPlaylist at this position
        // - replace the contents of the view with that element
        PlaylistModel playlistModel = mListPlaylist.get(position);
        // The database is queried again on each bind, including when a recycled card scrolls back
        // in, so the covers follow the playlist's current contents.
        final List<PlaylistDetailsModel> playlistDetails = mDatabaseUtils.getPlaylistDetails(playlistModel.getId());

        holder.mTvPlaylistTitle.setText(playlistModel.getName());
        loadMediaArt(playlistDetails, holder);
        // Both the card and its options icon carry the holder as a tag, so a listener that only
        // receives the clicked view can still reach the rest of the card.
        holder.itemView.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.holder, holder);
        // Reset on every bind, so a value stored under this key while a recycled card showed
        // another playlist does not carry over.
        holder.mIvOptions.setTag(R.string.clicked_once, false);
        // The card and the options icon report the same position and playlist id, so the listener
        // has to tell them apart by the view it receives.
        handleViewClick(holder.itemView, position, playlistModel.getId());
        handleViewClick(holder.mIvOptions, position, playlistModel.getId());
    }

    /**
     * Stores the position and id as tags on the view and also captures them in the handler. Both
     * are fixed at bind time and replaced on the next bind, because setOnClickListener keeps only
     * the newest handler. An exception thrown by the listener is printed instead of reaching the
     * click dispatch.
     */
    private void handleViewClick(View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(PlaylistAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Picks a layout by the number of songs in the playlist. One song gives a single round cover
     * on the left view. Two or three songs fill the four triangle slices. Four or more use only
     * the first four songs. All four views are cleared first, so with zero songs, or a slice a
     * branch leaves out, no cover of a recycled card's playlist stays.
     */
    private void loadMediaArt(List<PlaylistDetailsModel> playlistDetails, ViewHolder holder) {
        for (ImageView slice : new ImageView[] { holder.mIvAlbumArtLeft, holder.mIvAlbumArtRight,
                holder.mIvAlbumArtTop, holder.mIvAlbumArtBottom }) {
            // Cancelling first keeps a load started for the playlist this recycled card showed
            // earlier from finishing later and drawing over the new covers.
            Picasso.with(mContext).cancelRequest(slice);
            slice.setImageDrawable(null);
        }
        int size = playlistDetails.size();
        Song song1, song2, song3;
        Long albumId;
        Uri uri1, uri2, uri3, uri4;
        // Example: a playlist with one song gets that song's cover cut into a circle in the left
        // view, and the other three views stay empty.
        if (size == 1) {
            song1 = MusicUtils.getSongById(mContext, playlistDetails.get(0).getSongId());
            try {
                // The album id arrives as a string and is trimmed before parsing. A value that
                // doesn't parse, or none (the song has left the device), skips the load and leaves
                // the left view cleared.
                albumId = Long.parseLong(song1.getAlbumId().trim());
                uri1 = MusicUtils.getMediaArt(albumId);
                Picasso.with(mContext)
                        .load(uri1)
                        .transform(CircularCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtLeft);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            // Runs whether or not the load started, and raises the left view above the other views
            // in its parent.
            holder.mIvAlbumArtLeft.bringToFront();
        } else if (size == 2) {
            // Two songs: the first song's cover fills the left and right slices, and the second
            // song's cover fills the top and bottom slices.
            song1 = MusicUtils.getSongById(mContext, playlistDetails.get(0).getSongId());
            song2 = MusicUtils.getSongById(mContext, playlistDetails.get(1).getSongId());
            // Both album ids are parsed before any load starts. If either song can't be resolved
            // or its id doesn't parse, all four slices stay cleared rather than showing half a
            // mosaic.
            try {
                albumId = Long.parseLong(song1.getAlbumId().trim());
                uri1 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song2.getAlbumId().trim());
                uri2 = MusicUtils.getMediaArt(albumId);

                // skipMemoryCache makes Picasso neither read this image from its memory cache nor
                // store it there.
                Picasso.with(mContext)
                        .load(uri1)
                        .transform(TriangleLeftCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtLeft);

                Picasso.with(mContext)
                        .load(uri1)
                        .transform(TriangleRightCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtRight);

                Picasso.with(mContext)
                        .load(uri2)
                        .transform(TriangleTopCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtTop);

                Picasso.with(mContext)
                        .load(uri2)
                        .transform(TriangleBottomCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtBottom);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        } else if (size == 3) {
            // Three songs: the first song takes the left slice, the second the right slice, and
            // the third both the top and bottom slices.
            song1 = MusicUtils.getSongById(mContext, playlistDetails.get(0).getSongId());
            song2 = MusicUtils.getSongById(mContext, playlistDetails.get(1).getSongId());
            song3 = MusicUtils.getSongById(mContext, playlistDetails.get(2).getSongId());
            // As with two songs, all three ids are resolved first, so a failure on any one of them
            // leaves every slice cleared.
            try {
                albumId = Long.parseLong(song1.getAlbumId().trim());
                uri1 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song2.getAlbumId().trim());
                uri2 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song3.getAlbumId().trim());
                uri3 = MusicUtils.getMediaArt(albumId);

                Picasso.with(mContext)
                        .load(uri1)
                        .transform(TriangleLeftCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtLeft);

                Picasso.with(mContext)
                        .load(uri2)
                        .transform(TriangleRightCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtRight);

                Picasso.with(mContext)
                        .load(uri3)
                        .transform(TriangleTopCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtTop);

                Picasso.with(mContext)
                        .load(uri3)
                        .transform(TriangleBottomCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtBottom);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        } else if (size > 3) {
            // Four or more songs: songs one to four take the left, right, top and bottom slices in
            // that order. Entries past the fourth are never looked up.
            song1 = MusicUtils.getSongById(mContext, playlistDetails.get(0).getSongId());
            song2 = MusicUtils.getSongById(mContext, playlistDetails.get(1).getSongId());
            song3 = MusicUtils.getSongById(mContext, playlistDetails.get(2).getSongId());

            Song song4 = MusicUtils.getSongById(mContext, playlistDetails.get(3).getSongId());
            // Example: if only the fourth song's album id fails to parse, the exception comes
            // before the first load, so the card shows no cover at all.
            try {
                albumId = Long.parseLong(song1.getAlbumId().trim());
                uri1 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song2.getAlbumId().trim());
                uri2 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song3.getAlbumId().trim());
                uri3 = MusicUtils.getMediaArt(albumId);

                albumId = Long.parseLong(song4.getAlbumId().trim());
                uri4 = MusicUtils.getMediaArt(albumId);

                Picasso.with(mContext)
                        .load(uri1)
                        .transform(TriangleLeftCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtLeft);

                Picasso.with(mContext)
                        .load(uri2)
                        .transform(TriangleRightCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtRight);

                Picasso.with(mContext)
                        .load(uri3)
                        .transform(TriangleTopCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtTop);

                Picasso.with(mContext)
                        .load(uri4)
                        .transform(TriangleBottomCutTransform.getInstance())
                        .skipMemoryCache()
                        .into(holder.mIvAlbumArtBottom);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of one playlist card. The ViewBinder assigns the public fields through
     * ButterKnife, and the adapter reads them on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_playlist_title)
        public TextView mTvPlaylistTitle;
        @Bind(R.id.iv_album_art_left)
        public ImageView mIvAlbumArtLeft;
        @Bind(R.id.iv_album_art_right)
        public ImageView mIvAlbumArtRight;
        @Bind(R.id.iv_album_art_top)
        public ImageView mIvAlbumArtTop;
        @Bind(R.id.iv_album_art_bottom)
        public ImageView mIvAlbumArtBottom;
        @Bind(R.id.iv_options)
        public ImageView mIvOptions;
        @Bind(R.id.rl_album_art)
        public RelativeLayout mRlAlbumArt;
        @Bind(R.id.ll_options)
        public LinearLayout mLlOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills every field before the adapter's first bind uses
            // them. A layout lacking one of the bound ids fails here.
            ButterKnife.bind(this, itemView);
        }
    }

}
