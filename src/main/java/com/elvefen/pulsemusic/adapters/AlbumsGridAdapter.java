package com.elvefen.pulsemusic.adapters;

import android.content.Context;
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
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.modelclasses.SongDetailListModel;
import com.elvefen.pulsemusic.picassotransformations.CircularCutTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter for album cards. Each card shows a title, a subtitle and circular-cut album art,
 * and reports taps on the card and on its options icon to one OnItemClickListener.
 */
public class AlbumsGridAdapter extends RecyclerView.Adapter<AlbumsGridAdapter.ViewHolder> {


    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener mListener;
    public void setListener(OnItemClickListener listener){
        mListener = listener;
    }

    // type of the fragment using this adapter
    protected FragmentType mFragmentType;

    // variable which holds the list of songs
    protected ArrayList<SongDetailListModel> mArrSongList;

    // Fragment's context
    protected Context mContext;

    // Contains all the Database related functionalities like Creating,Deleting etc Database, Inserting or Deleting data
    protected  DatabaseUtils mDatabaseUtils;

    /**
     * Constructor for initializing instance variable
     * @param context - Context to perform various operation
     * @param fragmentType - type of the fragment using this adapter
     * @param arrSongList - Song List
     */
    public AlbumsGridAdapter(Context context, FragmentType fragmentType, ArrayList<SongDetailListModel> arrSongList) {
        mContext = context;
        mFragmentType = fragmentType;
        // The list is kept by reference, so the item count and the bound items follow whatever the
        // caller later does to it.
        mArrSongList = arrSongList;
        mDatabaseUtils = new DatabaseUtils();
    }

    /**
     * Create view for card view items.
     * @param parent - Parent view for card view items.
     * @param viewType - ViewType
     * @return - returns the view holder when each card view item is created.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the card the parent's layout params and
        // leaves RecyclerView to attach it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_view_child_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Binds the song details to the card view item and sets up its click handling.
     * @param holder - It is used to hold the different view of the song card item.
     * @param position - Position of the song item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getting the object of song details from the song list.
        SongDetailListModel songDetailListModel = mArrSongList.get(position);

        // setting title and subtitle
        holder.mTvTitle.setText(songDetailListModel.getmTitle());
        holder.mTvSubtitle.setText(songDetailListModel.getmSubTitle());

        // loading album art using PicassoLib to imageview with the help of album art path
        try {
            // Picasso throws IllegalArgumentException for an empty path. That case is logged, and
            // the card shows the placeholder instead of a recycled card's art.
            Picasso
                    .with(mContext)
                    .load(songDetailListModel.getmSongAlbumArtPath())
                    .placeholder(R.drawable.unavailable_albumart)
                    .transform(new CircularCutTransform())
                    .into(holder.mIvAlbumArt);
        } catch (IllegalArgumentException iae) {
            Log.d("Path empty in picasso", "Picasso is getting empty path");
            iae.printStackTrace();
            Picasso.with(mContext).load(R.drawable.unavailable_albumart).into(holder.mIvAlbumArt);
        }

        // A recycled holder keeps the visibility, alpha and tags it last had. Every bind therefore
        // hides the options panel, shows the art at full alpha and sets clicked_once to false.
        holder.mLayoutOptions.setVisibility(View.INVISIBLE);
        holder.mIvAlbumArt.setVisibility(View.VISIBLE);
        holder.mIvAlbumArt.setAlpha(1f);
        // The options icon carries its holder and song, so the clicked view alone is enough to
        // reach both.
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.song_actions, songDetailListModel);
        holder.mIvOptions.setTag(R.string.clicked_once, false);

        //handle view click
        handleViewClick(holder.itemView, position);
        // The card and the options icon report the same position; only the view argument differs.
        handleViewClick(holder.mIvOptions, position);
    }

    /**
     * Apply onclick listener to handle view click.
     * @param view - view for which onclick listener is applied.
     * @param position - position for card view item.
     */
    private void handleViewClick(View view, final int position) {
        // The position is stored in a tag and read back from the clicked view, not from the
        // captured parameter. Both are set on the same bind, so they match.
        view.setTag(R.string.position, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        int position = (int) v.getTag(R.string.position);
                        // getItemId is not overridden, so the id passed is RecyclerView.NO_ID. Any
                        // exception from the listener, including a missing position tag, is
                        // printed and swallowed.
                        mListener.onItemClick(AlbumsGridAdapter.this, v, position,
                                AlbumsGridAdapter.this.getItemId(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Return number of items present in the array list
     * @return - number of items present in each array list of the song
     */
    @Override
    public int getItemCount() {
        // mArrSongList must not be null; an empty list shows an empty grid.
        return mArrSongList.size();
    }


    /**
     * Class that holds reference to the view of ListItem.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_options) public ImageView mIvOptions;
        @Bind(R.id.iv_album_art) public ImageView mIvAlbumArt;
        @Bind(R.id.tv_title) public TextView mTvTitle;
        @Bind(R.id.tv_subtitle) public TextView mTvSubtitle;
        @Bind(R.id.iv_add_to_queue) public ImageView mIvAddToQueue;
        @Bind(R.id.iv_play_next) public ImageView mIvPlayNext;
        @Bind(R.id.iv_add_to_playlist) public ImageView mIvAddToPlaylist;
        @Bind(R.id.iv_delete) public ImageView mIvDelete;
        @Bind(R.id.rl_options) public RelativeLayout mLayoutOptions;

        /**
         * ButterKnife.bind fills the fields above from the card layout. A missing id throws here,
         * when the holder is created.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
