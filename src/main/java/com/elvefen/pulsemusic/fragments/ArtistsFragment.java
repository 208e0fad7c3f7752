/*
 * Shows the artists returned by MusicUtils.getArtists in a two-column RecyclerView grid whose row
 * pattern is random, and turns taps on the tiles into navigation and queue actions. After the
 * activity is created, the loader delivers a Cursor. onLoadFinished keeps that cursor, rebuilds
 * the span size for each position, and installs an ArtistAdapter with mListener. mListener reads
 * the tapped row back from that same cursor, then either toggles an animated options panel or
 * highlights a tile, and a second tap on the highlighted tile opens ArtistAlbumsActivity. The
 * panel buttons send the artist's song ids to the application queue, a playlist dialog or shuffled
 * playback.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.ArtistAlbumsActivity;
import com.elvefen.pulsemusic.adapters.ArtistAdapter;
import com.elvefen.pulsemusic.adapters.OnItemClickListener;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Artist;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.picassotransformations.GrayScaleTransformation;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ArtistsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Cursor column names that mListener reads to rebuild the tapped Artist.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_ARTIST = "artist";
	private static final int SPAN_COUNT = 2;

	public static final String TAG = "ArtistsAdapter";
	private Context mContext;
	private PlaybackHelper mPlaybackHelper;
	private Cursor artistsCursor;
	private PulseApplication mApp;
	ArtistAdapter mAdapter;
	/**
	 * Span width for each adapter position, filled by prepareSpanSizes; the lookup reads a
	 * position with no entry as 0 and treats it as width 1.
	 */
	private SparseIntArray mSpanSizes = new SparseIntArray();

	@Bind(R.id.recyclerview)
	protected RecyclerView mRecyclerview;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mApp = PulseApplication.getInstance();
		mPlaybackHelper = new PlaybackHelper();
		// Loader id 0 with no args, and this fragment receives the callbacks; onLoadFinished
		// relies on mRecyclerview, which onCreateView has already bound by this point in the
		// lifecycle.
		getLoaderManager().initLoader(0, null, this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_gridview, container, false);
		// Binding has to come first, because the lines below use mRecyclerview.
		ButterKnife.bind(this, view);

		// create a grid layout with span count
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
				SPAN_COUNT, GridLayoutManager.VERTICAL, false);

		// The size of the ImageView columns is set by the SpanSizeLookup
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// SparseIntArray.get returns 0 for a key that was never set, so Math.max keeps
				// every span at least 1. The lookup reads mSpanSizes at layout time, so sizes
				// written later in onLoadFinished still take effect.
				return Math.max(mSpanSizes.get(position), 1);
			}
		});
		mRecyclerview.setLayoutManager(layoutManager);
		return view;
	}

	/**
	 * Randomly splits count positions into full-width tiles (span 2) and pairs of half-width tiles
	 * (spans 1 and 1), keyed by position. Example with count 3: a roll of 1 gives positions 0 and
	 * 1 span 1, sharing a row; a roll of 0 then gives position 2 span 2. A pair rolled at the last
	 * position writes one key past count-1.
	 */
	private void prepareSpanSizes(int count) {
		mSpanSizes.clear();
		int total = 0;
		Random random = new Random();
		while (total < count) {
			switch (random.nextInt(2)) {
			case 0:
				// append fits here because total only grows, so keys arrive in ascending order.
				mSpanSizes.append(total, 2);
				total++;
				break;
			case 1:
				mSpanSizes.append(total, 1);
				total++;
				mSpanSizes.append(total, 1);
				total++;
				break;
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return MusicUtils.getArtists(mContext);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		artistsCursor = data;
		// Spans are rebuilt before the new adapter is attached, so the first layout pass sees
		// them.
		prepareSpanSizes(artistsCursor.getCount());
		mAdapter = new ArtistAdapter(mContext, data);
		mRecyclerview.setAdapter(mAdapter);
		mAdapter.setListener(mListener);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Last tile that got a tap other than options; it is used to restore that tile when another
	 * one is tapped and to detect a repeat tap.
	 */
	private View mClickedView;
	private OnItemClickListener mListener = new OnItemClickListener() {

		@Override
		public void onItemClick(RecyclerView.Adapter<?> adapter, View view,
				int position, long mediaId) {

			// The tapped view carries tags under string resource ids: holder here, and view,
			// position, album_art and clicked_once further down.
			final ArtistAdapter.ViewHolder holder = (ArtistAdapter.ViewHolder) view
					.getTag(R.string.holder);
			final Artist artist = new Artist();

			// If the cursor is null or the position cannot be reached, the Artist keeps whatever
			// values new Artist() gave it.
			if (artistsCursor != null && artistsCursor.moveToPosition(position)) {
				artist.setArtistId(artistsCursor.getInt(artistsCursor
						.getColumnIndex(KEY_ID)));
				artist.setArtist(artistsCursor.getString(artistsCursor
						.getColumnIndex(KEY_ARTIST)));
			}
			switch (view.getId()) {
			case R.id.imgOptions:

				final Animation bottomUp = AnimationUtils.loadAnimation(
						mContext, R.anim.bottom_up);
				final Animation bottomDown = AnimationUtils.loadAnimation(
						mContext, R.anim.bottom_down);

				// Tile root that holds the options panel; when this tag is missing the tap does
				// nothing.
				View childView = (View) view.getTag(R.string.view);
				if (childView != null) {
					RelativeLayout relOptions = (RelativeLayout) childView
							.findViewById(R.id.relOptions);
					if (relOptions.getVisibility() != View.VISIBLE) {
						// Song ids are queried only when the panel opens, and all four buttons get
						// new listeners that share this one list.
						ArrayList<Integer> songIds = MusicUtils
								.getSongIdsByArtist(mContext,
										artist.getArtistId());

						View addToQueue = childView
								.findViewById(R.id.imgAddToQueue);
						setOnClickListener(addToQueue, relOptions, bottomDown,
								songIds);

						View playNext = childView
								.findViewById(R.id.imgPlayNext);
						setOnClickListener(playNext, relOptions, bottomDown,
								songIds);

						View addToPlaylist = childView
								.findViewById(R.id.imgAddToPlaylist);
						setOnClickListener(addToPlaylist, relOptions,
								bottomDown, songIds);

						View shuffle = childView.findViewById(R.id.imgShuffle);
						setOnClickListener(shuffle, relOptions, bottomDown,
								songIds);

						// Slides the panel up while showing it; the else branch slides it down and
						// hides it.
						relOptions.setAnimation(bottomUp);
						bottomUp.start();
						relOptions.setVisibility(View.VISIBLE);
					} else {
						relOptions.setAnimation(bottomDown);
						bottomDown.start();
						relOptions.setVisibility(View.INVISIBLE);
					}
				}
				break;
			default:
				// The first non-options tap skips this block and only highlights the tile below.
				if (mClickedView != null) {
					int lastClickedPosition = (int) mClickedView
							.getTag(R.string.position);
					int newPosition = (int) view.getTag(R.string.position);
					// A tap on a different tile hides the previous tile's title bar and options,
					// and reloads its art in grayscale.
					if (lastClickedPosition != newPosition) {
						RelativeLayout oldRel = (RelativeLayout) mClickedView
								.findViewById(R.id.relTitleBar);
						RelativeLayout oldRelOptions = (RelativeLayout) mClickedView
								.findViewById(R.id.relOptions);
						ImageView imgAlbumArt = (ImageView) mClickedView
								.findViewById(R.id.imgAlbumArt);
						oldRel.setVisibility(View.GONE);
						oldRelOptions.setVisibility(View.GONE);
						Picasso.with(mContext)
								.load((String) mClickedView
										.getTag(R.string.album_art))
								.placeholder(R.drawable.artist_unkown)
								.transform(new GrayScaleTransformation())
								.into(imgAlbumArt);
					} else {
						// The same tile again, already flagged by an earlier tap: hide the overlay
						// and open that artist's albums.
						if ((boolean)view.getTag(R.string.clicked_once)) {
							holder.mRlTitlebar.setVisibility(View.GONE);
							holder.mRlOptions.setVisibility(View.GONE);
							Intent intent = new ArtistAlbumsActivity()
									.getIntent(mContext, artist.getArtistId(),
											artist.getArtist());
							// Below Lollipop the activity starts without a transition; from
							// Lollipop on, the album art is the shared element under the
							// transition_move name.
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
								startActivity(intent);
							} else {
								View sharedView = holder.mIvAlbumArt;
								String transitionName = getString(R.string.transition_move);

								ActivityOptions transitionActivityOptions = ActivityOptions
										.makeSceneTransitionAnimation(
												getActivity(), sharedView,
												transitionName);

								mContext.startActivity(intent,
										transitionActivityOptions.toBundle());
							}
						}
					}		
				}
				// Runs on every non-options tap, including the one that opened the albums: shows
				// the title bar, loads the art in color, flags the tile and makes it mClickedView.
				holder.mRlTitlebar.setVisibility(View.VISIBLE);
				Picasso.with(mContext)
						.load((String) view.getTag(R.string.album_art))
						.placeholder(R.drawable.artist_unkown)
						.into(holder.mIvAlbumArt);
				view.setTag(R.string.clicked_once, true);
				mClickedView = view;

				break;
			}
		}
	};

	/**
	 * Wires one panel button: any click first slides the panel down and hides it, then acts
	 * according to the button id.
	 */
	private void setOnClickListener(View view, final RelativeLayout relOptions,
			final Animation bottomDown, final ArrayList<Integer> songIds) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relOptions.setAnimation(bottomDown);
				bottomDown.start();
				relOptions.setVisibility(View.INVISIBLE);

				switch (v.getId()) {
				case R.id.imgAddToQueue:
					addToQueue(songIds);
					break;
				case R.id.imgPlayNext:
					addToQueueAsNext(songIds);
					break;
				case R.id.imgAddToPlaylist:
					addToPlaylist(songIds);
					break;
				case R.id.imgShuffle:
					// Shuffles the shared list in place, so later actions from the same panel
					// receive the shuffled order.
					Collections.shuffle(songIds);
					mPlaybackHelper.initPlayback(mContext, songIds, 0, -1,
							false, null);

					AnalyticsUtils.sendEvent(
							getString(R.string.event_category_shuffle),
							getString(R.string.event_action_artist), true);
					break;
				}
			}
		});
	}

	private void addToQueue(ArrayList<Integer> songIds) {
		// A null or empty list is ignored and sends no analytics event.
		if (songIds != null && songIds.size() != 0) {
			mApp.addToQueue(songIds);
			AnalyticsUtils.sendEvent(
					getString(R.string.event_category_options_menu),
					getString(R.string.event_action_add_to_queue),
					getString(R.string.event_label_artist));
		}
	}

	private void addToQueueAsNext(ArrayList<Integer> songIds) {
		if (songIds != null && songIds.size() != 0) {
			mApp.addToQueueAsNext(songIds);
			AnalyticsUtils.sendEvent(
					getString(R.string.event_category_options_menu),
					getString(R.string.event_action_play_next),
					getString(R.string.event_label_artist));
		}
	}

	private void addToPlaylist(ArrayList<Integer> songIds) {
		if (songIds != null && songIds.size() != 0) {
			ViewPlaylistDialog viewPlaylistDialog = ViewPlaylistDialog
					.newInstance(songIds);
			// The host context has to be an AppCompatActivity, or this cast fails.
			FragmentManager fm = ((AppCompatActivity) mContext)
					.getSupportFragmentManager();
			viewPlaylistDialog.show(fm, ViewPlaylistDialog.FRAGMENT_TAG);
		}
	}
}
