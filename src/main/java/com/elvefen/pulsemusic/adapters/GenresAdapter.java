/*
 * Lists genres from a MediaStore cursor in rows that alternate between two layouts by position
 * parity. Each bind reads the genre id and name, sets the title, hides the options strip and
 * resets the click state. It then attaches the same click handling to the whole row and to its
 * options icon. Clicks go to the listener set through setListener, with the row's cursor position
 * and genre id.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.database.Cursor;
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

public class GenresAdapter extends CursorRecyclerAdapter<GenresAdapter.ViewHolder> {
    private static final int TYPE_LIGHT = 0;
    private static final int TYPE_DARK = 1;
    protected Context mContext;
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public GenresAdapter(Context context, Cursor c) {
        super(c);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get the light layout and odd positions the dark one, so rows 0, 1, 2 come
        // out light, dark, light.
        return (position % 2 == 0)?TYPE_LIGHT:TYPE_DARK;
    }

    @Override
    public GenresAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == TYPE_LIGHT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item_one, parent, false);
            holder = new ViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item_two, parent, false);
            // Both layouts share one holder type, so they must carry the same view ids.
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolderCursor(ViewHolder holder, Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres._ID));
        String genre = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
        MusicUtils.getMediaArtForGenre(mContext, Long.parseLong(id));
        int position = cursor.getPosition();
        // Integer.parseInt throws on an id that is not numeric or falls outside int range. The int
        // is widened to long when it is handed to the listener.
        int genreId = Integer.parseInt(id);

        holder.mTvTitle.setText(genre);
        holder.mTvTitle.setVisibility(View.VISIBLE);
        // Holders are recycled, so each bind hides the options strip and resets clicked_once to
        // false, keeping an earlier row's state off this one.
        holder.mLlOptions.setVisibility(View.INVISIBLE);
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);
        handleViewClick(holder.itemView, position, genreId);
        handleViewClick(holder.mIvOptions, position, genreId);

    }

    private void handleViewClick(View view, final int position, final int mediaId) {
        // Position and id are stored as view tags for code that only has the view, and they are
        // also captured by the closure. A listener exception is printed and swallowed.
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(GenresAdapter.this, v, position, mediaId);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_genre_title)
        public TextView mTvTitle;
        @Bind(R.id.iv_options)
        public ImageView mIvOptions;
        @Bind(R.id.ll_options)
        public LinearLayout mLlOptions;
        @Bind(R.id.iv_add_to_queue)
        public ImageView mIvAddToQueue;
        @Bind(R.id.iv_play_next)
        public ImageView mIvPlayNext;
        @Bind(R.id.iv_add_to_playlist)
        public ImageView mIvAddToPlaylist;
        @Bind(R.id.iv_delete)
        public ImageView mIvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
