/*
 * Shows artists from a MediaStore cursor as grid cards and passes taps to one listener.
 * onCreateViewHolder inflates an artist card. onBindViewHolderCursor writes the artist name, then
 * loads either grayscale artwork that MusicUtils finds for the artist id or a placeholder. It also
 * hides the title bar and options panel and wires clicks. The artist id travels to the listener as
 * an int, and the artwork uri, when one is found, is also kept as a tag on the card.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.picassotransformations.GrayScaleTransformation;
import com.squareup.picasso.Picasso;

public class ArtistAdapter extends CursorRecyclerAdapter<ArtistAdapter.ViewHolder> {
    /**
     * Looked up when a tap happens, so it may be set after binding; while it is null, taps do
     * nothing.
     */
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public ArtistAdapter(Context context, Cursor cursor) {
        super(cursor);
        mContext = context;
    }

    /**
     * Supplies the Picasso instance and is passed to MusicUtils for the artwork lookup.
     */
    private Context mContext;

    @Override
    public ArtistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artist_grid_view_child_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolderCursor(ArtistAdapter.ViewHolder holder, Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
        String artist = cursor.getString(cursor.getColumnIndex
                (MediaStore.Audio.Artists.ARTIST));
        cursor.getString(cursor.getColumnIndex
                (MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
        cursor.getString(cursor.getColumnIndex
                (MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

        int position = cursor.getPosition();
        // The id string is parsed to an int here; for example "17" gives 17, which both click
        // handlers later pass on.
        int artistId = Integer.parseInt(id);

        holder.mTvTitle.setText(artist);


        if (id != null && !id.equals("")) {

            Uri mediaArtUri = MusicUtils.getMediaArtForArtist(mContext, id);

            // The image and the album_art tag take the artwork uri found for the artist; without
            // one, the placeholder and no tag replace those a recycled card still holds.
            if (mediaArtUri != null && !mediaArtUri.equals("")) {
                Picasso.with(mContext).load(mediaArtUri)
                        .placeholder(R.drawable.artist_unkown)
                        .transform(new GrayScaleTransformation()).into(holder.mIvAlbumArt);
                holder.itemView.setTag(R.string.album_art, mediaArtUri.toString());
            } else {
                Picasso.with(mContext).load(R.drawable.artist_unkown).into(holder.mIvAlbumArt);
                holder.itemView.setTag(R.string.album_art, null);
            }
        }
        // Each bind collapses the title bar and the options panel, so a reused card never shows
        // them from an earlier row; GONE also removes their layout space.
        holder.mRlTitlebar.setVisibility(View.GONE);
        holder.mRlOptions.setVisibility(View.GONE);
        // The options icon carries the card itself as a tag, and the card carries its holder and a
        // clicked_once flag reset to false. A handler on either view can therefore reach the
        // other.
        holder.mIvOptions.setTag(R.string.view, holder.itemView);
        holder.itemView.setTag(R.string.holder, holder);
        holder.itemView.setTag(R.string.clicked_once, false);

        // The card and the options icon both report this row's cursor position and the artist id.
        handleViewClick(holder.itemView, position, artistId);
        handleViewClick(holder.mIvOptions, position, artistId);



    }

    /**
     * Does the same wiring as the album adapter but with an int id. It sets tags for the position
     * and id, then installs a listener that replaces any previous one. Exceptions from the
     * listener are printed and swallowed.
     */
    private void handleViewClick(View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(ArtistAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The constructor binds the five annotated fields from the inflated card before the adapter
     * touches them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txtTitle)
        public TextView mTvTitle;
        @Bind(R.id.imgAlbumArt)
        public ImageView mIvAlbumArt;
        @Bind(R.id.imgOptions)
        public ImageView mIvOptions;
        @Bind(R.id.relOptions)
        public RelativeLayout mRlOptions;
        @Bind(R.id.relTitleBar)
        public RelativeLayout mRlTitlebar;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
