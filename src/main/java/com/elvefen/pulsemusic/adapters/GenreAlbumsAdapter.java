/*
 * Shows a genre's albums from a MediaStore cursor as cards, with one shuffle row ahead of them at
 * adapter position 0. Both the item count and the position passed to the base class are offset by
 * one to make room for that row. Album cards get their title, artist and circular-cropped art,
 * reset visibility, and click handlers on the card and its options icon. The shuffle row gets a
 * click handler with position and id -1. Every click goes to the listener set through setListener.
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

public class GenreAlbumsAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mListener;
    private Context mContext;

    private static final int TYPE_SHUFFLE = 0;
    private static final int TYPE_SONG = 1;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }



    public GenreAlbumsAdapter(Context context, Cursor c) {
        super(c);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the shuffle row, and every later position is an album card.
        return position == 0 ? TYPE_SHUFFLE:TYPE_SONG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SHUFFLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shuffle_album, parent, false);
            holder = new ShuffleViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_view_child_card, parent, false);
            holder = new GenreViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SHUFFLE) {
            // The shuffle row reads nothing from the cursor and reports -1 for both position and
            // id.
            handleViewClick(holder.itemView, -1, -1);
        }
        else {
            // Shifting down by one maps adapter positions to cursor rows. With 5 albums the count
            // is 6, and adapter position 3 binds cursor row 2.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST));
        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
        // ALBUM_ID must be a decimal number. It is parsed as a long here and below, so a null or
        // non-numeric value throws.
        String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

        Uri mediaArtUri = MusicUtils.getMediaArt(Long.parseLong(albumId));
        // This is the cursor's current row index, not the adapter position, and it is the value
        // album clicks report.
        int position = cursor.getPosition();

        GenreViewHolder holder = (GenreViewHolder) viewHolder;
        holder.mTvTitle.setText(album);
        holder.mTvSubtitle.setText(artist);

        try {
            // Art is loaded from the album's media art URI and shown circular-cropped, with the
            // unavailable-art drawable shown until it loads.
            Picasso
                    .with(mContext)
                    .load(mediaArtUri)
                    .placeholder(R.drawable.unavailable_albumart)
                    .transform(new CircularCutTransform())
                    .into(holder.mIvAlbumArt);
        }
        catch (NullPointerException e) {
            // If building the request throws NullPointerException, the unavailable-art drawable is
            // loaded plainly instead. An IllegalArgumentException is only logged, which leaves the
            // image view as it was.
            Picasso
                    .with(mContext)
                    .load(R.drawable.unavailable_albumart)
                    .into(holder.mIvAlbumArt);
        }
        catch (IllegalArgumentException iae) {
            Log.d("Path empty in picasso", "Picasso is getting empty path");
            iae.printStackTrace();
        }


        // Holders are recycled, so every bind hides the options, shows the art at full opacity and
        // resets clicked_once to false. The holder is tagged on both the card and the options icon
        // so that a click can get back to it.
        holder.mLayoutOptions.setVisibility(View.INVISIBLE);
        holder.mIvAlbumArt.setVisibility(View.VISIBLE);
        holder.mIvAlbumArt.setAlpha(1f);
        holder.itemView.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);
        handleViewClick(holder.itemView, position, Long.parseLong(albumId));
        handleViewClick(holder.mIvOptions, position, Long.parseLong(albumId));
    }

    private void handleViewClick(View view, final int position, final long mediaId) {
        // Position and id are stored as view tags for code that only has the view, and they are
        // also captured by the click closure. Any exception from the listener is printed and
        // swallowed.
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(GenreAlbumsAdapter.this, v, position, mediaId);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one item for the shuffle row on top of the cursor rows.
        return super.getItemCount() + 1;
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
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


        public GenreViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    protected static class ShuffleViewHolder extends RecyclerView.ViewHolder {

        public ShuffleViewHolder(View view) {
            super(view);
        }
    }



}
