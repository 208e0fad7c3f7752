/*
 * Shows one dialog that either creates a playlist or edits and deletes an existing one, with the
 * mode chosen by the arguments from newInstance. onCreate reads those arguments and opens the
 * database helper. onCreateDialog builds the view, prefills the fields in edit mode and wires the
 * buttons once the dialog is shown. Saving writes through the helper, logs an analytics event,
 * then notifies the target fragment chosen by request code before dismissing. The delete icon
 * opens a confirmation dialog that removes the playlist and reloads the library's playlist page.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;

public class AddEditPlaylistDialog extends DialogFragment {

    public static final String FRAGMENT_TAG = "AddPlaylist";
    /**
     * ADD_OR_EDIT holds true for add mode and false for edit mode; PLAYLIST_ID holds the row to
     * edit or delete.
     */
    public static final String ADD_OR_EDIT = "AddEdit";
    public static final String PLAYLIST_ID = "playlistId";

    private DatabaseUtilsV2 mDatabaseUtils;
    /**
     * Read only in edit mode. In add mode it keeps its default 0, and the delete icon that would
     * use it is hidden.
     */
    private int mPlaylistId;
    private EditText mEdtPlaylistName, mEdtPlaylistDesc;
    private ImageView mIvDelete;
    private TextView txtTitle;
    private AlertDialog.Builder alertBuilder;

    /**
     * Fixed in onCreate for the fragment's lifetime. It picks the title, the prefill, the
     * visibility of the delete icon, and create versus update in savePlaylist.
     */
    private boolean isAdd;

    private Context mContext;

    /**
     * Packs the mode and the id into the argument bundle so they survive the fragment being
     * recreated. playListId is ignored when isAdd is true.
     */
    public static AddEditPlaylistDialog newInstance(boolean isAdd, int playListId) {
        AddEditPlaylistDialog addEditPlaylistDialog = new AddEditPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ADD_OR_EDIT, isAdd);
        bundle.putInt(PLAYLIST_ID, playListId);
        addEditPlaylistDialog.setArguments(bundle);
        return addEditPlaylistDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for the database helper and for every later
        // dialog and toast. It is cleared in onDestroy.
        mContext = getActivity();
        mDatabaseUtils = new DatabaseUtilsV2(mContext);
        isAdd = getArguments().getBoolean(ADD_OR_EDIT);
        if (!isAdd)
            mPlaylistId = getArguments().getInt(PLAYLIST_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        alertBuilder = new AlertDialog.Builder(mContext);
        // The buttons get null listeners so the builder still creates them. The real listeners are
        // attached in onShow, which replaces the default handler that would close the dialog even
        // when the name is empty.
        alertBuilder.setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.add_playlist_dialog, null);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        mEdtPlaylistName = (EditText) view.findViewById(R.id.edtPlayListName);
        mEdtPlaylistDesc = (EditText) view.findViewById(R.id.edtPlayListDesc);
        if (!isAdd) {
            mIvDelete.setVisibility(View.VISIBLE);
            txtTitle.setText(mContext.getString(R.string.edit_playlist));
            // If no playlist matches the id, the fields stay empty and saving updates that id with
            // whatever is typed.
            PlaylistModel playlistModel = mDatabaseUtils.getPlaylist(mPlaylistId);
            if (playlistModel != null) {
                mEdtPlaylistName.setText(playlistModel.getName());
                mEdtPlaylistDesc.setText(playlistModel.getDescription());
            }
        } else {
            mIvDelete.setVisibility(View.GONE);
            txtTitle.setText(getResources().getString(R.string.add_new_playlist));
        }
        alertBuilder.setView(view);
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setView(view);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the buttons once the dialog exists and is shown, which is
                // why the listeners are attached inside onShow.
                Button positiveBtn = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A name made only of spaces counts as empty. A separate alert appears and
                        // this dialog stays open so the user can fix the name.
                        if (mEdtPlaylistName.getText().toString().trim().equals("")) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("Alert")
                                    .setMessage("Please enter Playlist name.")
                                    .setPositiveButton(R.string.ok, null)
                                    .create()
                                    .show();
                        } else {
                            // Only the name is checked; the description may be empty.
                            savePlaylist();
                            if (getTargetFragment() != null) {
                                // Each request code implies the target's type. A caller using a
                                // code with a different fragment type gets a ClassCastException.
                                if (getTargetRequestCode() == ViewPlaylistDialog.REQ_CODE) {
                                    ((ViewPlaylistDialog) getTargetFragment()).setListAdapter();
                                } else if (getTargetRequestCode() == PlaylistFragment.REQ_CODE) {
                                    ((MusicLibraryFragment) getTargetFragment()).updateRenamedPlaylist();
                                } else if (getTargetRequestCode() == PlaylistFragment.REQ_CODE_FOR_EMPTY_PLAYLIST) {
                                    ((PlaylistFragment) getTargetFragment()).updateRenamedPlaylist();
                                }
                                // After the type-specific refresh above, the target also receives
                                // RESULT_OK with no data for its own request code, whatever that
                                // code is.
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                            }
                            // The dialog closes only after the save and the optional notification.
                            // With no target fragment, it just saves and closes.
                            alertDialog.dismiss();
                        }
                    }
                });
                Button negativeBtn = (alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDeletePlaylist(alertDialog);
            }
        });
        return alertDialog;
    }

    /**
     * Creates or updates according to the mode, passing the untrimmed name text, so leading and
     * trailing spaces are stored. The analytics label is that same untrimmed name.
     */
    public void savePlaylist() {
        if (isAdd) {
            mDatabaseUtils.createPlaylist(mEdtPlaylistName.getText().toString(), mEdtPlaylistDesc.getText().toString());
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_create_playlist), mEdtPlaylistName.getText().toString());
        } else {
            mDatabaseUtils.updatePlaylist(mPlaylistId, mEdtPlaylistName.getText().toString(), mEdtPlaylistDesc.getText().toString());
            AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
                    getString(R.string.event_action_edit_playlist), mEdtPlaylistName.getText().toString());
        }
    }

    /**
     * Asks for confirmation in a second dialog. On yes, it deletes mPlaylistId, shows a toast,
     * closes both dialogs, refreshes the playlist page, and sends a delete event. On no, it closes
     * only the confirmation dialog.
     */
    private void alertDeletePlaylist(final AlertDialog alertDialog) {

        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to delete this playlist?")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDatabaseUtils.deletePlaylist(mPlaylistId);
                        Toast.makeText(mContext, "Playlist deleted", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        alertDialog.dismiss();

                        // The refresh happens only when the container holds a MusicLibraryFragment
                        // whose adapter has a PlaylistFragment registered at page 4. In any other
                        // arrangement the deletion still happens, but no page is reloaded.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment instanceof MusicLibraryFragment) {
                            Fragment playlistFragment = ((MusicLibraryFragment) fragment).adapter.getRegisteredFragment(4);
                            if (playlistFragment instanceof PlaylistFragment) {
                                ((PlaylistFragment)playlistFragment).updatePlaylist();
                            }
                        }

                        AnalyticsUtils.sendEvent(mContext.getString(R.string.event_category_options_menu),
                                mContext.getString(R.string.event_action_delete),
                                mContext.getString(R.string.event_label_delete_playlist));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping these references releases the activity and the helper once the fragment is
        // destroyed.
        mDatabaseUtils = null;
        mContext = null;
    }
}
