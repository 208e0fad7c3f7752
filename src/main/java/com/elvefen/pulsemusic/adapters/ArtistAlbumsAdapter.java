/*
 * Lists one artist's albums under an extra shuffle row, with all album rows fed from a single
 * MediaStore cursor. getItemCount adds one row, and getItemViewType makes position 0 the shuffle
 * row. onBindViewHolder shifts every other position down by one before handing it to the base
 * class's cursor binding. Album rows show the album name, the artist and circular artwork from
 * MusicUtils, and wire clicks like the other grids. The shuffle row reports position -1 and id -1
 * to the same listener.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.picassotransformations.CircularCutTransform;
import com.squareup.picasso.Picasso;

public class ArtistAlbumsAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * There are two view types: the first marks the single leading shuffle row and the second
     * marks every album row.
     */
    private static final int TYPE_SHUFFLE = 0;
    private static final int TYPE_SONG = 1;
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    private Context mContext;


    public ArtistAlbumsAdapter(Context context, Cursor cursor) {
        super(cursor);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the shuffle row; for example, with 3 albums the count is 4
        // and positions 1 to 3 are albums.
        return position == 0 ? TYPE_SHUFFLE : TYPE_SONG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The shuffle row gets its own layout and a holder with no bound fields; every other row
        // reuses the album card.
        if (viewType == TYPE_SHUFFLE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_shuffle_album, parent, false);
            holder = new ShuffleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.album_grid_view_child_card, parent, false);
            holder = new AlbumViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Decides by position again instead of by the holder's type; the two agree because both
        // come from getItemViewType.
        if (getItemViewType(position) == TYPE_SHUFFLE) {
            //set shuffle listeners
            handleViewClick(viewHolder.itemView, -1, -1);
        } else {
            // Shifts to the cursor's index, so adapter position 1 binds cursor row 0 and position
            // 3 binds row 2. Without the shift, the first album would be hidden behind the shuffle
            // row and the last position would be past the cursor's end.
            super.onBindViewHolder(viewHolder, position - 1);
        }

    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio
                .AudioColumns.ARTIST));
        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns
                .ARTIST_ID));
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns
                .ALBUM));
        // ALBUM_ID is parsed as a long for the artwork and for clicks. It must be a numeric
        // string.
        String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns
                .ALBUM_ID));

        // The artwork uri is looked up from the parsed album id, the same number the click
        // handlers below receive.
        Uri mediaArtUri = MusicUtils.getMediaArt(Long.parseLong(albumId));

        // Listeners get the cursor position, not the adapter position; after the shift above the
        // two differ by one.
        int position = cursor.getPosition();


        // The cast holds because only non-shuffle positions reach here, and every one of those was
        // given an AlbumViewHolder.
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        holder.mTvTitle.setText(albumName);
        holder.mTvSubtitle.setText(artistName);

        // A NullPointerException during the request falls back to the placeholder without the
        // circular cut. An IllegalArgumentException is only logged, and no image is requested for
        // the row.
        try {
            Picasso.with(mContext).load(mediaArtUri)
                    .placeholder(R.drawable.unavailable_albumart)
                    .transform(new CircularCutTransform()).into(holder.mIvAlbumArt);
        } catch (NullPointerException e) {
            Picasso.with(mContext).load(R.drawable.unavailable_albumart).into(holder.mIvAlbumArt);
        } catch (IllegalArgumentException iae) {
            Log.d("Path empty in picasso", "Picasso is getting empty path");
            iae.printStackTrace();
        }
        // A reused card is reset here whatever an earlier row left on it: options panel hidden,
        // art visible and fully opaque.
        holder.mLayoutOptions.setVisibility(View.INVISIBLE);
        holder.mIvAlbumArt.setVisibility(View.VISIBLE);
        holder.mIvAlbumArt.setAlpha(1f);
        // Keyed tags let a handler reach the holder from the card or from the options icon;
        // clicked_once starts as false on every bind.
        holder.itemView.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);

        // The card and the options icon both report the row's cursor position and the album id;
        // the listener tells them apart by the view.
        handleViewClick(holder.itemView, position, Long.parseLong(albumId));
        handleViewClick(holder.mIvOptions, position, Long.parseLong(albumId));

    }

    /**
     * Stores the position and id as tags on the view and installs a listener that replaces any
     * earlier one. Exceptions from the listener are printed and swallowed.
     */
    private void handleViewClick(View view, final int position, final long mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(ArtistAlbumsAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the shuffle entry, so a cursor with n rows gives n + 1 items.
        return super.getItemCount() + 1;
    }

    /**
     * The constructor binds the nine annotated fields from the inflated album card before the
     * adapter uses them.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_options)
        public ImageView mIvOptions;
        @Bind(R.id.iv_album_art)
        public ImageView mIvAlbumArt;
        @Bind(R.id.tv_title)
        public TextView mTvTitle;
        @Bind(R.id.tv_subtitle)
        public TextView mTvSubtitle;
        @Bind(R.id.iv_add_to_queue)
        public ImageView mIvAddToQueue;
        @Bind(R.id.iv_play_next)
        public ImageView mIvPlayNext;
        @Bind(R.id.iv_add_to_playlist)
        public ImageView mIvAddToPlaylist;
        @Bind(R.id.iv_delete)
        public ImageView mIvDelete;
        @Bind(R.id.rl_options)
        public RelativeLayout mLayoutOptions;


        public AlbumViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Has no bound views; the shuffle row only needs its itemView for the click wiring.
     */
    protected static class ShuffleViewHolder extends RecyclerView.ViewHolder {

        public ShuffleViewHolder(View view) {
            super(view);
        }


    }
}
