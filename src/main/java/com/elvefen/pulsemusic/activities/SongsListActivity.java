/*
 * Shows a song list under a collapsing header and plays it when the floating button is tapped.
 * newIntent packs the fragment types, title, art path, playlist name and id into extras. onCreate
 * forwards all of them except the art path and playlist name to a MusicGenericFragment, keeps the
 * playlist id and fills the header. onFabClick turns shuffle off and starts playback through the
 * application's PlaybackHelper with that id.
 */
package com.elvefen.pulsemusic.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.fragments.MusicGenericFragment;
import com.elvefen.pulsemusic.musichelpler.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.squareup.picasso.Picasso;

public class SongsListActivity extends BaseActivity {

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.backdrop)
    ImageView mIvTopArt;

    /**
     * Read from the extras in onCreate and handed to initPlayBack on a button tap; it stays 0 when
     * the activity was started without extras.
     */
    private int playlistId;

    public static final String PARENT_TITLE = "parent_title";
    public static final String FRAGMENT_TYPE_NEW = "new_fragment_type";
    public static final String FRAGMENT_TYPE_CURRENT = "current_fragment_type";
    public static final String TOP_ART_PATH = "top_art_path";
    public static final String PLAYLIST_NAME = "playlist_name";
    public static final String PLAYLIST_ID = "playlist_id";

    public static Intent newIntent(Context context, FragmentType newFragmentType,
                                   FragmentType currentFragmentType, String title, String topArtPath, String playlistName, int playListId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE_NEW, FragmentType.toInteger(newFragmentType));
        bundle.putInt(FRAGMENT_TYPE_CURRENT, FragmentType.toInteger(currentFragmentType));
        bundle.putString(PARENT_TITLE,title);
        bundle.putString(TOP_ART_PATH,topArtPath);
        bundle.putString(PLAYLIST_NAME,playlistName);
        bundle.putInt(PLAYLIST_ID,playListId);
        return new Intent(context,SongsListActivity.class).putExtras(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_list);
        ButterKnife.bind(this);
        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        MusicGenericFragment fragment = new MusicGenericFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt(FRAGMENT_TYPE_NEW,bundle.getInt(FRAGMENT_TYPE_NEW));
            fragmentArgs.putInt(FRAGMENT_TYPE_CURRENT,bundle.getInt(FRAGMENT_TYPE_CURRENT));
            fragmentArgs.putString(PARENT_TITLE,bundle.getString(PARENT_TITLE));
            fragmentArgs.putInt(PLAYLIST_ID,bundle.getInt(PLAYLIST_ID));
            fragment.setArguments(fragmentArgs);
            playlistId = bundle.getInt(PLAYLIST_ID);
            // Example: PLAYLIST_FLIPPED_FRAGMENT as the new type titles the header with
            // PLAYLIST_NAME; any other type uses PARENT_TITLE.
            if (FragmentType.fromInteger(bundle.getInt(FRAGMENT_TYPE_NEW)) == FragmentType.PLAYLIST_FLIPPED_FRAGMENT)
                mCollapsingToolbarLayout.setTitle(bundle.getString(PLAYLIST_NAME));
            else
                mCollapsingToolbarLayout.setTitle(bundle.getString(PARENT_TITLE));
            Picasso.with(this)
                    .load(bundle.getString(TOP_ART_PATH))
                    .placeholder(R.drawable.artist_unkown)
                    .into(mIvTopArt);
        }
        // The fragment is shown even without extras, in which case it has no arguments.
        replace(fragment);
    }

    @OnClick(R.id.fab)
    protected void onFabClick()
    {
        ApplicationContext mApp = (ApplicationContext)getApplicationContext();
        // Shuffle is cleared on the application before playback is requested, so initPlayBack runs
        // with shuffle off.
        mApp.setShuffleMode(false);
        PlaybackHelper mPlaybackHelper = mApp.getmPlaybackHelper();
        // Playback is always requested for SONGS_FRAGMENT with the stored playlistId, whatever
        // fragment type opened this screen.
        mPlaybackHelper.initPlayBack(SongsListActivity.this,
                0
                , true, false, false, FragmentType.SONGS_FRAGMENT, playlistId);
        // The event is sent after initPlayBack returns and is labelled as album playback for every
        // list type.
        AnalyticsUtils.sendEvent(getString(R.string.event_play), getString(R.string.anlytcs_playing_album), false);

    }

    /**
     * Returns the main_content view, or null if the current layout has none.
     */
    public View getParentView()
    {
        return findViewById(R.id.main_content);
    }
}
