/*
 * A dialog fragment that lets the user check one or more playlists and add either one song or a
 * batch of songs to each of them. One of the two newInstance factories sets the arguments, and
 * onCreate copies them into fields, where a song id of -1 selects the batch path. onResume reloads
 * the playlists from the database into the multi-choice list. On save, each checked playlist gets
 * the songs through DatabaseUtils, and if it is the playlist the app is playing, the songs are
 * also appended to the running playback queue.
 */
package com.elvefen.pulsemusic.fragments;

import PulseMusic.PlayListSummary;
import PulseMusic.SongQueueDetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.adapters.ViewPlaylistAdapter;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.enums.PlayMode;

import java.util.ArrayList;

public class ViewPlaylistsDialog extends DialogFragment {
    /**
     * Request code given to the add-playlist dialog through setTargetFragment, so that dialog can
     * report back to this one.
     */
    public static final int REQ_CODE = 101;
    public static final String FRAGMENT_TAG = "ViewPlaylists";
    /**
     * SONG_ID and ALBUM_ART_PATH are set only by the single-song factory, and SONG_IDS and
     * ALBUM_ART_PATHS only by the batch factory.
     */
    private static final String SONG_ID = "SongId";
    private static final String ALBUM_ART_PATH = "SongAlbumArtPath";
    private static final String SONG_IDS = "SongIds";
    private static final String ALBUM_ART_PATHS = "SongAlbumArtPaths";
    private Context mContext;
    private DatabaseUtils mDatabaseUtils;
    private TextView mTxtNewPlaylist;
    private ListView mListView;
    private TextView txtNoPlaylists;
    private ViewPlaylistAdapter mViewPlaylistAdapter;
    private ArrayList<PlayListSummary> mArrPlaylists;
    private ArrayList<Integer> mArrSongIds;
    private ArrayList<String> mArrSongAlbumArtPaths;
    private String mStrAlbumArt;
    /**
     * Holds -1 when no single song was passed, and the save handler then reads mArrSongIds and
     * mArrSongAlbumArtPaths instead.
     */
    private int intSongId;

    public ViewPlaylistsDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDatabaseUtils = new DatabaseUtils();

        // Arguments must be set, as both factories do, or getArguments() returns null here; the
        // batch factory never puts SONG_ID, so that path ends with intSongId = -1.
        if (getArguments().containsKey(SONG_ID)) {
            intSongId = getArguments().getInt(SONG_ID);
        } else {
            intSongId = -1;
        }
        if (getArguments().containsKey(ALBUM_ART_PATH)) {
            mStrAlbumArt = getArguments().getString(ALBUM_ART_PATH);
        }
        if (getArguments().containsKey(SONG_IDS)) {
            mArrSongIds = getArguments().getIntegerArrayList(SONG_IDS);
        }
        if (getArguments().containsKey(ALBUM_ART_PATHS)) {
            mArrSongAlbumArtPaths = getArguments().getStringArrayList(ALBUM_ART_PATHS);
        }
    }

    public static ViewPlaylistsDialog newInstance(int songId, String strAlbumArtPath) {
        ViewPlaylistsDialog viewPlaylistsDialog = new ViewPlaylistsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(SONG_ID, songId);
        bundle.putString(ALBUM_ART_PATH, strAlbumArtPath);
        viewPlaylistsDialog.setArguments(bundle);
        return viewPlaylistsDialog;
    }

    /**
     * The two lists are passed on as they are, and the save handler hands both to DatabaseUtils,
     * so index i of each is expected to describe the same song.
     */
    public static ViewPlaylistsDialog newInstance(ArrayList<Integer> songIds, ArrayList<String> strAlbumArtPaths) {
        ViewPlaylistsDialog viewPlaylistsDialog = new ViewPlaylistsDialog();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(SONG_IDS, songIds);
        bundle.putStringArrayList(ALBUM_ART_PATHS, strAlbumArtPaths);
        viewPlaylistsDialog.setArguments(bundle);
        return viewPlaylistsDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons start with null listeners, which would close the dialog on any click; the
        // positive one is rebound in onShow below.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null);

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_playlist_dialog, null);

        mTxtNewPlaylist = (TextView) view.findViewById(R.id.txtAddPlaylist);
        mTxtNewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target fragment and REQ_CODE are set before show() so the child dialog has a way
                // to reach this fragment.
                AddEditPlaylistDialog addEditPlaylistDialog = AddEditPlaylistDialog.newInstance(true, 0);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                addEditPlaylistDialog.setTargetFragment(ViewPlaylistsDialog.this, REQ_CODE);
                addEditPlaylistDialog.show(fm, AddEditPlaylistDialog.FRAGMENT_TAG);
            }
        });

        txtNoPlaylists = (TextView) view.findViewById(R.id.txtNoPlayList);
        mListView = (ListView) view.findViewById(R.id.listView);
        // Multiple choice lets the user check several playlists and add the songs to all of them
        // in one save.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        alertBuilder.setView(view);

        final AlertDialog alertDialog = alertBuilder.create();
        // The positive button is replaced so the dialog only closes once a playlist is selected.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean allowClose = false;
                        // Maps list position to checked state and can hold false entries for rows
                        // that were checked and then unchecked. For example, checking rows 0 and 2
                        // and then unchecking 2 gives {0:true, 2:false}, so only playlist 0 is
                        // used, which is why valueAt is tested.
                        SparseBooleanArray sp = mListView.getCheckedItemPositions();
                        if (sp != null && sp.size() > 0) {
                            int maxPos = sp.size();
                            for (int pos = 0; pos < maxPos; pos++) {
                                if (sp.valueAt(pos)) {
                                    allowClose = true;
                                    // keyAt gives the list position, which indexes mArrPlaylists
                                    // because setListAdapter builds the adapter in the same order.
                                    final PlayListSummary playListSummary = mArrPlaylists.get(sp.keyAt(pos));
                                    if (intSongId == -1) {
                                        // The Long playlist id is narrowed to int for the database
                                        // helper, and the queue update keeps the long value.
                                        mDatabaseUtils.addToPlaylist(mContext, (int) playListSummary.getId().longValue(), mArrSongIds, mArrSongAlbumArtPaths);
                                        addToCurrentQueue(mArrSongIds, playListSummary.getId().longValue());
                                    } else {
                                        mDatabaseUtils.addToPlaylist(mContext, (int) playListSummary.getId().longValue(), intSongId, mStrAlbumArt);
                                        addToCurrentQueue(intSongId, playListSummary.getId().longValue());
                                    }
                                }
                            }
                            // The dialog closes only after at least one checked playlist has been
                            // written.
                            if (allowClose) {
                                alertDialog.dismiss();
                            }
                        }
                        // With nothing checked, an alert is shown on top and this dialog stays
                        // open.
                        if (!allowClose) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("Alert")
                                    .setMessage(mContext.getString(R.string.atleast_one_playlist))
                                    .setPositiveButton(R.string.ok, null)
                                    .create().show();
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the list and mArrPlaylists are rebuilt from the database each
        // time.
        setListAdapter();
        Log.d("ON Resume called", "ON Resume");
        super.onResume();
    }

    public void setListAdapter() {
        // Replacing mArrPlaylists here keeps its positions matching the adapter, which the save
        // handler depends on.
        mArrPlaylists = mDatabaseUtils.getAllPlayLists(mContext);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter shows PlaylistModel names, so each summary is copied into one.
        ArrayList<PlaylistModel> arrPlaylistModels = new ArrayList<>();
        for (PlayListSummary playListSummary : mArrPlaylists) {
            PlaylistModel playlistModel = new PlaylistModel();
            playlistModel.setId((int) playListSummary.getId().longValue());
            playlistModel.setName(playListSummary.getName());
            arrPlaylistModels.add(playlistModel);
        }
        mViewPlaylistAdapter = new ViewPlaylistAdapter(mContext, R.id.checkedTextView, arrPlaylistModels);
        // With no playlists, the adapter is built but not attached, and the empty-state text is
        // shown instead of the list.
        if (mArrPlaylists != null && mArrPlaylists.size() > 0) {
            mListView.setAdapter(mViewPlaylistAdapter);
            mListView.setVisibility(View.VISIBLE);
            txtNoPlaylists.setVisibility(View.GONE);
        } else {
            txtNoPlaylists.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Batch form: calls the single-song overload once per id, in list order.
     */
    private void addToCurrentQueue(ArrayList<Integer> arrSongIds, long playlistId) {
        for (int i = 0; i < arrSongIds.size(); i++) {
            addToCurrentQueue(arrSongIds.get(i).intValue(), playlistId);
        }
    }

    private void addToCurrentQueue(int songId, long playlistId) {
        ApplicationContext mApp = (ApplicationContext) mContext.getApplicationContext();
        ArrayList<SongQueueDetails> arrSongQueueList = new ArrayList<>();
        // Only the playlist the app is currently playing is mirrored into the live queue; adding
        // to any other playlist changes only the database.
        if (mApp.getPlayListId() == playlistId) {
            SongQueueDetails songQueueDetails = mDatabaseUtils.getSongQueueDetails(mContext, songId);
            arrSongQueueList.add(songQueueDetails);
            // The queue is touched only when the app has a queue and the playback service is
            // running; the database write above has already happened either way.
            if (mApp.getmArrSongQueueList() != null && mApp.isServiceRunning()) {
                mApp.getmPlaybackService().addToQueue(arrSongQueueList, PlayMode.PLAY_QUEUE, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference once the dialog's views are destroyed.
        mListView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the context, database helper and song data when the fragment is destroyed.
        mContext = null;
        mArrPlaylists = null;
        mViewPlaylistAdapter = null;
        mDatabaseUtils = null;
        mArrSongIds = null;
        mArrSongAlbumArtPaths = null;
    }
}
