/*
 * Backs a list of queued songs in which each row shows the title, artist, duration and circular
 * album art, and tapping a row's options icon slides in an action strip for that row. getView
 * binds each row and tags its options icon with the row's holder, position and an open flag.
 * OnOptionClickListener reads those tags, closes the previously opened row tracked in
 * mClickedView, and wires the four action buttons to OnClickListener with the row position. The
 * actions remove the song from the queue, queue it next, add it to a playlist or delete it. Queue
 * edits go through the playback service while it runs; otherwise they change the list held by the
 * application object directly.
 */
package com.elvefen.pulsemusic.adapters;

import PulseMusic.SongQueueDetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;
import com.elvefen.pulsemusic.enums.PlayMode;
import com.elvefen.pulsemusic.fragments.SongQueueFragment;
import com.elvefen.pulsemusic.fragments.ViewPlaylistsDialog;
import com.elvefen.pulsemusic.picassotransformations.CircleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.FileManipulator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongQueueAdapter extends ArrayAdapter<SongQueueDetails> {
    private Context mContext;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so removals made on it change
     * what the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<SongQueueDetails> mArrSongList;
    /**
     * Loaded once and shared by all rows; getView starts it only on the row whose position matches
     * the service's current song index.
     */
    private Animation mRotateAnimation;
    /**
     * The options icon tapped last, kept so its row can be slid closed when another row's options
     * are opened. Its tags describe whichever row that view was last bound to.
     */
    private View mClickedView;
    private ApplicationContext mApp;

    /**
     * Handles the action buttons inside an open options strip. The row index comes from the
     * R.string.position tag that setOnClickListener put on the button when the strip was opened.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag(R.string.position);
            final SongQueueDetails songQueueDetails = mArrSongList.get(position);
            final ApplicationContext mApp = (ApplicationContext) mContext.getApplicationContext();
            switch (v.getId()) {

                case R.id.iv_add_to_queue:
                    // The fragment is looked up before the removal so that a visible
                    // SongQueueFragment can be handed the list afterwards.
                    Fragment fragment = ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.container);
                    if (mApp.isServiceRunning()) {
                        // While the service runs, the service removes the entry. Otherwise the
                        // application's list is edited directly, and a visible SongQueueFragment
                        // is given this adapter's list.
                        mApp.getmPlaybackService().removeFromQueue(position);
                    } else {
                        mApp.getmArrSongQueueList().remove(position);
                        if (fragment != null && fragment instanceof SongQueueFragment)
                            ((SongQueueFragment) fragment).setmArrSongQueue(mArrSongList);
                    }
                    Toast.makeText(mContext, "Song removed from queue", Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.sendEvent(mContext.getString(R.string.event_options_menu), mContext.getString(R.string.event_remove_from_queue), mContext.getString(R.string.event_song));
                    break;

                case R.id.iv_play_next:
                    if (songQueueDetails != null) {
                        // The song is wrapped in a one-item list because that is the form
                        // addToQueue and addAll take.
                        ArrayList<SongQueueDetails> arrSongQueueList = new ArrayList<SongQueueDetails>();
                        arrSongQueueList.add(songQueueDetails);

                        // With no queue yet, this single song becomes the whole queue. Otherwise
                        // it goes through the service when it is running, or is appended to the
                        // end of the application's list when it is not.
                        if (mApp.getmArrSongQueueList() == null) {
                            mApp.setmArrSongQueueList(arrSongQueueList);
                        } else {
                            if (mApp.isServiceRunning()) {
                                mApp.getmPlaybackService().addToQueue(arrSongQueueList, PlayMode.PLAY_QUEUE, true);
                            } else {
                                mApp.getmArrSongQueueList().addAll(arrSongQueueList);
                            }
                        }
                        Toast.makeText(mContext, "Added in queue to play next", Toast.LENGTH_SHORT).show();
                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_options_menu), mContext.getString(R.string.event_play_next), mContext.getString(R.string.event_song));
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.failed_to_add_to_queue), Toast.LENGTH_SHORT).show();
                    }
                    // This refresh of the visible queue fragment runs after both the success
                    // branch and the failure branch.
                    Fragment fragmentTemp = ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragmentTemp != null && fragmentTemp instanceof SongQueueFragment)
                        ((SongQueueFragment) fragmentTemp).setmArrSongQueue(mArrSongList);
                    break;

                case R.id.iv_add_to_playlist:
                    // The Long song id is narrowed to int for the dialog, so an id above
                    // Integer.MAX_VALUE would arrive as a different value.
                    ViewPlaylistsDialog viewPlaylistsDialog = ViewPlaylistsDialog.newInstance((int) (songQueueDetails.getSongId()).longValue(), songQueueDetails.getAlbumArtPath());
                    android.support.v4.app.FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    viewPlaylistsDialog.show(fm, ViewPlaylistsDialog.FRAGMENT_TAG);
                    break;

                case R.id.iv_delete:
                    // Nothing is deleted until the user confirms. position and songQueueDetails
                    // are the final values captured at tap time, so the confirm handler acts on
                    // the row index as it was when the button was pressed.
                    new AlertDialog.Builder(mContext)
                            .setMessage("Do you want to delete \"" + songQueueDetails.getSongTitle() + "\"?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new DatabaseUtils().deleteSong(mContext, songQueueDetails);
                                    // The queue and the list change only when FileManipulator
                                    // reports that the file was deleted. Otherwise the
                                    // confirmation ends with no change to either.
                                    if (FileManipulator.isFileDeleted()) {
                                        // While the service runs it removes the row from the
                                        // queue it shares with this list, keeping the current
                                        // song unless that is the one deleted.
                                        if (mApp.isServiceRunning())
                                            mApp.getmPlaybackService().removeFromQueue(position);
                                        else
                                            mArrSongList.remove(position);
                                        notifyDataSetChanged();
                                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_options_menu), mContext.getString(R.string.event_delete), mContext.getString(R.string.anlytcs_delete_song));
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    /**
     * textViewResourceId is used only by the superclass; getView inflates rows from
     * layout_song_view. The context must be an Activity for getView's cast, and an
     * AppCompatActivity for the action buttons that reach the fragment manager.
     */
    public SongQueueAdapter(Context context, int textViewResourceId, ArrayList<SongQueueDetails> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mArrSongList = objects;
        mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotation);
        mApp = (ApplicationContext) mContext.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SongQueueDetails songQueueDetails = mArrSongList.get(position);
        // A new row is inflated, given a holder and given its options listener once. A recycled
        // view keeps its holder in its tag, so only the binding below runs again.
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
            view = layoutInflater.inflate(R.layout.layout_song_view, null);

            ViewHolder mHolder = new ViewHolder();

            mHolder.mImgAlbumArt = (ImageView) view.findViewById(R.id.iv_album_art);
            mHolder.mImgOptions = (ImageView) view.findViewById(R.id.iv_options);
            mHolder.mTxtDuration = (TextView) view.findViewById(R.id.tv_song_duration);
            mHolder.mTxtTitle = (TextView) view.findViewById(R.id.tv_song_title);
            mHolder.mTxtSubTitle = (TextView) view.findViewById(R.id.tv_song_subtitle);
            mHolder.mLnrParent = (LinearLayout) view.findViewById(R.id.ll_song_detail);
            mHolder.mLnrOptions = (LinearLayout) view.findViewById(R.id.ll_options);
            mHolder.mIvRemoveFromQueue = (ImageView) view.findViewById(R.id.iv_add_to_queue);
            // This list holds queued songs, so the layout's add-to-queue button is shown with a
            // remove icon; its click case in OnClickListener removes the song from the queue.
            mHolder.mIvRemoveFromQueue.setImageResource(R.drawable.action_remove_from_queue);
            mHolder.mImgOptions.setOnClickListener(OnOptionClickListener);

            view.setTag(mHolder);
        }
        ViewHolder mHolder = (ViewHolder) view.getTag();
        mHolder.mTxtTitle.setText(songQueueDetails.getSongTitle());
        mHolder.mTxtSubTitle.setText(songQueueDetails.getArtistName());
        mHolder.mTxtDuration.setText(songQueueDetails.getDuration());
        // Picasso throws IllegalArgumentException for an empty path. That is logged and the row
        // shows the placeholder instead of a recycled row's art.
        try {
            Picasso.with(mContext)
                    .load(songQueueDetails.getAlbumArtPath())
                    .placeholder(R.drawable.album_art_unknown_big)
                    .transform(new CircleTransformation())
                    .into(mHolder.mImgAlbumArt);
        } catch (IllegalArgumentException e) {
            Log.d("Path empty in picasso", "Picasso getting empty path");
            Picasso.with(mContext).load(R.drawable.album_art_unknown_big).into(mHolder.mImgAlbumArt);
        }
        // OnOptionClickListener reads these three tags. clicked_once is reset to false so that a
        // recycled view never starts out with its strip treated as open.
        mHolder.mImgOptions.setTag(R.string.holder, mHolder);
        mHolder.mImgOptions.setTag(R.string.clicked_once, false);
        mHolder.mImgOptions.setTag(R.string.position, position);
        // These lines undo any slide, fade or rotation left from the row this view showed before,
        // so the strip starts hidden and the details start visible.
        mHolder.mLnrOptions.setVisibility(View.INVISIBLE);
        mHolder.mLnrOptions.setAlpha(1f);
        mHolder.mLnrOptions.setRotationY(0);
        mHolder.mLnrParent.setRotationY(0);
        mHolder.mLnrParent.setVisibility(View.VISIBLE);
        mHolder.mLnrParent.setAlpha(1);
        // For example, if the service's current index is 3, only the row at position 3 spins its
        // art and gets the tab-strip background. Every other row clears the animation, which a
        // recycled view may still carry.
        if (mApp.isServiceRunning() && mApp.getmPlaybackService().getmCurrentSongIndex() == position) {
            mHolder.mImgAlbumArt.startAnimation(mRotateAnimation);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.tab_strip_background));
        } else {
            mHolder.mImgAlbumArt.clearAnimation();
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        return view;
    }

    /**
     * Toggles a row's action strip open or closed. A missing anim_started tag counts as no
     * animation in progress. While it is true, the tap leaves this row's open flag unchanged,
     * though a different open row is still closed.
     */
    private View.OnClickListener OnOptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag(R.string.holder);
            int position = (int) v.getTag(R.string.position);
            boolean clickedOnce = (Boolean) v.getTag(R.string.clicked_once);
            boolean animStarted = false;
            if (viewHolder.mLnrOptions.getTag(R.string.anim_started) != null)
                animStarted = (Boolean) viewHolder.mLnrOptions.getTag(R.string.anim_started);
            if (!clickedOnce) {
                // Only one strip stays open at a time: the previously tapped row is slid back only
                // if its flag still marks it open.
                if (mClickedView != null) {
                    boolean oldClickedOnce = (Boolean) mClickedView.getTag(R.string.clicked_once);
                    if (oldClickedOnce) {
                        ViewHolder oldViewHolder = (ViewHolder) mClickedView.getTag(R.string.holder);
                        TranslateAnimation.slideInLeft(oldViewHolder.mLnrParent, oldViewHolder.mLnrOptions, mContext);
                        mClickedView.setTag(R.string.clicked_once, false);
                    }
                }
                // Each opening binds the four buttons again with the row's current position, so
                // after rows shift the buttons act on the row's present index.
                if (!animStarted) {
                    TranslateAnimation.slideInRight(viewHolder.mLnrOptions, viewHolder.mLnrParent, mContext);
                    setOnClickListener(viewHolder.mLnrOptions.findViewById(R.id.iv_add_to_queue), position);
                    setOnClickListener(viewHolder.mLnrOptions.findViewById(R.id.iv_play_next), position);
                    setOnClickListener(viewHolder.mLnrOptions.findViewById(R.id.iv_add_to_playlist), position);
                    setOnClickListener(viewHolder.mLnrOptions.findViewById(R.id.iv_delete), position);
                    v.setTag(R.string.clicked_once, true);
                }
            } else {
                if (!animStarted) {
                    TranslateAnimation.slideInLeft(viewHolder.mLnrParent, viewHolder.mLnrOptions, mContext);
                    v.setTag(R.string.clicked_once, false);
                }
            }
            // Recorded even when the tap closes this row. Its flag is then false, so the next
            // opening elsewhere skips sliding it back.
            mClickedView = v;
        }
    };

    /**
     * Points an action button at the shared OnClickListener and stores the row index it must act
     * on, with long clicks and focus turned off for the button.
     */
    private void setOnClickListener(View view, int position) {
        view.setOnClickListener(OnClickListener);
        view.setLongClickable(false);
        view.setOnLongClickListener(null);
        view.setFocusable(false);
        view.setTag(R.string.position, position);
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row. It is stored as the row's
     * tag, and also on the options icon under R.string.holder.
     */
    protected static class ViewHolder {
        protected ImageView mImgAlbumArt, mImgOptions, mIvRemoveFromQueue;
        protected TextView mTxtDuration, mTxtTitle, mTxtSubTitle;
        protected LinearLayout mLnrParent, mLnrOptions;
    }
}
