/*
 * Shows the device's playlists from DatabaseUtilsV2 in a two-column staggered grid, or an
 * empty-state panel whose text opens the add-playlist dialog. setAdapter fills listPlaylist and
 * the adapter when the view is created, and updatePlaylist and updateRenamedPlaylist rebuild them
 * later. The click listener looks up listPlaylist by adapter position, so both must hold the same
 * list. Tapping a tile's options icon flips that tile to an options panel, tracked through
 * mClickedView and the clicked_once view tag; the panel's buttons queue, play next, edit or
 * shuffle-play that playlist. Tapping anywhere else on the tile opens PlaylistDetailsActivity.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.PlaylistDetailsActivity;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.adapters.PlaylistAdapter;
import com.elvefen.pulsemusic.animations.ZoomAnimation;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends Fragment implements View.OnClickListener {
	@Bind(R.id.recyclerview)
	RecyclerView mRecyclerview;
	/**
	 * Request code given to the edit dialog when the fragment in the container is set as its
	 * target.
	 */
	public static final int REQ_CODE = 102;
	/**
	 * Request code given to the dialog opened from the empty-state text, with this fragment as its
	 * target.
	 */
	public static final int REQ_CODE_FOR_EMPTY_PLAYLIST = 103;
	@Bind(R.id.rl_empty)
	RelativeLayout mRlEmpty;
	@Bind(R.id.tv_no_playlist)
	TextView tvNoPlaylist;
	/**
	 * db utils helper
	 */
	private DatabaseUtilsV2 mDatabaseUtils;
	/**
	 * playlist adapter
	 */
	private PlaylistAdapter mPlaylistAdapter;
	/**
	 * list of playlist
	 */
	private List<PlaylistModel> listPlaylist;
	/**
	 * activity context
	 */
	private Context mContext;
	/**
	 * instance of clicked view
	 */
	private View mClickedView;
	/**
	 * instance of pulse application
	 */
	private PulseApplication mApp;
	/**
	 * play back helper
	 */
	private PlaybackHelper mPlaybackHelper;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Context, application, database helper and playback helper are set here, before any view
		// exists, because setAdapter in onViewCreated already queries mDatabaseUtils.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mApp = PulseApplication.getInstance();
		mDatabaseUtils = new DatabaseUtilsV2(mContext);
		mPlaybackHelper = new PlaybackHelper();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist, container, false);
		// Binding must come before the next lines, which use the bound fields.
		ButterKnife.bind(this, view);
		// Two columns, scrolling vertically.
		mRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		tvNoPlaylist.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the visible tiles from the adapter's current list and makes no database query,
		// so added or removed playlists appear only through the update methods.
		if (mPlaylistAdapter != null) mPlaylistAdapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isAdded keeps this from running before the fragment is attached, when the helper and
		// views may not be ready; the list is refreshed each time the page becomes visible.
		if (isAdded() && isVisibleToUser) updatePlaylist();
	}

	/**
	 * set adapter
	 */
	public void setAdapter() {
		//initialise playlist list
		listPlaylist = mDatabaseUtils.getAllPlaylist();
		//check if play list exists for the device
		if (listPlaylist != null && listPlaylist.size() > 0) {
			//set list to adapter
			mPlaylistAdapter = new PlaylistAdapter(mContext, listPlaylist);
			// The adapter shares the listPlaylist instance that onItemClick indexes. With a null
			// or empty result no adapter is created, so mPlaylistAdapter stays null and onResume
			// skips its refresh.
			mRecyclerview.setAdapter(mPlaylistAdapter);
			mPlaylistAdapter.setListener(mListener);
			// INVISIBLE hides the empty panel but keeps its space in the layout.
			mRlEmpty.setVisibility(View.INVISIBLE);
		} else {
			//if no playlist show no playlist message
			mRlEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * update playlist when a new playlist is created
	 */
	public void updatePlaylist() {
		//get all play list
		List<PlaylistModel> listPlaylistNew = mDatabaseUtils.getAllPlaylist();
		//if no playlist show the empty view
		if (listPlaylistNew.size() == 0) {
			// The adapter is left in place; only the visibility and listPlaylist change.
			mRlEmpty.setVisibility(View.VISIBLE);
			mRecyclerview.setVisibility(View.INVISIBLE);
			listPlaylist = listPlaylistNew;
		} else if (listPlaylistNew.size() != listPlaylist.size()) {//check if old list size differs from the new list
			// A rebuild happens only when the count changes. Going from 3 to 4 playlists swaps in
			// a new adapter, but a rename gives 3 and 3 and does nothing here;
			// updateRenamedPlaylist handles that case.
			mRlEmpty.setVisibility(View.INVISIBLE);
			mRecyclerview.setVisibility(View.VISIBLE);//else show the list
			mPlaylistAdapter = new PlaylistAdapter(mContext, listPlaylistNew);
			// Passing false keeps the existing item views so the new adapter can reuse them,
			// instead of recycling them all.
			mRecyclerview.swapAdapter(mPlaylistAdapter, false);
			mPlaylistAdapter.setListener(mListener);
			// listPlaylist is replaced along with the adapter so that click positions map to the
			// same list.
			listPlaylist = listPlaylistNew;
		}
	}

	/**
	 * update renamed playlist
	 */
	public void updateRenamedPlaylist() {
		// Unlike updatePlaylist, this rebuilds whenever the list is not empty, so changed names
		// show even when the count is unchanged; in the empty case listPlaylist keeps its old
		// value.
		List<PlaylistModel> listPlaylistNew = mDatabaseUtils.getAllPlaylist();
		//if no playlist show the empty view
		if (listPlaylistNew.size() == 0) {
			mRlEmpty.setVisibility(View.VISIBLE);
			mRecyclerview.setVisibility(View.INVISIBLE);
		} else {
			mRlEmpty.setVisibility(View.INVISIBLE);
			mRecyclerview.setVisibility(View.VISIBLE);//else show the list
			mPlaylistAdapter = new PlaylistAdapter(mContext, listPlaylistNew);
			mRecyclerview.swapAdapter(mPlaylistAdapter, false);
			mPlaylistAdapter.setListener(mListener);
			listPlaylist = listPlaylistNew;
		}
	}

	/**
	 * on item click listener
	 */
	private OnItemClickListener mListener = new OnItemClickListener() {
		@Override
		public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, long mediaId) {
			// position indexes listPlaylist, so it must match the adapter's list; only the default
			// branch uses this model.
			final PlaylistModel playlistModel = listPlaylist.get(position);
			switch (view.getId()) {
				case R.id.iv_options://on options click
					// Reads the holder and the open-state flag from tags on the options view.
					PlaylistAdapter.ViewHolder holderOptions = (PlaylistAdapter.ViewHolder) view.getTag(R.string.holder);
					boolean oneClickOptions = (boolean) view.getTag(R.string.clicked_once);
					boolean isAnimStartedOption = false;
					// anim_started is read only when set, and an unset tag counts as no animation
					// running; a running animation blocks both opening and closing.
					if (holderOptions.mLlOptions.getTag(R.string.anim_started) != null)
						isAnimStartedOption = (boolean) holderOptions.mLlOptions.getTag(R.string.anim_started);
					if (!oneClickOptions) {
						// Before this tile opens, the tile from the last options tap is flipped
						// back and marked closed if its flag is still set.
						if (mClickedView != null) {
							boolean prevClickOptions = (boolean) mClickedView.getTag(R.string.clicked_once);
							if (prevClickOptions) {
								PlaylistAdapter.ViewHolder oldHolder = (PlaylistAdapter.ViewHolder) mClickedView.getTag(R.string.holder);
								ZoomAnimation.flipWithAlpha(oldHolder.mRlAlbumArt, oldHolder.mLlOptions, mContext, 180f, 0f, -180f, true);
								mClickedView.setTag(R.string.clicked_once, false);
							}
						}
						if (!isAnimStartedOption) {
							// The four option buttons get new listeners each time the panel opens,
							// capturing this holder and mediaId narrowed to int as the playlist
							// id.
							ZoomAnimation.flipWithAlpha(holderOptions.mLlOptions, holderOptions.mRlAlbumArt, mContext, 0f, 180f, 360f, false);
							//set on click listeners to each respective view
							setOnClickListener(holderOptions.mLlOptions.findViewById(R.id.iv_add_to_queue), holderOptions, (int) mediaId);
							setOnClickListener(holderOptions.mLlOptions.findViewById(R.id.iv_play_next), holderOptions, (int) mediaId);
							setOnClickListener(holderOptions.mLlOptions.findViewById(R.id.iv_edit), holderOptions, (int) mediaId);
							setOnClickListener(holderOptions.mLlOptions.findViewById(R.id.iv_delete), holderOptions, (int) mediaId);
							//set click value as true for current menu
							view.setTag(R.string.clicked_once, true);
						}
					} else {
						if (!isAnimStartedOption) {
							// Second tap on an open tile: the two views are passed in the opposite
							// order from the opening flip, and the flag is cleared.
							ZoomAnimation.flipWithAlpha(holderOptions.mRlAlbumArt, holderOptions.mLlOptions, mContext, 0f, 180f, 360f, false);
							view.setTag(R.string.clicked_once, false);
						}
					}
					// Recorded even when no animation ran, so the next options tap and the option
					// handlers act on this view.
					mClickedView = view;
					break;
				default://on playlist layout click
					// The details screen gets this playlist's id and name.
					Intent intent = new PlaylistDetailsActivity().getIntent(mContext, playlistModel.getId(), playlistModel.getName());
					// Scene transitions with a shared element need API 21 (Lollipop), so older
					// devices start the activity without one.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) startActivity(intent);
					else {
						PlaylistAdapter.ViewHolder holder = (PlaylistAdapter.ViewHolder) view.getTag(R.string.holder);
						// The left album-art image is the shared element, matched by the
						// transition_move name.
						View imageView = holder.mIvAlbumArtLeft;
						String transitionName = getString(R.string.transition_move);
						final ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, transitionName);
						mContext.startActivity(intent, transitionActivityOptions.toBundle());
					}
					break;
			}
		}
	};

	/**
	 * Method to set on click listener to options view
	 */
	private void setOnClickListener(View view, final PlaylistAdapter.ViewHolder holder, final int playlistId) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button first flips its tile back to the art side and clears the open flag
				// on mClickedView, which the options tap set to this tile's view.
				ZoomAnimation.flipWithAlpha(holder.mRlAlbumArt, holder.mLlOptions, mContext, 0f, 180f, 360f, false);
				mClickedView.setTag(R.string.clicked_once, false);
				switch (v.getId()) {
					case R.id.iv_add_to_queue:
						addToQueue(playlistId);
						break;
					case R.id.iv_play_next:
						addToQueueAsNext(playlistId);
						break;
					case R.id.iv_edit:
						editPlaylist(playlistId);
						break;
					case R.id.iv_delete:
						// The iv_delete button collects the playlist's song ids, shuffles them and
						// starts playback at index 0 with the playlist id; an empty playlist shows
						// a toast instead, and the analytics event is sent in both cases.
						ArrayList<Integer> songIds = new ArrayList<>();
						List<PlaylistDetailsModel> lisPlaylistDetails = mDatabaseUtils.getPlaylistDetails(playlistId);
						for (int i = 0; i < lisPlaylistDetails.size(); i++) {
							songIds.add(lisPlaylistDetails.get(i).getSongId());
						}
						if (songIds.size() > 0) {
							Collections.shuffle(songIds);
							mPlaybackHelper.initPlayback(mContext, songIds, 0, playlistId, false, null);
						} else {
							Toast.makeText(getContext(), getString(R.string.err_playlist_empty_list_shuffle), Toast.LENGTH_SHORT).show();
						}

						AnalyticsUtils.sendEvent(getString(R.string.event_category_shuffle), getString(R.string.event_action_playlist), true);
						break;
				}
			}
		});
	}

	/**
	 * add songs of selected playlist to queue
	 */
	private void addToQueue(int playlistId) {
		ArrayList<Integer> songIds = new ArrayList<>();
		// Song ids are collected in the order stored and added to the application's queue; an
		// empty playlist passes an empty list.
		List<PlaylistDetailsModel> playlistDetailsModels = mDatabaseUtils.getPlaylistDetails(playlistId);
		for (int i = 0; i < playlistDetailsModels.size(); i++) {
			songIds.add(playlistDetailsModels.get(i).getSongId());
		}
		mApp.addToQueue(songIds);
		AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
				getString(R.string.event_action_add_to_queue),
				getString(R.string.event_label_playlist));
	}

	/**
	 * add songs of selected playlist to play next
	 */
	private void addToQueueAsNext(int playlistId) {
		ArrayList<Integer> songIds = new ArrayList<>();
		// Collects ids the same way as addToQueue but hands them to addToQueueAsNext.
		List<PlaylistDetailsModel> playlistDetailsModels = mDatabaseUtils.getPlaylistDetails(playlistId);
		for (int i = 0; i < playlistDetailsModels.size(); i++) {
			songIds.add(playlistDetailsModels.get(i).getSongId());
		}
		mApp.addToQueueAsNext(songIds);
		AnalyticsUtils.sendEvent(getString(R.string.event_category_options_menu),
				getString(R.string.event_action_play_next),
				getString(R.string.event_label_playlist));
	}


	/**
	 * open dialog to edit the selected playlist
	 */
	private void editPlaylist(int playlistId) {
		// The holder comes from mClickedView, the options view of the tile tapped last.
		PlaylistAdapter.ViewHolder oldHolder = (PlaylistAdapter.ViewHolder) mClickedView.getTag(R.string.holder);
		// The fragment currently in R.id.container becomes the dialog's target with REQ_CODE when
		// one exists; otherwise the dialog has no target.
		Fragment targetFragment = ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.container);
		AddEditPlaylistDialog playlistDialog = AddEditPlaylistDialog.newInstance(false, playlistId);
		if (targetFragment != null)
			playlistDialog.setTargetFragment(targetFragment, REQ_CODE);
		playlistDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), AddEditPlaylistDialog.FRAGMENT_TAG);
		// Flips the tile back to the art side and clears its open flag.
		ZoomAnimation.flipWithAlpha(oldHolder.mRlAlbumArt, oldHolder.mLlOptions, mContext, 180f, 0f, -180f, true);
		mClickedView.setTag(R.string.clicked_once, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets the three bound views to null; methods that touch them must not run again until the
		// view is recreated.
		ButterKnife.unbind(this);
	}

	@Override
	public void onClick(View v) {
		// Only the empty-state text is registered with this listener.
		switch (v.getId()) {
			case R.id.tv_no_playlist:
				addToPlaylist();
				break;
		}
	}

	/**
	 * add to playlist
	 */
	private void addToPlaylist() {
		// Asks for the dialog with true and id 0, unlike editPlaylist's false and a real playlist
		// id.
		AddEditPlaylistDialog addPlaylistDialog = AddEditPlaylistDialog.newInstance(true, 0);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		addPlaylistDialog.setTargetFragment(this, REQ_CODE_FOR_EMPTY_PLAYLIST);
		addPlaylistDialog.show(fm, AddEditPlaylistDialog.FRAGMENT_TAG);
	}
}
