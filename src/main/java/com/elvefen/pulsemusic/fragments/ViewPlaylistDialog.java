/*
 * Lets the user tick one or more playlists and adds a song, or a list of songs, to each of them.
 * The newInstance factory used picks the mode: a single song id, a list of ids, or a single id
 * plus a flag that makes the hosting PlaylistDetailsActivity refresh after saving. onCreate reads
 * the arguments and onCreateDialog builds an AlertDialog whose Save button is replaced in onShow,
 * so the dialog stays open until at least one playlist is checked. onResume reloads the playlists
 * from the database and fills the list.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.PlaylistDetailsActivity;
import com.elvefen.pulsemusic.adapters.ViewPlaylistAdapter;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;

import java.util.ArrayList;
import java.util.List;

public class ViewPlaylistDialog extends DialogFragment {
    public static final String FRAGMENT_TAG = "view_playlist";
    /**
     * Passed with setTargetFragment so the add-playlist dialog can report back to this one.
     */
    public static final int REQ_CODE = 101;
    public static final String SONG_ID = "song_id";
    public static final String SONG_IDS = "song_ids";
    /**
     * Saving checks only whether this key is present, so the host activity is refreshed whether
     * true or false was passed.
     */
    public static final String IS_FROM_PLAYLIST = "is_from_playlist";

    @Bind(R.id.txtNoPlayList)
    TextView mTvNoPlaylist;
    @Bind(R.id.listView)
    ListView mListView;

    private Context mContext;
    /**
     * A value of -1 means list mode; any other value replaces listSongIds with just this id when
     * saving.
     */
    private int songId;
    private PulseApplication mApp;
    private ViewPlaylistAdapter mAdapter;
    private List<PlaylistModel> listPlaylist;
    private DatabaseUtilsV2 mDatabaseUtils;
    private ArrayList<Integer> listSongIds;

    public static ViewPlaylistDialog newInstance(int id) {
        ViewPlaylistDialog frag = new ViewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt(SONG_ID, id);
        frag.setArguments(args);
        return frag;
    }

    public static ViewPlaylistDialog newInstance(ArrayList<Integer> listSongIds) {
        ViewPlaylistDialog frag = new ViewPlaylistDialog();
        Bundle args = new Bundle();
        args.putIntegerArrayList(SONG_IDS, listSongIds);
        frag.setArguments(args);
        return frag;
    }

    public static ViewPlaylistDialog newInstance(int id, boolean isFromPlaylist) {
        ViewPlaylistDialog frag = new ViewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt(SONG_ID, id);
        args.putBoolean(IS_FROM_PLAYLIST, isFromPlaylist);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDatabaseUtils = new DatabaseUtilsV2(mContext);
        mApp = PulseApplication.getInstance();
        listSongIds = new ArrayList<Integer>();
        // getArguments() must be non-null, so the dialog has to be built through one of the
        // newInstance factories.
        if (getArguments().containsKey(SONG_ID)) {
            songId = getArguments().getInt(SONG_ID);
        } else {
            songId = -1;
        }
        if (getArguments().containsKey(SONG_IDS)) {
            // A copy, since onDestroy clears this list and a recreated dialog reads the arguments
            // again.
            listSongIds = new ArrayList<Integer>(getArguments().getIntegerArrayList(SONG_IDS));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        // Null listeners here because a builder listener always dismisses the dialog after it
        // runs; the real Save handler is set in onShow so it can keep the dialog open.
        alertBuilder.setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null);

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_playlist_dialog, null);
        ButterKnife.bind(this, view);

        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        alertBuilder.setView(view);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why the
                // handler is attached here.
                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The array can hold entries for rows that were ticked and then unticked,
                        // with value false, so each entry's value is tested, not just its key.
                        SparseBooleanArray sp = mListView.getCheckedItemPositions();
                        boolean allowClose = false;
                        if (sp != null && sp.size() > 0) {
                            int maxPos = sp.size();
                            for (int pos = 0; pos < maxPos; pos++) {
                                if (sp.valueAt(pos)) {
                                    allowClose = true;

                                    // keyAt gives the list row, which indexes listPlaylist because
                                    // the adapter was built from that same list; with rows 0 and 2
                                    // ticked, sp is {0:true, 2:true} and those two playlists get
                                    // the songs.
                                    PlaylistModel playlistModel = listPlaylist.get(sp.keyAt(pos));
                                    if (songId != -1) {
                                        // In single-song mode the list is reset to just songId for
                                        // every checked playlist; in list mode the ids from the
                                        // arguments are reused unchanged for each one.
                                        listSongIds.clear();
                                        listSongIds.add(songId);
                                    }
                                    mDatabaseUtils.addToPlaylist(playlistModel.getId(), listSongIds);
                                    // Only affects playback when this playlist is the one
                                    // currently loaded.
                                    addToCurrentQueue(listSongIds, playlistModel.getId());
                                }
                            }
                            if (allowClose) {
                                // The cast needs the host to be PlaylistDetailsActivity whenever
                                // the flag was given.
                                if (getArguments().containsKey(IS_FROM_PLAYLIST)) {
                                    ((PlaylistDetailsActivity) getActivity()).updatePlaylistDetailsAdapter();
                                }

                                alertDialog.dismiss();
                            }
                        }
                        // Reached both when nothing is recorded and when every recorded entry is
                        // false; the dialog stays open behind the alert.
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

    @OnClick(R.id.txtAddPlaylist)
    public void addNewPlaylist() {
        final AddEditPlaylistDialog addEditPlaylistDialog = AddEditPlaylistDialog.newInstance(true, 0);
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        // Registers this dialog as the target, with REQ_CODE, so the add/edit dialog can report
        // back to it.
        addEditPlaylistDialog.setTargetFragment(ViewPlaylistDialog.this, REQ_CODE);
        addEditPlaylistDialog.show(fm, AddEditPlaylistDialog.FRAGMENT_TAG);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so playlists added or removed in the database appear when the
        // dialog returns to the foreground.
        setListAdapter();
        super.onResume();
    }

    public void setListAdapter() {
        listPlaylist = mDatabaseUtils.getAllPlaylist();

        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter wraps the same list object that the Save handler indexes by row.
        mAdapter = new ViewPlaylistAdapter(mContext, R.id.checkedTextView, listPlaylist);
        // With no playlists the adapter is not set, so nothing can be checked and Save only shows
        // the alert.
        if (listPlaylist != null && listPlaylist.size() > 0) {
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            mTvNoPlaylist.setVisibility(View.GONE);
        } else {
            mTvNoPlaylist.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void addToCurrentQueue(ArrayList<Integer> listSongIds, int playlistId){
        // The songs are also appended to the live queue only when the playlist is the one
        // currently playing; other playlists change in the database alone.
        if (playlistId == mApp.getCurrentPlaylistId(mContext)){
            mApp.addToQueue(listSongIds);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the fields bound by ButterKnife; mListView was already nulled in onDestroyView.
        ButterKnife.unbind(this);
        mContext = null;
        mDatabaseUtils = null;
        // Still null when the dialog is destroyed before its first resume.
        if (listPlaylist != null) {
            listPlaylist.clear();
        }
        // Safe to clear because onCreate copied the list out of the arguments.
        listSongIds.clear();
        songId = -1;
        mAdapter = null;
    }
}
