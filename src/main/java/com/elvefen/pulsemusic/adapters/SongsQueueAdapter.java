/*
 * Shows the play queue as a draggable list over a list of song ids that the adapter holds by
 * reference, so reordering here changes the caller's list. Each bind loads the song by id through
 * MusicUtils, fills the row, and spins the album art of any row matching the application's current
 * song while music is started. Drag callbacks from DraggableItemAdapter decide where a drag may
 * start and pass moves to onItemMove, which reorders this list and the application's queue. Taps
 * on the song details or the options button go to the listener, and a double tap on the details
 * expands the sliding panel.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.Converter;
import com.elvefen.pulsemusic.utility.DoubleClickListener;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.elvefen.pulsemusic.utility.ViewUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongsQueueAdapter extends RecyclerView.Adapter<SongsQueueAdapter.ViewHolder> implements
        DraggableItemAdapter<SongsQueueAdapter.ViewHolder> {

    static long lastClickTime = 0;

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds
    private Context mContext;
    private List<Integer> mSongIds;

    private OnItemClickListener mListener;
    private PulseApplication mApp;
    /**
     * Loaded once in the constructor and shared by every row that starts it.
     */
    private Animation mRotateAnimation;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public SongsQueueAdapter(Context context, ArrayList<Integer> dataSet) {
        mContext = context;
        mSongIds = dataSet;
        mApp = PulseApplication.getInstance();
        mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotation);
        // Item ids stay unique although the queue may hold a song twice (see getItemId).
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_song_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The song is looked up on every bind, so after a move the row shows whatever id now sits
        // at this position.
        Song song = MusicUtils.getSongById(mContext, mSongIds.get(position));

        final int songId = song.getSongId();
        String title = song.getTitle();
        String artist = song.getArtist();
        String album = song.getAlbum();
        String albumId = song.getAlbumId();
        Long duration = song.getDuration();
        String data = song.getData();

        holder.mTvSongTitle.setText(title);
        holder.mTvSongSubtitle.setText(artist);
        holder.mTvSongDuration.setText(Converter.convertMillisToMinsSecs(duration));

        try {
            // An album id that does not parse as a long falls to the catch below, which loads the
            // unknown-art drawable with the same circle crop; an IllegalArgumentException from the
            // request is only printed.
            Long aId = Long.parseLong(albumId);
            Uri mediaArt = MusicUtils.getMediaArt(aId);
            Picasso.with(mContext).load(mediaArt)
                    .placeholder(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation())
                    .into(holder.mIvAlbumArt);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Picasso.with(mContext).load(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation())
                    .into(holder.mIvAlbumArt);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        // Compares by song id, so a song queued twice spins in both rows. The else branches clear
        // the animation because a recycled holder may still be spinning from a song it showed
        // before.
        if (mApp.getCurrentSongId() == mSongIds.get(position).intValue()) {
            if (mApp.isMusicServiceRunning() && mApp.getMusicService().isMusicStarted()) {
                holder.mIvAlbumArt.startAnimation(mRotateAnimation);
            } else {
                holder.mIvAlbumArt.clearAnimation();
            }
        } else {
            holder.mIvAlbumArt.clearAnimation();
        }

        // Reset on every bind so a recycled row starts with details shown and options hidden.
        holder.mLayoutOptions.setVisibility(View.INVISIBLE);
        holder.mLayoutSongDetail.setVisibility(View.VISIBLE);
        holder.mIvOptions.setTag(R.string.holder, holder);
        holder.mIvOptions.setTag(R.string.clicked_once, false);

        // Details get the single/double tap handler and the options button a plain click handler.
        // Both capture this bind's position, which is why onItemMove rebinds the rows it shifts.
        handleSongViewClick(holder.mLayoutSongDetail, position, songId);
        handleViewClick(holder.mIvOptions, position, songId);
    }

    @Override
    public int getItemCount() {
        return mSongIds.size();
    }

    @Override
    public long getItemId(int position) {
        // The song id with how often it occurs above the row: a drag never swaps equal ids, so a
        // row keeps its id.
        Integer songId = mSongIds.get(position);
        // Example: ids [7, 9, 7] give 7 at position 0, and (1 << 32) | 7 = 4294967303 at position
        // 2, since 7 occurs once before it.
        return ((long) Collections.frequency(mSongIds.subList(0, position), songId) << 32) | songId;
    }

    /**
     * Moves one item by adjacent swaps, so the rows between shift by one: moving 1 to 4 in [a, b,
     * c, d, e] gives [a, c, d, e, b]. The move is then stored, with the current index kept on the
     * current song. Always returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mSongIds, i, i + 1);
            }
        } else {
            // Moving 4 to 1 in [a, b, c, d, e] swaps downward step by step and gives [a, e, b, c,
            // d].
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mSongIds, i, i - 1);
            }
        }
        // Signals the move to the RecyclerView, then applies the same from/to pair to the
        // application's queue, which must stay in step with mSongIds.
        notifyItemMoved(fromPosition, toPosition);
        mApp.swapToCurrentQueue(fromPosition, toPosition);
        // Rebinding the moved row and every row it passed refreshes the positions captured by their
        // click handlers and tags.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
        return true;
    }

    /**
     * Tags the view with position and id and installs a listener that forwards the captured values
     * to mListener at click time. A null listener drops the click, and exceptions from it are
     * printed.
     */
    private void handleViewClick(final View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        mListener.onItemClick(SongsQueueAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets the same tags as handleViewClick, but a DoubleClickListener tells a single tap,
     * forwarded to mListener, from a double tap, which expands the sliding panel.
     */
    private void handleSongViewClick(final View view, final int position, final int mediaId) {
        view.setTag(R.string.position, position);
        view.setTag(R.string.media_id, mediaId);
        view.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    try {
                        Log.d("click", "onClick:click on view ");
                        mListener.onItemClick(SongsQueueAdapter.this, v, position, mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDoubleClick(View view) {
                // Requires the adapter's context to be a MusicLibraryActivityNew, since it is cast
                // to reach the sliding layout.
                if (mContext != null) {
                    ((MusicLibraryActivityNew) mContext).getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });

    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // The container serves as both the reference frame and the handle, so a touch anywhere
        // inside it can start a drag.
        final View containerView = holder.container;
        final View dragHandleView = holder.container;

        // Turns the touch point into the container's own coordinates, using its left/top plus its
        // translation rounded by adding 0.5 before truncating. Example: left 16 and translation
        // 3.6 give an offset of 16 + 4 = 20.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // Null sets no range, so a row can be dragged over the whole list.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Delegates so that drag moves and direct calls share one path, which updates the list,
        // the application queue and the shifted rows.
        onItemMove(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }


    /**
     * Draggable row holder for the queue. Its constructor binds the annotated fields through
     * ButterKnife, then gives the add-to-queue button the remove-from-queue image, because the
     * layout is the same one the song list inflates.
     */
    public static class ViewHolder extends AbstractDraggableItemViewHolder {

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
        public ImageView mIvRemoveFromQueue;
        @Bind(R.id.iv_play_next)
        public ImageView mIvPlayNext;
        @Bind(R.id.iv_add_to_playlist)
        public ImageView mIvAddToPlaylist;
        @Bind(R.id.iv_delete)
        public ImageView mIvDelete;
        @Bind(R.id.ll_options)
        public LinearLayout mLayoutOptions;
        @Bind(R.id.rl_item_view)
        RelativeLayout rlItemView;
        @Bind(R.id.container)
        FrameLayout container;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mIvRemoveFromQueue.setImageResource(R.drawable.action_remove_from_queue);
        }
    }
}
