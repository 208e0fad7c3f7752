/*
 * Shows albums from a MediaStore cursor as grid cards and reports taps to one listener.
 * onCreateViewHolder inflates a card whose views the ViewHolder binds. onBindViewHolderCursor
 * copies the title, artist and artwork from the current row, resets the card's options state and
 * wires clicks. Taps on the card and on its options icon both go through handleViewClick, which
 * carries the row position and album id to the listener.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.database.Cursor;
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
import com.elvefen.pulsemusic.picassotransformations.CircularCutTransform;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AlbumAdapter extends CursorRecyclerAdapter<AlbumAdapter.ViewHolder> {
    /**
     * Read when a tap happens rather than at bind time, so a listener set after binding still
     * receives taps; while it is null, taps do nothing.
     */
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Used only to get a Picasso instance for artwork loads.
     */
    private Context mContext;


    public AlbumAdapter(Context context, Cursor cursor) {
        super(cursor);
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card to the list itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_grid_view_child_card, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolderCursor(ViewHolder holder, Cursor cursor) {
        // The album _ID arrives as a string and is turned into a long below. A null or empty value
        // leaves albumId at 0.
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
        String albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
        String artist = cursor.getString(cursor.getColumnIndex
                (MediaStore.Audio.Albums.ARTIST));
        cursor.getString(cursor.getColumnIndex
                (MediaStore.Audio.Albums.NUMBER_OF_SONGS));
        // The index handed to the listener is the cursor's own position, for example 4 for the
        // fifth album.
        int position = cursor.getPosition();
        long albumId = 0;
        if (id != null && !id.equals("")) {
            albumId = Long.parseLong(id);
        }
        holder.mTvTitle.setText(album);
        holder.mTvSubtitle.setText(artist);

        // The artwork path is wrapped in a File, so a null ALBUM_ART makes the File constructor
        // throw NullPointerException. The catch then loads the placeholder without the circular
        // cut.
        try {
            Picasso.with(mContext).load(new File(albumArt))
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
        // Keyed tags let a click handler get the holder back from either the card or the options
        // icon. The clicked_once flag starts as false on each bind.
        holder.itemView.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);

        // The card and the options icon report the same position and album id; the listener tells
        // them apart by the view it receives.
        handleViewClick(holder.itemView, position, albumId);
        handleViewClick(holder.mIvOptions, position, albumId);

    }

    /**
     * Stores the position and id as tags on the view, then installs a new listener that replaces
     * any listener left from an earlier bind. Exceptions thrown by the listener are printed and
     * swallowed, so they never escape the click callback.
     */
    private void handleViewClick(View view, final int position, final long mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(AlbumAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * The constructor binds the annotated fields from the inflated card, so all nine are set
     * before the adapter uses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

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


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
