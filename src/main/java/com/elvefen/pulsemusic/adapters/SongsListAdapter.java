/*
 * Feeds a RecyclerView of songs that has one extra shuffle row at the top, so adapter position 0
 * is the shuffle row and position n shows song n-1 of the list. Song rows get text, circular album
 * art, a hidden options panel, and click listeners that pass the song index to the listener given
 * to setListener. Tapping the shuffle row turns on shuffle mode in the application object and
 * picks a random song index. It then builds the playback context from database lookups for search
 * results, or from a where clause for other parents, starts playback and sends an analytics event.
 */
package com.elvefen.pulsemusic.adapters;

import PulseMusic.SongQueueDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.fragments.FragmentUtils;
import com.elvefen.pulsemusic.modelclasses.SongDetailListModel;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.ForegroundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class SongsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Being static, this holds the context of the most recently constructed adapter, and every
         * instance uses it for Picasso and the shuffle handler.
         */
        protected static Context mContext;
        /**
         * Mapped through FragmentUtils.getNewFragmentId to the fragment type that playback and
         * analytics use.
         */
        protected FragmentType parentFragmentType;
        /**
         * The value "Search Query" selects the search path on shuffle, and for a playlist parent
         * this text is parsed as the playlist id.
         */
        protected String parentTitle;
        /**
         * The caller's list reference is kept, so the adapter reads whatever that list holds at
         * bind or click time.
         */
        protected ArrayList<SongDetailListModel> mArrSongList;
        protected DatabaseUtils mDatabaseUtils;
        private static final int TYPE_SHUFFLE = 0;
        private static final int TYPE_SONG = 1;

        /**
         * May stay null, in which case taps on song rows do nothing.
         */
        private OnItemClickListener mListener;

        public void setListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public SongsListAdapter(Context context, FragmentType currentFragmentType, String parentTitle,
                                ArrayList<SongDetailListModel> arrSongList) {
            mContext = context;
            parentFragmentType = currentFragmentType;
            this.parentTitle = parentTitle;
            mArrSongList = arrSongList;
            mDatabaseUtils = new DatabaseUtils();

        }

        /**
         * Only position 0 is the shuffle row, and that holds even for an empty list, where
         * getItemCount still returns 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_SHUFFLE;
            else
                return TYPE_SONG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_SHUFFLE) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_shuffle, parent, false);

                holder = new ShuffleViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_song_view, parent, false);

                holder = new ViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {


            if (getItemViewType(position) == TYPE_SHUFFLE) {
                ShuffleViewHolder holder = (ShuffleViewHolder) baseHolder;
                // The shuffle row carries no data, so binding only attaches the shared shuffle
                // handler.
                holder.itemView.setOnClickListener(onShuffleClickListener);
            } else {
                // the first row is the shuffle row, so song positions are shifted by one
                int pos = position - 1;
                final ViewHolder holder = (ViewHolder) baseHolder;

                // For example, adapter position 3 becomes pos 2, the third song in the list.
                SongDetailListModel songDetailListModel = mArrSongList.get(pos);

                holder.mTvSongTitle.setText(songDetailListModel.getmTitle());
                holder.mTvSongSubtitle.setText(songDetailListModel.getmSubTitle());
                holder.mTvSongDuration.setText(songDetailListModel.getmSongDuration());
                // Picasso throws IllegalArgumentException for an empty path; catching it keeps the
                // text fields above bound, and the row shows the placeholder instead of a recycled
                // row's art.
                try {

                    Picasso.with(mContext)
                            .load(songDetailListModel.getmSongAlbumArtPath())
                            .placeholder(R.drawable.album_art_unknown_big)
                            .transform(new CircleTransformation())
                            .into(holder.mIvAlbumArt);
                } catch (IllegalArgumentException iae) {
                    Log.d("Path empty in picasso", "Picasso is getting empty path");
                    iae.printStackTrace();
                    Picasso.with(mContext).load(R.drawable.album_art_unknown_big).into(holder.mIvAlbumArt);
                }

                // These resets run on every bind, so a reused holder starts with details shown and
                // options hidden, whatever state its previous song left it in.
                holder.mLayoutOptions.setVisibility(View.INVISIBLE);
                holder.mLayoutSongDetail.setVisibility(View.VISIBLE);
                // Tagging the options icon with its holder and a false clicked_once flag lets
                // click handling reach the whole row from the icon view alone.
                holder.mIvOptions.setTag(R.string.holder, holder);
                holder.mIvOptions.setTag(R.string.clicked_once, false);
                // The row and its options icon both report the song index pos, not the adapter
                // position.
                handleViewClick(holder.itemView, pos);
               handleViewClick(holder.mIvOptions, pos);


            }
        }

        /**
         * Has no bound views, because the shuffle layout is used only as one clickable whole.
         */
        protected static class ShuffleViewHolder extends RecyclerView.ViewHolder {

            public ShuffleViewHolder(View view) {
                super(view);

            }
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @SuppressWarnings("unused")
            @Bind(R.id.tv_song_title)
            public TextView mTvSongTitle;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_album_art)
            public ForegroundImageView mIvAlbumArt;

            @SuppressWarnings("unused")
            @Bind(R.id.tv_song_subtitle)
            public TextView mTvSongSubtitle;

            @SuppressWarnings("unused")
            @Bind(R.id.ll_song_detail)
            public LinearLayout mLayoutSongDetail;

            @SuppressWarnings("unused")
            @Bind(R.id.ll_options)
            public LinearLayout mLayoutOptions;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_options)
            public ImageView mIvOptions;

            @SuppressWarnings("unused")
            @Bind(R.id.tv_song_duration)
            public TextView mTvSongDuration;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_delete)
            public ImageView mIvDelete;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_add_to_queue)
            public ImageView mIvAddToQueue;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_play_next)
            public ImageView mIvPlayNext;

            @SuppressWarnings("unused")
            @Bind(R.id.iv_add_to_playlist)
            public ImageView mIvAddToPlaylist;

            public ViewHolder(View view) {
                super(view);
                // Fills the @Bind fields from the row view through the matching ViewBinder.
                ButterKnife.bind(this, view);
            }
        }


    /**
     * Stores the index as a tag and reads it back when clicked, so the listener gets the index
     * from the latest bind. getItemId is not overridden here, so RecyclerView's default, NO_ID, is
     * passed on. Exceptions from the listener are caught and printed instead of propagating out of
     * onClick.
     */
    private void handleViewClick(View view, final int position) {
        view.setTag(R.string.position, position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        int actualPosition = (int) v.getTag(R.string.position);
                        mListener.onItemClick(SongsListAdapter.this, v, actualPosition, getItemId(actualPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


        private View.OnClickListener onShuffleClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentType newFragmentType = FragmentUtils.getNewFragmentId(parentFragmentType);
                ApplicationContext app = (ApplicationContext) mContext.getApplicationContext();

                // Shuffle mode is switched on before the list check, so it is set even when there
                // is no song to play.
                app.setShuffleMode(true);
                Random random = new Random();

                // The guard keeps nextInt from getting a zero bound, which would throw
                // IllegalArgumentException.
                if (mArrSongList != null && mArrSongList.size() != 0) {

                    // Picks an index from 0 to size-1; with 5 songs, randomSong is 0 to 4.
                    int randomSong = random.nextInt(mArrSongList.size());

                    if (parentTitle != null && parentTitle.equals("Search Query")) {

                        ArrayList<SongQueueDetails> arrSongQueueList = new ArrayList<>();

                        // One database lookup per song keeps the queue in list order, so
                        // randomSong points at the same song in the queue.
                        for(int i = 0; i < mArrSongList.size(); i++) {
                            SongQueueDetails songQueueDetails = mDatabaseUtils.getSongQueueDetails(mContext, mArrSongList.get(i).getmId());
                            arrSongQueueList.add(songQueueDetails);
                        }

                        app.setmArrSongQueueList(arrSongQueueList);

                        app.getmPlaybackHelper().initPlayBack(mContext, randomSong, false, true, false,
                                newFragmentType, -1l);

                    } else {
                        // Outside search, the queue comes from a where clause built from the
                        // fragment type and parentTitle, not from this list.
                        FragmentUtils.addWhereClause(mContext, newFragmentType, parentTitle);

                        if(newFragmentType == FragmentType.PLAYLIST_FLIPPED_FRAGMENT) {
                            // Here parentTitle must be numeric, because Long.parseLong throws
                            // NumberFormatException otherwise. Other parents pass -1 instead.
                            app.getmPlaybackHelper().initPlayBack(mContext, randomSong, false, false, false,
                                    newFragmentType, Long.parseLong(parentTitle));
                        } else {
                            app.getmPlaybackHelper()
                                    .initPlayBack(mContext, randomSong, false, false, false,
                                            newFragmentType, -1l);
                        }
                    }

                    // The fragment type is checked before the search title, so the search label is
                    // sent only when the type is neither album nor playlist. Anything else counts
                    // as a song shuffle.
                    if(newFragmentType == FragmentType.ALBUM_FLIPPED_FRAGMENT) {
                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_shuffle),
                                mContext.getString(R.string.event_album), false);
                    } else if(newFragmentType == FragmentType.PLAYLIST_FLIPPED_FRAGMENT) {
                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_shuffle),
                                mContext.getString(R.string.event_playlist), false);
                    } else if (parentTitle != null && parentTitle.equals("Search Query") ) {
                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_shuffle),
                                mContext.getString(R.string.event_search), false);
                    } else {
                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_shuffle),
                                mContext.getString(R.string.event_song), false);
                    }
                }
            }
        };

        @Override
        public int getItemCount() {
            // The extra one is the shuffle row, so 10 songs give 11 rows.
            return mArrSongList.size() + 1;
        }
    }
