/*
 * Shows music for one screen type, either as a list of songs or as a three-column grid of albums,
 * artists or genres, and handles all taps and options on it. The type and title arrive as fragment
 * arguments, which onCreate reads before onActivityCreated loads mArrSongList from mDatabaseUtils
 * and builds the matching layout manager and adapter. Searching rebuilds the adapter over
 * mArrSearchSongList and marks search mode by setting mParentTitle to "Search Query"; closing
 * search restores the full list. Item taps either slide or flip a per-item options panel, tracked
 * through view tags and mClickedView, or start playback or open a child screen. The option buttons
 * queue songs, add them to a playlist, delete or remove a song, or shuffle a grid item.
 */
package com.elvefen.pulsemusic.fragments;

import PulseMusic.PlayListDetails;
import PulseMusic.PlayListSummary;
import PulseMusic.SongQueueDetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.DetailsActivity;
import com.elvefen.pulsemusic.activities.SongsListActivity;
import com.elvefen.pulsemusic.adapters.AlbumsGridAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.SongsListAdapter;
import com.elvefen.pulsemusic.animations.TranslateAnimation;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.enums.PlayMode;
import com.elvefen.pulsemusic.modelclasses.SongDetailListModel;
import com.elvefen.pulsemusic.musichelpler.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.FileManipulator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A generic fragment showing a list of songs or a grid of albums.
 */
public class MusicGenericFragment extends BaseListFragment {

    /**
     * The full list loaded in onActivityCreated. Search results are picked from it in order,
     * removeSongAtRow and updateAdapter shrink it, and once it is empty after a removal the host
     * activity is finished with RESULT_OK.
     */
    private ArrayList<SongDetailListModel> mArrSongList;
    /**
     * Holds either a SongsListAdapter or an AlbumsGridAdapter and is replaced on every setAdapter
     * call. The instanceof checks throughout the click handlers pick the list or grid behaviour
     * from it.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * mFragmentType is what this screen shows and selects layout, adapter, searchability and
     * analytics; mCurrentFragmentType is handed to SongsListAdapter and compared with
     * PLAYLIST_FRAGMENT to choose between removing and deleting a song.
     */
    private FragmentType mFragmentType, mCurrentFragmentType;

    /**
     * Title handed to SongsListAdapter. While searching it is overwritten with "Search Query",
     * which isSearchMode tests, and onClose reloads it from the arguments.
     */
    private String mParentTitle;

    /**
     * The last view whose options button was tapped; its clicked_once tag lets a tap on another
     * item first close this one's open panel.
     */
    private View mClickedView;

    /**
     * Bundle keys written by getBundle and read back in onCreate; onClose and alertRemove read
     * PARENT_TITLE again to get the title search mode did not overwrite.
     */
    public static final String FRAGMENT_TYPE_NEW = "new_fragment_type";
    public static final String FRAGMENT_TYPE_CURRENT = "current_fragment_type";
    public static final String PARENT_TITLE = "parent_title";
    public static final String PLAYLIST_ID = "playlist_id";

    /**
     * Null until the first query; rebuilt from scratch on every query text change.
     */
    private ArrayList<SongDetailListModel> mArrSearchSongList;

    /**
     * Used only on the playlist screen, to load its songs and to pass to playback on a row tap.
     */
    private int mPlayListId;

    /**
     * The enums are stored as ints through FragmentType.toInteger; onCreate turns them back with
     * FragmentType.fromInteger.
     */
    public static MusicGenericFragment newInstance(FragmentType newFragmentType,
                                                   FragmentType currentFragmentType,
                                                   String title,
                                                   int playlistId) {
        MusicGenericFragment fragment = new MusicGenericFragment();
        Bundle bundle = getBundle(FragmentType.toInteger(newFragmentType),
                FragmentType.toInteger(currentFragmentType),
                title,
                playlistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs the four values under the key constants. A bundle missing a key reads back as 0 or
     * null in onCreate, as Bundle.getInt and getString return those defaults.
     */
    @NonNull
    public static Bundle getBundle(int newFragmentType,
                                   int currentFragmentType,
                                   String title,
                                   int playlistId) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE_NEW, newFragmentType);
        bundle.putInt(FRAGMENT_TYPE_CURRENT, currentFragmentType);
        bundle.putString(PARENT_TITLE, title);
        bundle.putInt(PLAYLIST_ID, playlistId);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be present, so the fragment has to be created through newInstance or
        // given a getBundle result; otherwise bundle.getInt throws NullPointerException.
        Bundle bundle = getArguments();
        mFragmentType = FragmentType.fromInteger(bundle.getInt(FRAGMENT_TYPE_NEW));
        mCurrentFragmentType = FragmentType.fromInteger(bundle.getInt(FRAGMENT_TYPE_CURRENT));
        mParentTitle = bundle.getString(PARENT_TITLE);
        mPlayListId = bundle.getInt(PLAYLIST_ID);
        // Only the three song-list types get the options menu, and with it the search view.
        setHasOptionsMenu(isSearchable(mFragmentType));
    }

    private boolean isSearchable(FragmentType type) {
        FragmentType[] types = new FragmentType[]{
                FragmentType.SONGS_FRAGMENT,
                FragmentType.ALBUM_FLIPPED_FRAGMENT,
                FragmentType.PLAYLIST_FLIPPED_FRAGMENT
        };

        return Arrays.asList(types).contains(type);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager is set before the adapter is attached below.
        setLayoutManager(mFragmentType);

        // The playlist screen loads its songs by mPlayListId; every other type queries the music
        // library by fragment type.
        if (mFragmentType == FragmentType.PLAYLIST_FLIPPED_FRAGMENT) {
            mArrSongList = mDatabaseUtils.getSongsInPlaylist(mPlayListId, mContext);
            setAdapter(mFragmentType, mCurrentFragmentType, mParentTitle, mArrSongList);
        } else {
            mArrSongList = mDatabaseUtils.getDetailsFromMusicLibrary(mFragmentType, mContext);
            setAdapter(mFragmentType, mCurrentFragmentType, mParentTitle, mArrSongList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs it again.
        setScreenTracker(mFragmentType);
    }

    /**
     * Lists use a vertical linear layout and grid types a staggered grid; a type outside these
     * seven cases, such as PLAYLIST_FRAGMENT, leaves the layout manager unchanged.
     */
    public void setLayoutManager(FragmentType fragmentType) {
        switch (fragmentType) {
            case SONGS_FRAGMENT:
            case ALBUM_FLIPPED_FRAGMENT:
            case PLAYLIST_FLIPPED_FRAGMENT:
                mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                break;
            case ALBUMS_FRAGMENT:
            case ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
                // Three columns, scrolling vertically.
                mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                break;
        }

    }

    /**
     * Builds a fresh adapter over whichever list is passed, the full list or the search results,
     * and attaches mListener after attaching it to the view. The type sets mirror
     * setLayoutManager, so a type missing here keeps the previous adapter.
     */
    private void setAdapter(FragmentType fragmentType,
                            FragmentType currentFragmentType,
                            String parentTitle,
                            ArrayList<SongDetailListModel> arrSongList) {
        switch (fragmentType) {
            case SONGS_FRAGMENT:
            case ALBUM_FLIPPED_FRAGMENT:
            case PLAYLIST_FLIPPED_FRAGMENT:
                // The list adapter gets the current type and title, while the grid adapter below
                // gets this screen's own type.
                mAdapter = new SongsListAdapter(mContext, currentFragmentType, parentTitle, arrSongList);
                mRecyclerview.setAdapter(mAdapter);
                ((SongsListAdapter) mAdapter).setListener(mListener);
                break;
            case ALBUMS_FRAGMENT:
            case ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
                mAdapter = new AlbumsGridAdapter(mContext, fragmentType, arrSongList);
                mRecyclerview.setAdapter(mAdapter);
                ((AlbumsGridAdapter) mAdapter).setListener(mListener);
                break;
        }
    }

    /**
     * Only the four child types are tracked: album and playlist contents as the songs screen,
     * artist and genre contents as the albums screen; other types send nothing here.
     */
    private void setScreenTracker(FragmentType fragmentType) {
        switch (fragmentType) {
            case ALBUM_FLIPPED_FRAGMENT:
            case PLAYLIST_FLIPPED_FRAGMENT:
                AnalyticsUtils.trackScreen(getString(R.string.screen_songs));
                Log.d("screen tracker", fragmentType.toString());
                break;
            case ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
                AnalyticsUtils.trackScreen(getString(R.string.screen_albums));
                Log.d("screen tracker", fragmentType.toString());
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // music_menu must hold an action_search item whose action view is a SearchView, or the
        // cast in setupSearchView fails.
        inflater.inflate(R.menu.music_menu, menu);

        setupSearchView(menu.findItem(R.id.action_search));
    }

    private void setupSearchView(MenuItem item) {
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Input Search");

        // for closing keyboard on losing focus
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (getActivity() != null) {
                        // getActivity is null once the fragment is detached, so the keyboard is
                        // only hidden while attached.
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change rebuild the results; returning false leaves
                // the SearchView's default handling in place.
                filterFragment(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterFragment(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Restores the full list and the screen's own title, which search mode replaced.
                mParentTitle = getArguments().getString(PARENT_TITLE);
                // Reattaches the already loaded full list; nothing is read again from the
                // database.
                setAdapter(mFragmentType, mCurrentFragmentType, mParentTitle, mArrSongList);
                return false;
            }
        });

    }

    /**
     * The returned true is not used by either caller.
     */
    private boolean filterFragment(String s) {
        Log.d("Search string", s);
        setSearchAdapter(s);
        return true;
    }

    /**
     * Keeps every item of mArrSongList whose equals(strSearch) returns true, in list order, which
     * songListPosition relies on. A query matching nothing shows an empty list under the search
     * title.
     */
    private void setSearchAdapter(String strSearch) {
        mArrSearchSongList = new ArrayList<>();
        for (int i = 0, length = mArrSongList.size(); i < length; i++) {
            SongDetailListModel songDetailListModel = mArrSongList.get(i);
            if (songDetailListModel.equals(strSearch)) {
                mArrSearchSongList.add(songDetailListModel);
            }
        }
        // Setting this title is what switches the fragment into search mode for isSearchMode.
        mParentTitle = "Search Query";
        // A new layout manager is created for each query.
        setLayoutManager(mFragmentType);
        setAdapter(mFragmentType, mCurrentFragmentType, mParentTitle, mArrSearchSongList);
    }

    /**
     * One listener serves both adapters. A tap on the iv_options button toggles that item's
     * options panel; a tap anywhere else plays a song for lists, or opens the item's contents for
     * grids.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, long id) {
            switch (view.getId()) {
                case R.id.iv_options:
                    if (mAdapter instanceof SongsListAdapter) {
                        SongsListAdapter.ViewHolder holder = (SongsListAdapter.ViewHolder)
                                view.getTag(R.string.holder);

                        // The adapter must have set clicked_once to a Boolean; the cast unboxes
                        // it, so a missing tag throws NullPointerException.
                        boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);
                        boolean animStarted = false;
                        // While anim_started is true on the options layout, the toggle below is
                        // skipped, though mClickedView is still updated.
                        if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                            animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                        }

                        // to close previously clicked view
                        if (!clickedOnce && mClickedView != null) {
                            // Runs only when opening a panel. If the previously tapped view still
                            // shows its options, they slide back and its flag is cleared. Tapping
                            // the same open view twice never reaches here, since clickedOnce is
                            // then true.
                            boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                            if (oldClickedOnce) {
                                SongsListAdapter.ViewHolder oldViewHolder = (SongsListAdapter.ViewHolder)
                                        mClickedView.getTag(R.string.holder);
                                TranslateAnimation.slideInLeft(oldViewHolder.mLayoutSongDetail,
                                        oldViewHolder.mLayoutOptions, mContext);
                                mClickedView.setTag(R.string.clicked_once, false);
                            }
                        }


                        // Two-state toggle: closed slides options in and marks the view open; open
                        // slides the details back and marks it closed.
                        if (!animStarted) {
                            if (!clickedOnce) {
                                TranslateAnimation.slideInRight(holder.mLayoutOptions,
                                        holder.mLayoutSongDetail, mContext);
                                // Each button is bound with the row's position as displayed;
                                // OnClickListener maps it back to mArrSongList through
                                // songListPosition.
                                setOnClickListener(holder.mIvAddToQueue, position);
                                setOnClickListener(holder.mIvPlayNext, position);
                                setOnClickListener(holder.mIvAddToPlaylist, position);
                                setOnClickListener(holder.mIvDelete, position);
                                view.setTag(R.string.clicked_once, true);
                            } else {
                                TranslateAnimation.slideInLeft(holder.mLayoutSongDetail,
                                        holder.mLayoutOptions, mContext);
                                view.setTag(R.string.clicked_once, false);
                            }
                        }
                        // Recorded even when the toggle was skipped during an animation.
                        mClickedView = view;
                    } // end of options click for Song List Adapter

                    // Grid items follow the same open and close states, but flip between album art
                    // and options, and the buttons are bound to the item's model from the
                    // song_actions tag, not to a position.
                    if (mAdapter instanceof AlbumsGridAdapter) {
                        AlbumsGridAdapter.ViewHolder holder = (AlbumsGridAdapter.ViewHolder)
                                view.getTag(R.string.holder);

                        SongDetailListModel songDetailListModel = (SongDetailListModel)
                                view.getTag(R.string.song_actions);


                        boolean clickedOnce = (boolean) view.getTag(R.string.clicked_once);
                        boolean animStarted = false;
                        if (holder.mLayoutOptions.getTag(R.string.anim_started) != null) {
                            animStarted = (boolean) holder.mLayoutOptions.getTag(R.string.anim_started);
                        }

                        // to close previously clicked view
                        if (!clickedOnce && mClickedView != null) {
                            boolean oldClickedOnce = (boolean) mClickedView.getTag(R.string.clicked_once);
                            if (oldClickedOnce) {
                                AlbumsGridAdapter.ViewHolder oldViewHolder = (AlbumsGridAdapter.ViewHolder)
                                        mClickedView.getTag(R.string.holder);
                                // Closes the previously opened grid item, using a different angle
                                // set from the open and close calls below.
                                ZoomAnimation.flipWithAlpha(oldViewHolder.mIvAlbumArt,
                                        oldViewHolder.mLayoutOptions, mContext,
                                        180, 0, -180, true);
                                mClickedView.setTag(R.string.clicked_once, false);
                            }
                        }


                        if (!animStarted) {
                            if (!clickedOnce) {
                                // Opening flips from the art to the options layout; the close
                                // branch passes the same angles with the two views swapped.
                                ZoomAnimation.flipWithAlpha(holder.mLayoutOptions,
                                        holder.mIvAlbumArt, mContext,
                                        0, 180, 360, false);
                                setOnClickListener(holder.mIvAddToQueue, songDetailListModel);
                                setOnClickListener(holder.mIvPlayNext, songDetailListModel);
                                setOnClickListener(holder.mIvAddToPlaylist, songDetailListModel);
                                setOnClickListener(holder.mIvDelete, songDetailListModel);
                                view.setTag(R.string.clicked_once, true);
                            } else {
                                ZoomAnimation.flipWithAlpha(holder.mIvAlbumArt,
                                        holder.mLayoutOptions, mContext,
                                        0, 180, 360, false);
                                view.setTag(R.string.clicked_once, false);
                            }
                        }
                        mClickedView = view;
                    } // end of options click for AlbumsGridAdapater
                    break;

                default:
                    if (mAdapter instanceof SongsListAdapter) {
                        ApplicationContext mApp = (ApplicationContext) mContext.getApplicationContext();
                        // A row tap always plays in order, turning shuffle off first.
                        mApp.setShuffleMode(false);
                        PlaybackHelper mPlaybackHelper = mApp.getmPlaybackHelper();

                        // In search mode the queue is replaced by the results, one database lookup
                        // per result, so position, an index into the results, lines up with the
                        // new queue.
                        if (isSearchMode()) {

                            ArrayList<SongQueueDetails> arrSongQueueList = new ArrayList<SongQueueDetails>();

                            for (int i = 0; i < mArrSearchSongList.size(); i++) {
                                SongQueueDetails songQueueDetails = mDatabaseUtils.
                                        getSongQueueDetails(mContext, mArrSearchSongList.get(i).getmId());
                                arrSongQueueList.add(songQueueDetails);
                            }

                            mApp.setmArrSongQueueList(arrSongQueueList);
                            mPlaybackHelper.initPlayBack(mContext, position, true, true, false,
                                    FragmentType.SONGS_FRAGMENT, -1);

                        } else if (mFragmentType == FragmentType.PLAYLIST_FLIPPED_FRAGMENT) {
                            // Playlist rows pass mPlayListId to playback; the other song lists
                            // pass -1.
                            mPlaybackHelper.initPlayBack(mContext, position, true, false, false,
                                    FragmentType.SONGS_FRAGMENT, mPlayListId);
                        } else {
                            mPlaybackHelper.initPlayBack(mContext, position, true, false, false,
                                    FragmentType.SONGS_FRAGMENT, -1);
                        }
                    }

                    // A grid tap opens the tapped item's contents in a new screen.
                    if (mAdapter instanceof AlbumsGridAdapter) {
                        // open the screen listing the clicked item's contents

                        String strTitle = mArrSongList.get(position).getmTitle();
                        // Both values come from mArrSongList, so the grid must be showing the full
                        // list for position to pick the right item.
                        String strImagePath = mArrSongList.get(position).getmSongAlbumArtPath();

                        // Maps this type to its child type and registers the tapped title with
                        // FragmentUtils under that type before the child screen starts; onDestroy
                        // in this class removes the entry for its own mFragmentType.
                        FragmentType newFragmentType = FragmentUtils.getNewFragmentId(mFragmentType);
                        FragmentUtils.addWhereClause(mContext, newFragmentType, strTitle);

                        Intent intent;
                        // Album contents open in SongsListActivity and other children in
                        // DetailsActivity; both start for a result with request code 200 on
                        // mContext, which must be an AppCompatActivity.
                        if (newFragmentType == FragmentType.ALBUM_FLIPPED_FRAGMENT) {
                            intent = SongsListActivity.newIntent(mContext,
                                    newFragmentType,
                                    mFragmentType,
                                    strTitle,
                                    strImagePath,
                                    null,
                                    -1);

                            (((AppCompatActivity) mContext)).startActivityForResult(intent, 200);
                        } else {

                            intent = DetailsActivity.newIntent(mContext,
                                    newFragmentType,
                                    mFragmentType,
                                    strTitle,
                                    strImagePath,
                                    -1);

                            (((AppCompatActivity) mContext)).startActivityForResult(intent, 200);

                        }

                        // Remembered so updateAdapter can drop this item when asked later.
                        masterPosition = position;

                    }

                    // Logged on every tap, including list taps where masterPosition is not
                    // changed.
                    Log.d("masterPosition", "" + masterPosition);

                    break;

            } // end of switch
        }
    };

    /**
     * Index of the last opened grid item; 0 until a grid item is tapped.
     */
    private int masterPosition;

    /**
     * Only acts on grids. It removes the item at masterPosition; with three albums and index 1
     * last opened, two remain and the grid is refreshed. Removing the last item finishes the host
     * activity with RESULT_OK instead.
     */
    public void updateAdapter() {
        if (mAdapter instanceof AlbumsGridAdapter) {
            mArrSongList.remove(masterPosition);
            if (mArrSongList.size() == 0) {
                ((AppCompatActivity) mContext).setResult(Activity.RESULT_OK);
                ((AppCompatActivity) mContext).finish();
            } else
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the FragmentUtils entry registered for this screen's type.
        FragmentUtils.removeWhereCluase(mContext, mFragmentType);
    }

    /**
     * Binds a list row's option button to OnClickListener, which reads the row from the
     * R.string.position tag.
     */
    private void setOnClickListener(View view, int position) {
        // The position goes under a keyed tag, which keeps it apart from the plain tag the grid
        // variant below uses.
        view.setTag(R.string.position, position);
        view.setOnClickListener(OnClickListener);
    }

    /**
     * Binds a grid item's option button to OnClickListener, which reads the item from the view
     * tag.
     */
    private void setOnClickListener(View view, SongDetailListModel songDetailListModel) {
        // The model goes in the view's plain tag, read back with v.getTag() in OnClickListener.
        view.setTag(songDetailListModel);
        view.setOnClickListener(OnClickListener);
    }

    /**
     * The index in mArrSongList of the song shown at a list row. In search mode the rows show
     * mArrSearchSongList, a filtered copy of mArrSongList in the same order, so the song sits at
     * or after the row's index. indexOf cannot find it: SongDetailListModel.equals is a search
     * match.
     */
    private int songListPosition(int position) {
        // Outside search mode the row index already is the full-list index. Example: full list A,
        // B, C, D and results B, D; row 1 (D) checks index 1 (B), 2 (C), then 3 (D) and returns 3.
        // The comparison is by reference, so the result must be the same object as the full-list
        // entry.
        int songPosition = position;
        if (isSearchMode()) {
            while (mArrSongList.get(songPosition) != mArrSearchSongList.get(position)) {
                songPosition++;
            }
        }
        return songPosition;
    }

    /**
     * Whether the rows show search results, under the title that setSearchAdapter sets.
     */
    private boolean isSearchMode() {
        // The null check covers a missing PARENT_TITLE argument.
        return mParentTitle != null && mParentTitle.equals("Search Query");
    }

    /**
     * Drops the song shown at a list row from the full list and, in search mode, from the results.
     */
    private void removeSongAtRow(int position) {
        // The full-list index is found before the result row is removed, since songListPosition
        // reads mArrSearchSongList at position.
        mArrSongList.remove(songListPosition(position));
        if (isSearchMode()) {
            mArrSearchSongList.remove(position);
        }
    }

    /**
     * Shared by the four option buttons of every item; it resolves the item's model, then acts on
     * the tapped button's id.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SongDetailListModel songDetailListModel = null;
            // gets item selected on SongsListAdaper and AlbumsGridAdapter
            if (mAdapter instanceof SongsListAdapter) {
                // For list rows, the stored row position is mapped to the song in the full list,
                // so search mode still finds the right song.
                int position = (int) v.getTag(R.string.position);
                songDetailListModel = mArrSongList.get(songListPosition(position));
            }
            if (mAdapter instanceof AlbumsGridAdapter) {
                songDetailListModel = (SongDetailListModel) v.getTag();
            }
            switch (v.getId()) {
                // Both queue buttons go through addToQueue; the flag chooses play next over
                // appending.
                case R.id.iv_add_to_queue:
                    addToQueue(false, songDetailListModel);
                    break;
                case R.id.iv_play_next:
                    addToQueue(true, songDetailListModel);
                    break;

                case R.id.iv_add_to_playlist:
                    // A list row offers only its own song to the playlist dialog, with the id cast
                    // from long to int.
                    if (mAdapter instanceof SongsListAdapter) {
                        ViewPlaylistsDialog viewPlaylistsDialog =
                                ViewPlaylistsDialog.newInstance((int) songDetailListModel.getmId(),
                                        songDetailListModel.getmSongAlbumArtPath());
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        viewPlaylistsDialog.show(fm, ViewPlaylistsDialog.FRAGMENT_TAG);
                    }
                    // A grid item offers all its songs: the title is registered as a filter, the
                    // child list queried, and the entry removed right after the query. Genre grids
                    // query GENRE_FLIPPED_ITEM instead of the child type.
                    if (mAdapter instanceof AlbumsGridAdapter) {
                        // gets songs of the selected item
                        FragmentType fragmentType =
                                FragmentUtils.getNewFragmentId(mFragmentType);
                        FragmentUtils.addWhereClause(mContext, fragmentType, songDetailListModel.getmTitle());
                        ArrayList<SongDetailListModel> arrSongDetails;
                        if (mFragmentType == FragmentType.GENRE_FRAGMENT) {
                            arrSongDetails = mDatabaseUtils.getDetailsFromMusicLibrary(
                                    FragmentType.GENRE_FLIPPED_ITEM, mContext);
                        } else {
                            arrSongDetails = mDatabaseUtils.getDetailsFromMusicLibrary(fragmentType, mContext);
                        }

                        FragmentUtils.removeWhereCluase(mContext, fragmentType);
                        ArrayList<Integer> arrSongIds = new ArrayList<>();
                        ArrayList<String> arrSongAlbumArtPaths = new ArrayList<>();
                        for (int i = 0, size = arrSongDetails.size(); i < size; i++) {
                            // Ids are cast from long to int for the dialog's list.
                            arrSongIds.add((int) arrSongDetails.get(i).getmId());
                            arrSongAlbumArtPaths.add(arrSongDetails.get(i).getmSongAlbumArtPath());
                        }
                        ViewPlaylistsDialog viewPlaylistsFragment =
                                ViewPlaylistsDialog.newInstance(arrSongIds, arrSongAlbumArtPaths);
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        viewPlaylistsFragment.show(fm, ViewPlaylistsDialog.FRAGMENT_TAG);
                    }
                    break;
                case R.id.iv_delete:
                    if (mAdapter instanceof SongsListAdapter) {
                        int position = (int) v.getTag(R.string.position);
                        // On a playlist screen the song is only taken off the playlist; elsewhere
                        // it is deleted.
                        if (mCurrentFragmentType == FragmentType.PLAYLIST_FRAGMENT) {
                            alertRemove(position);
                        } else {
                            alertDelete(songDetailListModel, position);
                        }
                    }
                    // On grid items this button shuffles the item's songs from index 0 instead of
                    // deleting anything.
                    if (mAdapter instanceof AlbumsGridAdapter) {
                        FragmentType newFragmentType =
                                FragmentUtils.getNewFragmentId(mFragmentType);
                        FragmentUtils.addWhereClause(mContext,
                                newFragmentType,
                                songDetailListModel.getmTitle());
                        // sets shuffle mode to true
                        ApplicationContext app = (ApplicationContext) mContext.getApplicationContext();
                        // Shuffle is set before playback starts.
                        app.setShuffleMode(true);

                        // play that list in shuffle mode
                        app.getmPlaybackHelper().initPlayBack(mContext, 0, true, false, true, newFragmentType, -1);
                        // Only album and genre children send a shuffle event.
                        if (newFragmentType == FragmentType.ALBUM_FLIPPED_FRAGMENT) {
                            AnalyticsUtils.sendEvent(getString(R.string.event_shuffle),
                                    getString(R.string.event_album),
                                    false);
                        } else if (newFragmentType == FragmentType.GENRE_FLIPPED_FRAGMENT) {
                            AnalyticsUtils.sendEvent(getString(R.string.event_shuffle),
                                    getString(R.string.event_genre),
                                    false);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Method to add the selected song or songs to the play queue.
     */
    private void addToQueue(boolean isPlayNext, SongDetailListModel songDetailListModel) {
        ApplicationContext mApp = (ApplicationContext) mContext.getApplicationContext();

        // fetchList which will contain the song details which has to be passed in queue
        ArrayList<SongQueueDetails> arrSongQueueList = null;

        if (mAdapter instanceof SongsListAdapter) {
            SongQueueDetails songQueueDetails =
                    mDatabaseUtils.getSongQueueDetails(
                            mContext, songDetailListModel.getmId());
            arrSongQueueList = new ArrayList<>();
            arrSongQueueList.add(songQueueDetails);
        }
        if (mAdapter instanceof AlbumsGridAdapter) {
            arrSongQueueList = mDatabaseUtils.getAddToQueueList(
                    FragmentUtils.getNewFragmentId(mFragmentType), mContext, songDetailListModel.getmTitle());
        }

        // checks whether list is not null
        if (arrSongQueueList != null) {
            // The new list itself becomes the queue, not a copy.
            if (mApp.getmArrSongQueueList() == null) {
                mApp.setmArrSongQueueList(arrSongQueueList);
            } else if (mApp.isServiceRunning()) {
                mApp.getmPlaybackService().addToQueue(arrSongQueueList, PlayMode.PLAY_QUEUE, isPlayNext);
            } else {
                mApp.getmArrSongQueueList().addAll(arrSongQueueList);
            }

            if (isPlayNext) {
                Toast.makeText(mContext, "Added in queue to play next", Toast.LENGTH_SHORT).show();
                trackQueueEvent(getString(R.string.event_play_next));
            } else {
                Toast.makeText(mContext, "Added to queue", Toast.LENGTH_SHORT).show();
                trackQueueEvent(getString(R.string.event_add_to_queue));
            }

        } else {
            // Reached only when getAddToQueueList returns null, since the list branch always
            // builds a list.
            Toast.makeText(mContext, mContext.getString(R.string.failed_to_add_to_queue), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Dialog that pops up when deleting a song
     */
    private void alertDelete(final SongDetailListModel songDetailListModel, final int position) {
        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to delete \"" +
                        songDetailListModel.getmTitle() +
                        "\"?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDatabaseUtils.deleteSong(mContext, songDetailListModel);
                        Log.d("Is File Deleted", String.valueOf(FileManipulator.isFileDeleted()));
                        // The list and view change only if FileManipulator reports the file
                        // deleted; the empty check below runs regardless.
                        if (FileManipulator.isFileDeleted()) {
                            removeSongAtRow(position);
                            mAdapter.notifyDataSetChanged();
                        }

                        // With no songs left, the host activity finishes with RESULT_OK.
                        if (mArrSongList.size() == 0) {
                            ((AppCompatActivity) mContext).setResult(Activity.RESULT_OK);
                            ((AppCompatActivity) mContext).finish();
                        }

                        AnalyticsUtils.sendEvent(
                                mContext.getString(R.string.event_options_menu),
                                mContext.getString(R.string.event_delete),
                                mContext.getString(R.string.anlytcs_delete_song)
                        );
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Dialog that pops up when removing a song from a playlist
     */
    private void alertRemove(final int position) {

        // Here the screen's title must hold the playlist id as decimal text. Integer.parseInt throws
        // NumberFormatException for any other title. The entry at the row's place in mArrSongList
        // must be the row the user tapped in the playlist details.
        final int currentPlaylistId = Integer.parseInt(getArguments().getString(PARENT_TITLE));
        // The playlist entry is looked up before the dialog shows, so confirming removes the entry
        // chosen at tap time.
        final PlayListDetails playListDetails = mDatabaseUtils.
                getPlaylistDetails(mContext,
                        currentPlaylistId).get(songListPosition(position));
        Log.d("currentPlaylistId", String.valueOf(currentPlaylistId));
        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to remove this song from playlist?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDatabaseUtils.removeFromPlayList(
                                mContext,
                                playListDetails);
                        // The local lists change after the database removal, then the view
                        // refreshes.
                        removeSongAtRow(position);
                        mAdapter.notifyDataSetChanged();

                        // Removing the last song also deletes the playlist whose id matches the
                        // title, then finishes the host, which is cast to SongsListActivity here.
                        if (mArrSongList.size() == 0) {
                            ArrayList<PlayListSummary> playListSummaries =
                                    mDatabaseUtils.getAllPlayLists(mContext);
                            for (int i = 0, length = playListSummaries.size(); i < length; i++) {
                                // The Long id is narrowed to int to compare with the parsed title.
                                int playlistId = (int) playListSummaries.get(i).getId().longValue();
                                Log.d("playlistId", String.valueOf(playlistId));
                                if (playlistId == currentPlaylistId) {
                                    mDatabaseUtils.deletePlaylist(mContext,
                                            playListSummaries.get(i));
                                    break;
                                }
                            }
                            ((AppCompatActivity) mContext).setResult(Activity.RESULT_OK);
                            ((SongsListActivity) mContext).finish();
                        }
                        AnalyticsUtils.sendEvent(
                                mContext.getString(R.string.event_options_menu),
                                mContext.getString(R.string.event_delete),
                                mContext.getString(R.string.anlytcs_remove_song)
                        );
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Method to log queue events in analytics.
     */
    private void trackQueueEvent(String actionName) {
        // Picks the event label from the screen type: songs for song lists, album for album and
        // artist grids and genre contents, genre for the genre grid; other types send nothing.
        switch (mFragmentType) {
            case SONGS_FRAGMENT:
            case ALBUM_FLIPPED_FRAGMENT:
            case PLAYLIST_FLIPPED_FRAGMENT:
                AnalyticsUtils.sendEvent(
                        getString(R.string.event_options_menu),
                        actionName,
                        getString(R.string.event_song));
                break;
            case ALBUMS_FRAGMENT:
            case ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
                AnalyticsUtils.sendEvent(
                        getString(R.string.event_options_menu),
                        actionName,
                        getString(R.string.event_album));
                break;
            case GENRE_FRAGMENT:
                AnalyticsUtils.sendEvent(
                        getString(R.string.event_options_menu),
                        actionName,
                        getString(R.string.event_genre));
                break;

        }
    }

}
