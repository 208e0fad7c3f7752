/*
 * Hosts the main library screen. A navigation drawer switches between the queue, library and
 * equalizer fragments, and a floating button toggles playback. onCreate binds the views, pads the
 * toolbar and drawer by the status-bar height, installs the drawer listener and builds the
 * broadcast receiver. It then opens the library and checks whether the launch came from the
 * notification. Playback state comes from the application object, and the receiver registered in
 * onResume, and removed in onStop, reruns setPlayPauseButton on each update.
 */
package com.elvefen.pulsemusic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.fragments.EqualizerFragment;
import com.elvefen.pulsemusic.fragments.FragmentUtils;
import com.elvefen.pulsemusic.fragments.MusicLibraryFragment;
import com.elvefen.pulsemusic.fragments.SongQueueFragment;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.Statusbar;

public class MusicLibraryActivity extends BaseActivity {

    @Bind(R.id.fab)
    FloatingActionButton mFloatingActionButton;
    @Bind(R.id.nav_view)
    NavigationView mNavigationView;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.nav_footer_about)
    TextView mTvAbout;
    /**
     * Gates the button: when false, setPlayPauseButton hides it even while the playback service
     * runs; hidePlayPauseButton and showPlayPauseButton set it and refresh at once.
     */
    private boolean mShowPlayPauseButton;

    private ApplicationContext mApp;
    private MusicLibraryFragment mMusicLibraryFragment;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);
        ButterKnife.bind(this);
        mShowPlayPauseButton = true;
        mApp = (ApplicationContext) getApplicationContext();
        // Top padding equal to the status-bar height keeps the toolbar and drawer content clear of
        // the status bar, which drawBehindStatusbar lets the window draw under.
        mToolbar.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);
        mNavigationView.setPadding(0, Statusbar.getStatusBarHeight(this), 0, 0);
        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setUpDrawerContent(mNavigationView);
        // Must run before onResume registers mBroadcastReceiver, which would otherwise still be
        // null there.
        initializeBroadcastReceiver();
        // Besides showing the library, this assigns mMusicLibraryFragment, which onActivityResult
        // calls into.
        navigate(R.id.nav_library);

        //Checking the Extras from the intent coming from notification
        Intent notificationIntent = getIntent();
        // The value 1000 under the notification extra marks a launch from the notification, which
        // opens the now-playing screen above the library.
        if (notificationIntent != null && notificationIntent.getExtras() != null && notificationIntent.getExtras().getInt(ApplicationContext.EXTRA_NOTIFICATION_CLICKED) == 1000)
        {
            launchMusicPlaybackFragment();
        }
        // The drawer-footer label opens AboutUsActivity on top of this screen.
        mTvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicLibraryActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBroadcastReceiver, new IntentFilter(
                        ApplicationContext.UPDATE_UI_BROADCAST));
        // Refreshes the button right away, because playback may have changed while the receiver
        // was unregistered.
        setPlayPauseButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this running instance receives an intent with EXIT set to true, it closes; any
        // other new intent leaves it unchanged.
        if (intent != null && intent.getBooleanExtra("EXIT", false)) {
            finish();
        }
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        // Sends event_play while music is playing and event_pause otherwise, including when no
        // service runs. The toggle comes after the event, and only when the service is set.
        if (mApp.isServiceRunning() && mApp.getmPlaybackService() != null) {
            if (mApp.getmPlaybackService().isPlayingMusic()) {
                AnalyticsUtils.sendEvent(getString(R.string.event_play), getString(R.string.anlytcs_from_main_screen), false);
            } else {
                AnalyticsUtils.sendEvent(getString(R.string.event_pause), getString(R.string.anlytcs_from_main_screen), false);
            }
        } else {
            AnalyticsUtils.sendEvent(getString(R.string.event_pause), getString(R.string.anlytcs_from_main_screen), false);
        }

        if (mApp.getmPlaybackService() != null) {
            mApp.getmPlaybackService().togglePlaybackState();
        }
    }

    /**
     * Returns true to consume the long press, so the tap handler does not also fire; the press
     * opens the now-playing screen instead.
     */
    @OnLongClick(R.id.fab)
    public boolean onFabLongClick() {
        launchMusicPlaybackFragment();
        return true;
    }

    private void launchMusicPlaybackFragment() {
        Intent intent = MusicPlayingActivity.newIntent(this);
        startActivity(intent);
    }

    /*
     * setting up navigational view on side panel
     */
    private void setUpDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        mDrawerLayout.closeDrawers();
                        navigate(menuItem.getItemId());
                        return true;
                    }
                });
    }


    private void navigate(int itemId) {
        // findItem returns null for an id not in the drawer menu, so itemId must be one of its
        // entries or this line throws.
        mNavigationView.getMenu().findItem(itemId).setChecked(true);
        switch (itemId) {
            case R.id.nav_stream_now:
                replaceAll(SongQueueFragment.getInstance());
                break;
            case R.id.nav_library:
                // The library case calls FragmentUtils.removeAllWhereCluase before creating a new
                // library fragment and keeps that fragment for onActivityResult.
                FragmentUtils.removeAllWhereCluase(getApplicationContext());
                mMusicLibraryFragment = MusicLibraryFragment.getInstance();
                replaceAll(mMusicLibraryFragment);
                break;
            case R.id.nav_equalizer:
                // Only the equalizer hides the button here; the other cases leave its visibility
                // alone, and a later setPlayPauseButton from onResume or a broadcast can show it
                // again.
                mFloatingActionButton.setVisibility(View.INVISIBLE);
                replaceAll(EqualizerFragment.getInstance());
                break;
        }
        // The title is set in a separate pass; an id matching no case changes neither the fragment
        // nor the title, though its menu item is still checked above.
        switch (itemId) {
            case R.id.nav_stream_now:
                setTitle("Current Queue");
                break;
            case R.id.nav_library:
                setTitle("Music Library");
                break;
            case R.id.nav_equalizer:
                setTitle("Equalizer");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home button, drawn as the menu icon, opens the drawer from the start edge
            // instead of navigating up.
            case android.R.id.home: {
                mDrawerLayout.openDrawer(Gravity.START);
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    public void setPlayPauseButton() {
        // Example: with the service running, the flag true and music playing, the button is
        // visible with the pause icon. With the service running and nothing playing, it shows
        // play. With the service stopped or the flag false, it is hidden.
        if (mApp.isServiceRunning() && mShowPlayPauseButton) {
            mFloatingActionButton.setVisibility(View.VISIBLE);
            if (mApp.getmPlaybackService() != null && mApp.getmPlaybackService().isPlayingMusic()) {
                mFloatingActionButton.setImageResource(R.drawable.pause);
            } else {
                mFloatingActionButton.setImageResource(R.drawable.play);
            }
        } else {
            mFloatingActionButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hidePlayPauseButton() {
        mShowPlayPauseButton = false;
        setPlayPauseButton();

    }

    public void showPlayPauseButton() {
        mShowPlayPauseButton = true;
        setPlayPauseButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; updates sent while stopped are missed, and
        // onResume catches up by calling setPlayPauseButton.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, the codes refresh the grid, the artists and the playlists of the library
        // fragment.
        if (requestCode == ApplicationContext.REQUEST_ALBUMS && resultCode == RESULT_OK) {
            // mMusicLibraryFragment was set by navigate in onCreate; a later switch to the library
            // through the drawer replaces it with a fresh instance.
            mMusicLibraryFragment.updateGridFragment();
        } else if (requestCode == ApplicationContext.REQUEST_ARTISTS && resultCode == RESULT_OK) {
            mMusicLibraryFragment.updateArtists();
        } else if (requestCode == ApplicationContext.REQUEST_PLAYLIST && resultCode == RESULT_OK) {
            mMusicLibraryFragment.updatePlaylist();
        }
    }

    @Override
    public void onBackPressed() {
        // isDrawerVisible is also true while the drawer is partly open, so Back closes it in that
        // state too before any default handling.
        if (mDrawerLayout.isDrawerVisible(mNavigationView)){
            mDrawerLayout.closeDrawers();
        }else
            super.onBackPressed();
    }

    public View getParentView()
    {
        return findViewById(R.id.main_content);
    }

    public void initializeBroadcastReceiver()
    {
        // Both extras lead to the same refresh because setPlayPauseButton reads the current
        // service state rather than the intent; an intent carrying both refreshes twice.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(ApplicationContext.UPDATE_PLAYBACK_CONTROLS)) {//Checking if the song changes and updating the playabck controls
                    //Hide and show the play pause button.

                    setPlayPauseButton();
                }
                if (intent.hasExtra(ApplicationContext.SERVICE_STOPPING)) {

                    //Hide the play pause button
                    setPlayPauseButton();
                }
            }
        };
    }
}
