/*
 * Shows the current playback queue as a draggable list under a collapsing header that holds the
 * current song's art and title, or shows an empty panel when the queue has no songs. onCreate
 * builds the helpers and the broadcast receiver. onActivityCreated starts the QUEUE_REQUEST
 * loader, whose immediate delivery chains to REMOVE_EMPTY_REQUEST, and onResume registers the
 * receiver and builds the adapter. Tapping a row either starts playback at that position or
 * toggles an options panel whose buttons remove the song, play it next, add it to a playlist or
 * delete it. Each queue change rebuilds the adapter from the application's queue, and play/pause
 * or song broadcasts refresh the header and list.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.SongsQueueAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.widgetprovider.WidgetProviderCard;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongsQueueFragment extends Fragment implements LoaderManager.LoaderCallbacks<String> {

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.rl_empty)
    RelativeLayout mRlEmpty;
    @Bind(R.id.backdrop)
    ImageView mIvAlbumArt;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerview;
    /**
     * Holds the repeating header refresh posted by handlerSongUI. It is kept in a field so the
     * runnable can repost itself and so onDestroyView can cancel it.
     */
    private Runnable runnable;
    private PulseApplication mApp;
    /**
     * The queue of song ids last handed to an adapter. When it comes from getCurrentQueue, it is
     * the application's own list object.
     */
    private ArrayList<Integer> mSongQueueList;
    private LinearLayoutManager mLinearLayoutManager;
    private int mCurrentSongDuration;
    /**
     * isUIUpdated becomes true once the music service reports playback started, which ends the
     * handlerSongUI loop. fileDeleted together with pos asks updateQueueAdapter to scroll back to
     * the row that was acted on, one time only.
     */
    private boolean isUIUpdated, fileDeleted = false;
    private Handler mHandler, handler;
    private Context mContext;
    /**
     * The options icon that was tapped last. When another row's options panel opens, this one is
     * slid closed first.
     */
    private View mClickedView;
    private PlaybackHelper mPlaybackHelper;
    private SongsQueueAdapter mAdapter;
    private DatabaseUtilsV2 mDatabaseUtils;
    private AlphaAnimation mSeekbarStrobeAnim;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    private static final int QUEUE_REQUEST = 12;
    private static final int REMOVE_EMPTY_REQUEST = 14;
    /**
     * The shared instance handed out by getInstance.
     */
    private static SongsQueueFragment songsQueueFragment;
    /**
     * A value of -1 means no scroll is pending after a queue change.
     */
    private int pos = -1;
    /**
     * Shared by every adapter this fragment creates, so that row clicks always land here whichever
     * adapter is current.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> parent, View view, int position, long id) {
            // The id the adapter passes for a row is treated as the song id.
            Song song = MusicUtils.getSongById(mContext, (int) id);
            switch (view.getId()) {
                case R.id.iv_options:
                    SongsQueueAdapter.ViewHolder viewHolder = (SongsQueueAdapter.ViewHolder) view.getTag(R.string.holder);
                    // The clicked_once tag on the options icon records whether this row's options
                    // panel is currently open.
                    boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);
                    boolean animStarted = false;
                    // The anim_started tag keeps a new slide from starting while one is still
                    // running. A missing tag counts as false.
                    if (viewHolder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                        animStarted = (boolean) viewHolder.mLayoutOptions.getTag(R.string.anim_started);
                    }
                    // Opening a row first slides the previously opened row closed and clears its
                    // tag, so at most one panel stays open.
                    if (!clickedOnce) {
                        if (mClickedView != null) {
                            boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                            if (oldClickedOnce) {
                                SongsQueueAdapter.ViewHolder oldViewHolder = (SongsQueueAdapter.ViewHolder) mClickedView.getTag(R.string.holder);
                                TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail,oldViewHolder.mLayoutOptions,mContext);
                                mClickedView.setTag(R.string.clicked_once, false);
                            }
                        }
                        if (!animStarted) {
                            TranslateAnimation.slideInRight(viewHolder.mLayoutOptions,viewHolder.mLayoutSongDetail,mContext);
                            // The buttons are bound again each time the panel opens, so they
                            // capture this row's current song and position.
                            setOnClickListener(viewHolder.mIvRemoveFromQueue, song, position);
                            setOnClickListener(viewHolder.mIvPlayNext, song, position);
                            setOnClickListener(viewHolder.mIvAddToPlaylist, song, position);
                            setOnClickListener(viewHolder.mIvDelete, song, position);
                            view.setTag(R.string.clicked_once, true);
                        }
                    } else {
                        if (!animStarted) {
                            TranslateAnimation.slideInLeft(viewHolder.mLayoutSongDetail,viewHolder.mLayoutOptions,mContext);
                            view.setTag(R.string.clicked_once, false);
                        }
                    }
                    // Remembered even when the panel closes, so the next open checks this view's
                    // tag.
                    mClickedView = view;
                    break;
                default:
                    // Any other view in the row starts playback at that row's position in the
                    // current playlist. handlerSongUI then keeps redrawing the header until the
                    // service reports that playback has started.
                    mPlaybackHelper.initPlayback(mContext, null, position, mApp.getCurrentPlaylistId(mContext), false, null);
                    handlerSongUI(song);
                    break;
            }
        }
    };

    public SongsQueueFragment() {
    }

    /**
     * Lazily creates one static instance and returns that same object on every later call.
     */
    public static SongsQueueFragment getInstance() {
        if (songsQueueFragment == null)
            songsQueueFragment = new SongsQueueFragment();
        return songsQueueFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity. Later casts to MusicLibraryActivityNew and
        // AppCompatActivity rely on this.
        mContext = getActivity();
        mApp = PulseApplication.getInstance();
        mDatabaseUtils = new DatabaseUtilsV2(mContext);
        mPlaybackHelper = new PlaybackHelper();
        mHandler = new Handler();
        handler = new Handler();
        // The receiver is only built here; it is registered in onResume and unregistered in
        // onPause.
        initBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue, container, false);
        // The annotated fields are null until this bind, so it must come before any use of
        // mRecyclerview.
        ButterKnife.bind(this, view);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.bringToFront();
        // Draws a nine-patch shadow under each row. The drag manager reuses the same drawable for
        // the item being dragged.
        mRecyclerview.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(),
                R.drawable.material_shadow_z1_mdpi)));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MusicLibraryActivityNew) getActivity()).setTitle("Current Queue");
        // onCreateLoader fills mSongQueueList synchronously, and the loader's immediate delivery
        // triggers the empty-song cleanup.
        getLoaderManager().initLoader(QUEUE_REQUEST, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver is registered under two filters, so it gets both actions, and the single
        // unregisterReceiver in onPause removes both registrations.
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE));
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(PulseApplication.BROADCAST_UPDATE_SONG));
        // A null queue skips the empty branch and builds the adapter. In the header choice below,
        // a current index of -1 or a song id of 0 falls back to the first queued id; for example,
        // index -1 shows queue item 0.
        if (mApp.getCurrentQueue() != null && mApp.getCurrentQueue().size() <= 0) {
            setEmptyUI(true);
        } else {
            setEmptyUI(false);
            setSongsQueueAdapter();
            if (mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0)
                setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
            else setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentQueue().get(0)));
        }

        AnalyticsUtils.trackScreen(getResources().getString(R.string.screen_now_playing));
    }

    @Override
    public void onPause() {
        super.onPause();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        mContext.unregisterReceiver(mBroadcastReceiver);
        // Destroying both loaders means that a later initLoader builds fresh ones, which reruns
        // the queue fetch and the cleanup.
        getLoaderManager().destroyLoader(QUEUE_REQUEST);
        getLoaderManager().destroyLoader(REMOVE_EMPTY_REQUEST);
    }

    @OnClick(R.id.backdrop)
    public void onArtClick() {
        // Expands the sliding player panel, but only when the fragment is hosted by
        // MusicLibraryActivityNew.
        if (getActivity() instanceof MusicLibraryActivityNew)
            ((MusicLibraryActivityNew) mContext).getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Builds a SongsQueueAdapter over the application's queue and wraps it in the drag-drop
     * manager. The list gets the wrapped adapter rather than the raw one, so long-press drags go
     * through the manager.
     */
    private void setSongsQueueAdapter() {
        mSongQueueList = mApp.getCurrentQueue();
        mAdapter = new SongsQueueAdapter(mContext, mSongQueueList);
        // Puts the current song's row at the top of the list. For example, index 7 scrolls row 7
        // to offset 0.
        mLinearLayoutManager.scrollToPositionWithOffset(mApp.getCurrentSongIndex(), 0);
        // Start DnD for list
        mAdapter.setListener(mListener);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(),
                R.drawable.material_shadow_z1_mdpi));
        // Dragging starts on a long press only, not on touch movement, which keeps ordinary
        // scrolling and taps working.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        SongsQueueAdapter myadapter = new SongsQueueAdapter(getContext(), mSongQueueList);
        myadapter.setListener(mListener);
        mAdapter = myadapter;
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        mRecyclerview.setAdapter(mWrappedAdapter);
        final GeneralItemAnimator animator = new DraggableItemAnimator();
        mRecyclerview.setItemAnimator(animator);
        // Attached after the wrapped adapter and the animator are set on the list.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerview);
        // End of DnD
        setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
    }

    /**
     * Rebuilds the list after a queue change by wrapping a new adapter in the existing drag
     * manager. It therefore needs setSongsQueueAdapter to have created
     * mRecyclerViewDragDropManager.
     */
    private void updateQueueAdapter() {
        Log.d("", "updateQueueAdapter: " + mSongQueueList.size());
        ArrayList<Integer> songQueueList = mApp.getCurrentQueue();
        // A null or empty queue switches the screen to the empty panel and leaves the old adapter
        // in place.
        if (songQueueList != null && songQueueList.size() != 0) {
            setEmptyUI(false);
            mAdapter = new SongsQueueAdapter(mContext, songQueueList);
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
            // Passing false to swapAdapter keeps the current item views in place instead of
            // removing and recycling them.
            mRecyclerview.swapAdapter(mWrappedAdapter, false);
            mAdapter.setListener(mListener);
            setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
            // After an action on row 5, for example, pos is 5, so row 5 is scrolled to the top.
            // Both flags are then reset so later rebuilds do not scroll.
            if (fileDeleted && pos != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                fileDeleted = false;
                pos = -1;
            }
            mSongQueueList = songQueueList;
        } else {
            setEmptyUI(true);
        }
    }

    /**
     * Loads the album art from the album id parsed as a long. If the id is not numeric, the art
     * falls back to the placeholder and the title is left unchanged. A null album id leaves the
     * whole header as it was.
     */
    private void setSongInUI(Song song) {
        try {
            if (song.getAlbumId() != null) {
                Picasso.with(mContext).load(MusicUtils.getMediaArt(Long.parseLong(song.getAlbumId())))
                        .placeholder(R.drawable.notification_unkown_albumart).into(mIvAlbumArt);
                collapsingToolbar.setTitle(song.getTitle());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Picasso.with(mContext).load(R.drawable.notification_unkown_albumart).into(mIvAlbumArt);
        }

        mCurrentSongDuration = (int) song.getDuration();
        // Also refreshes the list rows after every header update.
        setPlayPauseUI();
    }

    /**
     * Only ever sets isUIUpdated to true, and only once the service is running and reports that
     * music has started. Until then, the handlerSongUI loop keeps running.
     */
    private void setPlayPauseUI() {
        if (mApp.isMusicServiceRunning()
                && mApp.getMusicService() != null && mApp.getMusicService().isMusicStarted()) {
            isUIUpdated = true;
        }
        // No adapter is made while the queue was empty at resume.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

    }

    // Keeps refreshing the song UI every 100 ms until playback has started
    private void handlerSongUI(final Song song) {
        // Cleared before the first post, so the loop redraws at least once even if an earlier loop
        // had already finished.
        isUIUpdated = false;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isUIUpdated) {
                    setSongInUI(song);
                    handler.postDelayed(runnable, 100);
                    Log.d("runnable", "calling handler again");
                } else {
                    // Removing callbacks also drops any copy still waiting in the queue.
                    handler.removeCallbacks(runnable);
                    Log.d("runnable", "removing callbacks");
                }
            }
        };
        handler.post(runnable);

    }

    /**
     * The empty state hides the list, collapses and hides the app bar, hides the sliding player
     * panel and refreshes the home-screen widgets. The non-empty state shows the list and app bar
     * and expands the header.
     */
    private void setEmptyUI(boolean isEmpty) {
        if (isEmpty) {
            mRlEmpty.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mAppBarLayout.setExpanded(false, true);
            mAppBarLayout.setVisibility(View.GONE);
            if (getActivity() instanceof MusicLibraryActivityNew)
                ((MusicLibraryActivityNew) mContext).getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            resetHomeScreenWidget();
        } else {
            mRlEmpty.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            mAppBarLayout.setExpanded(true, true);
        }
    }

    /**
     * A single listener dispatches on the clicked view's id, so the same method serves all four
     * option buttons. Ids outside the switch do nothing.
     */
    private void setOnClickListener(View view, final Song song, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        alertDelete(song, position);
                        break;
                    case R.id.iv_add_to_queue:
                        removeFromQueue(song.getSongId(), position);
                        break;
                    case R.id.iv_play_next:
                        addToQueueAsNext(song.getSongId(), position);
                        break;
                    case R.id.iv_add_to_playlist:
                        addToPlaylist(song.getSongId());
                        break;
                }
            }
        });
    }

    /**
     * Removes the song at the row's position from the application queue, then rebuilds the list.
     * fileDeleted and pos are set first so that the rebuild scrolls back to that row.
     */
    private void removeFromQueue(int songId, int position) {
        mApp.removeFromQueueByPosition(position);
        mAdapter.notifyDataSetChanged();
        fileDeleted = true;
        pos = position;
        updateQueueAdapter();
        // With no music service to announce the change, this broadcast makes the receivers, this
        // fragment's own included, redraw the header or switch to the empty panel.
        if (!mApp.isMusicServiceRunning()
                || mApp.getMusicService() == null) {
            Intent intent = new Intent();
            intent.setAction(PulseApplication.BROADCAST_UPDATE_SONG);
            mContext.sendBroadcast(intent);
        }

        // Send Event
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_remove_from_queue),
                getString(R.string.event_label_song));
    }

    /**
     * Wraps the single id in a list for the application's call. It reuses the fileDeleted and pos
     * flags only to keep the list scrolled at the tapped row.
     */
    private void addToQueueAsNext(int songId, int position) {
        ArrayList<Integer> songIds = new ArrayList<>();
        songIds.add(songId);
        mApp.addToQueueAsNext(songIds);
        fileDeleted = true;
        pos = position;
        updateQueueAdapter();

        // Send Event
        AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                getString(R.string.event_action_play_next),
                getString(R.string.event_label_song));
    }

    private void addToPlaylist(int songId) {
        ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog.newInstance(songId);
        // Shows the dialog on the activity's fragment manager, which requires mContext to be an
        // AppCompatActivity.
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        viewPlaylistDialog.show(fm, ViewPlaylistDialog.FRAGMENT_TAG);
    }

    /**
     * The song leaves the queue only after the file is actually deleted. A failed delete shows a
     * toast and leaves the queue as it was.
     */
    private void alertDelete(final Song song, final int position) {
        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to delete \"" + song.getTitle() + "\"?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete Media
                        boolean isDeleted = MusicUtils.deleteMedia(mContext, song.getData());
                        if (isDeleted) {
                            Toast.makeText(mContext, "Media deleted successfully!", Toast.LENGTH_SHORT).show();
                            removeFromQueue(song.getSongId(), position);
                            // Send Event
                            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                                    getString(R.string.event_action_delete),
                                    getString(R.string.event_label_delete_song));
                        } else {
                            Toast.makeText(mContext, "Unable to delete selected media.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Play/pause broadcasts only refresh the rows. Song broadcasts redraw the header for the
     * current song, or show the empty panel when the queue is null or empty.
     */
    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case PulseApplication.BROADCAST_UPDATE_PLAY_PAUSE:
                        setPlayPauseUI();
                        break;
                    case PulseApplication.BROADCAST_UPDATE_SONG:
                        if (mApp.getCurrentQueue() != null && mApp.getCurrentQueue().size() != 0)
                            setSongInUI(MusicUtils.getSongById(mContext, mApp.getCurrentSongId()));
                        else
                            setEmptyUI(true);
                        break;
                }
            }
        };
    }

    /**
     * Sends an update broadcast carrying the ids of every placed WidgetProviderCard widget so that
     * they redraw. It is called only from the empty branch of setEmptyUI.
     */
    private void resetHomeScreenWidget() {
        // Update Widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());

        ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WidgetProviderCard.class);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(mContext.getApplicationContext(), WidgetProviderCard.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        mContext.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header redraws of handlerSongUI stop with the views they draw on.
        handler.removeCallbacks(runnable);
        // Clears the bound view fields; see unbind in the view binder.
        ButterKnife.unbind(this);
    }

    // Loaders
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case QUEUE_REQUEST:
                // With no queue in the application, the stored queue is read from the database and
                // made the application's queue.
                if (mApp.getCurrentQueue() == null) {
                    mSongQueueList = mDatabaseUtils.retrieveQueue();
                    mApp.createQueue(mSongQueueList, null);
                } else
                    mSongQueueList = mApp.getCurrentQueue();
                break;
            case REMOVE_EMPTY_REQUEST:
                // Drops songs that have no album id (their file is gone) through the application's
                // removal, which keeps the current index on its song and stores the queue.
                // The application's queue is never null once it has started, so mSongQueueList is
                // the list getCurrentQueue returns and it shortens with each removal.
                if (mSongQueueList != null && mSongQueueList.size() != 0) {
                    for (int i = 0; i < mSongQueueList.size(); i++) {
                        Song song = MusicUtils.getSongById(getContext(), mSongQueueList.get(i));
                        try {
                            if (song.getAlbumId() == null) {
                                mApp.removeFromQueueByPosition(i);
                                // Removing an item shifts the next one into index i, so stepping
                                // back re-checks that slot. For example, after removing index 2,
                                // the old index 3 is tested as index 2.
                                i--;
                                Log.d("SongQueueList", "Removed From SongQueueList ");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

        // A loader that delivers at once, so onLoadFinished starts the next step.
        return new Loader<String>(mContext) {
            @Override
            protected void onStartLoading() {
                // The result is always null. Only the delivery matters, because it drives
                // onLoadFinished.
                deliverResult(null);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Only QUEUE_REQUEST chains to the next loader. The result of REMOVE_EMPTY_REQUEST is
        // ignored.
        if (loader.getId() == QUEUE_REQUEST) {
            // Initiate loader
            getLoaderManager().initLoader(REMOVE_EMPTY_REQUEST, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
