/*
 * Shows a grid of artist cards in a RecyclerView, one card per entry of a song list that the
 * adapter holds by reference and does not copy. onCreateViewHolder inflates a card, whose
 * ViewHolder binds its views. onBindViewHolder fills in the title and the grayscale art, hides the
 * title bar and options panel, and tags the views with the model, the holder and the position. A
 * click on a card or on its options icon goes to the listener, along with the adapter, the clicked
 * view, the position and the item id.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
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
import com.elvefen.pulsemusic.modelclasses.SongDetailListModel;
import com.elvefen.pulsemusic.picassotransformations.GrayScaleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter class for the artists grid
 */
public class ArtistsGridAdapter extends RecyclerView.Adapter<ArtistsGridAdapter.ViewHolder>{


    /**
     * getItemCount and onBindViewHolder read this list directly, so a null list fails on first
     * use.
     */
    private ArrayList<SongDetailListModel> mArrSongList;
    private Context mContext;
    /**
     * Null until setListener is called. Clicks that happen before then are ignored.
     */
    private OnItemClickListener mListener;
    public void setListener(OnItemClickListener listener){
        mListener = listener;
    }

    public ArtistsGridAdapter(Context ctx, ArrayList<SongDetailListModel> songsList) {
        mContext = ctx;
        mArrSongList = songsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_grid_view_child_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SongDetailListModel songDetailListModelTemp = mArrSongList.get(position);
        holder.mTvTitle.setText(songDetailListModelTemp.getmTitle());

        // Art is drawn in grayscale, with the unknown-artist image shown until it loads. An empty
        // path makes Picasso throw IllegalArgumentException; the card then shows that image.
        try {
            Picasso.with(mContext).load(songDetailListModelTemp.getmSongAlbumArtPath())
                    .placeholder(R.drawable.artist_unkown)
                    .transform(new GrayScaleTransformation())
                    .into(holder.mIvAlbumArt);
        } catch (IllegalArgumentException iae) {
            // The fallback skips the grayscale transform, so the unknown-artist image appears in
            // its own colors.
            Picasso.with(mContext).load(R.drawable.artist_unkown).into(holder.mIvAlbumArt);
        }

        // Both panels are reset to GONE on every bind, so a recycled holder starts with them
        // hidden, whatever state it had before.
        holder.mRlTitlebar.setVisibility(View.GONE);
        holder.mRlOptions.setVisibility(View.GONE);


        // Uses R.string ids as tag keys. The tags hold the model, the root view, the holder, a
        // not-yet-clicked flag and the art path, so a click handler that only has the view can
        // reach them.
        holder.mIvOptions.setTag(R.string.song_details, songDetailListModelTemp);
        holder.mIvOptions.setTag(R.string.view, holder.itemView);
        holder.itemView.setTag(R.string.holder,holder);
        holder.itemView.setTag(R.string.clicked_once, false);
        holder.itemView.setTag(R.string.album_art,songDetailListModelTemp.getmSongAlbumArtPath());


        //handle view click
        handleViewClick(holder.itemView, position);
        // Both views carry the same position, so the listener tells them apart by the view it is
        // passed.
        handleViewClick(holder.mIvOptions,position);

    }

    /**
     * OnClick listener to each view item of the adapter
     *
     * @param view - view item on which click is needed to assign
     * @param position - position of each view item.
     */
    private void handleViewClick(View view, final int position) {
        // Each rebind overwrites this tag and the listener, so a click reports the position from
        // the latest bind.
        view.setTag(R.string.position, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        // Unboxes the stored Integer. An exception here or inside the listener is
                        // printed and not thrown out of onClick.
                        int position = (int) v.getTag(R.string.position);
                        // getItemId is not overridden here, so the id passed is RecyclerView's
                        // default NO_ID.
                        mListener.onItemClick(ArtistsGridAdapter.this, v, position,
                                ArtistsGridAdapter.this.getItemId(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no cards.
        return mArrSongList.size();
    }


    /**
     * Class that holds reference to the view of ListItem.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.txtTitle) public TextView  mTvTitle ;
        @Bind(R.id.imgAlbumArt) public ImageView  mIvAlbumArt ;
        @Bind(R.id.imgOptions) public ImageView  mIvOptions;
        @Bind(R.id.relOptions) public RelativeLayout mRlOptions;
        @Bind(R.id.relTitleBar) public RelativeLayout mRlTitlebar;

        /**
         * ButterKnife.bind fills the annotated fields from the card view, so a missing id fails
         * when the holder is created.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
