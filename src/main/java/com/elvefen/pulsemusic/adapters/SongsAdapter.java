/*
 * Shows a song list read from a MediaStore audio cursor, with a shuffle row fixed at the top.
 * Adapter position 0 is the shuffle row and every later position p is cursor row p - 1. So the
 * item count is one above the base class count, and binding hands p - 1 to the base class, whose
 * cursor is then read in onBindViewHolderCursor. Both row kinds route clicks through
 * handleViewClick, which reports a position and a media id to the listener set with setListener.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.squareup.picasso.Picasso;

public class SongsAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * position 0 gets the shuffle type.
     */
    private static final int TYPE_SHUFFLE = 0;
    private static final int TYPE_SONG = 1;
    private Context mContext;
    private Cursor mDataset;

    /**
     * Null until setListener is called; clicks before that are dropped, because each handler reads
     * this field at click time.
     */
    private OnItemClickListener mListener;

    public SongsAdapter(Context context, Cursor dataSet) {
        super(dataSet);
        mContext = context;
        mDataset = dataSet;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int pos) {
        return (pos == 0) ? TYPE_SHUFFLE : TYPE_SONG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SHUFFLE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_shuffle, parent, false);
            holder = new ShuffleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_song_view, parent, false);
            holder = new SongViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: position 0 binds the shuffle row, while position 3 binds cursor row 2.
        if (getItemViewType(position) == TYPE_SHUFFLE) {
            // Position and id of -1 mark the shuffle row for the listener, since song rows report
            // a cursor row index of 0 or more.
            handleViewClick(holder.itemView, -1, -1);
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // query behind the cursor must include each of these columns, album artist among them.
        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        Long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        String trackNo = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        String albumArtist = cursor.getString(cursor.getColumnIndexOrThrow(MusicUtils.ALBUM_ARTIST));

        Uri mediaArt = MusicUtils.getMediaArt(albumId);

        // Cursor row index, one below the row's adapter position; this is the position the
        // listener receives for a song row.
        final int position = cursor.getPosition();
        final int mediaId = Integer.parseInt(id);

        SongViewHolder holder = (SongViewHolder) viewHolder;

        holder.mTvSongTitle.setText(title);
        holder.mTvSongSubtitle.setText(artist);
        holder.mTvSongDuration.setText(Converter.convertMillisToMinsSecs(duration));

        // A failed image request only prints its stack trace; the texts set above stay bound.
        try {
            Picasso.with(mContext).load(mediaArt)
                    .placeholder(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation())
                    .into(holder.mIvAlbumArt);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        // Holders are recycled, so every bind resets the row to show the details and hide the
        // option buttons, whatever state the previous song left behind.
        holder.mLayoutOptions.setVisibility(View.INVISIBLE);
        holder.mLayoutSongDetail.setVisibility(View.VISIBLE);
        // The options button carries its own holder and a clicked_once flag that is reset to false
        // on every bind, for whatever click handler reads these tags.
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);


        handleViewClick(holder.mLayoutSongDetail, position, mediaId);
        handleViewClick(holder.mIvOptions, position, mediaId);

    }

    /**
     * Stores position and media id as view tags and installs a listener that passes the same
     * values, captured at bind time, to mListener. An exception thrown by the listener is printed
     * and not rethrown. Binding again replaces the listener, so the values follow the latest bind.
     */
    private void handleViewClick(final View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(SongsAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Row holder for a song; ButterKnife.bind in the constructor fills the annotated fields, and a
     * layout lacking any of these ids fails there.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_album_art)
        public ForegroundImageView mIvAlbumArt;
        @Bind(R.id.tv_song_title)
        public TextView mTvSongTitle;
        @Bind(R.id.tv_song_subtitle)
        public TextView mTvSongSubtitle;
        @Bind(R.id.tv_song_duration)
        public TextView mTvSongDuration;
        @Bind(R.id.iv_options)
        public ImageView mIvOptions;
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

        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the shuffle row; it binds no fields, and its clicks are taken on itemView.
     */
    protected static class ShuffleViewHolder extends RecyclerView.ViewHolder {
        public ShuffleViewHolder(View view) {
            super(view);
        }
    }
}
