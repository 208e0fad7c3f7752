/*
 * Shows a detail screen: a collapsing toolbar titled with a parent name, a backdrop image loaded
 * from a path, and a MusicGenericFragment below them. Callers build the launch intent with
 * newIntent. onCreate copies those extras into the fragment's arguments and uses them for the
 * header. A result with request code 200 and RESULT_OK makes the fragment refresh its adapter.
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

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.fragments.MusicGenericFragment;
import com.elvefen.pulsemusic.utility.Statusbar;
import com.squareup.picasso.Picasso;

public class DetailsActivity extends BaseActivity {

    private MusicGenericFragment mMusicGenericFragment;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.backdrop)
    ImageView mIvTopArt;

    /**
     * Extra keys written by newIntent and read back in onCreate; the same names serve as the
     * fragment's argument keys, except TOP_ART_PATH, which only feeds the header image.
     */
    public static final String PARENT_TITLE = "parent_title";
    public static final String FRAGMENT_TYPE_NEW = "new_fragment_type";
    public static final String FRAGMENT_TYPE_CURRENT = "current_fragment_type";
    public static final String TOP_ART_PATH = "top_art_path";
    public static final String PLAYLIST_ID = "playlist_id";

    public static Intent newIntent(Context context,FragmentType newFragmentType,
                                   FragmentType currentFragmentType, String title, String topArtPath, int playListId) {
        Bundle bundle = new Bundle();
        // Fragment types are stored as ints through FragmentType.toInteger, so the reader must
        // convert them back the same way.
        bundle.putInt(FRAGMENT_TYPE_NEW, FragmentType.toInteger(newFragmentType));
        bundle.putInt(FRAGMENT_TYPE_CURRENT, FragmentType.toInteger(currentFragmentType));
        bundle.putString(PARENT_TITLE,title);
        bundle.putString(TOP_ART_PATH,topArtPath);
        bundle.putInt(PLAYLIST_ID,playListId);
        return new Intent(context, DetailsActivity.class).putExtras(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        Statusbar.drawBehindStatusbar(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        mMusicGenericFragment = new MusicGenericFragment();
        Bundle bundle = getIntent().getExtras();
        // Without extras the fragment gets no arguments and the header keeps its layout defaults,
        // but the fragment is still shown by replace below.
        if (bundle != null) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt(FRAGMENT_TYPE_NEW,bundle.getInt(FRAGMENT_TYPE_NEW));
            fragmentArgs.putInt(FRAGMENT_TYPE_CURRENT,bundle.getInt(FRAGMENT_TYPE_CURRENT));
            fragmentArgs.putString(PARENT_TITLE,bundle.getString(PARENT_TITLE));
            fragmentArgs.putInt(PLAYLIST_ID,bundle.getInt(PLAYLIST_ID));
            mMusicGenericFragment.setArguments(fragmentArgs);
            mCollapsingToolbarLayout.setTitle(bundle.getString(PARENT_TITLE));
            // Picasso loads the image off the main thread and shows the placeholder until it is
            // ready.
            Picasso.with(this)
                    .load(bundle.getString(TOP_ART_PATH))
                    .placeholder(R.drawable.artist_unkown)
                    .into(mIvTopArt);

        }
        replace(mMusicGenericFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mMusicGenericFragment is assigned in onCreate, so it exists before any result can be
        // delivered here.
        if (requestCode == 200 && resultCode == RESULT_OK)
        {
            mMusicGenericFragment.updateAdapter();
        }
    }

    /**
     * Returns the main_content view, or null if the current layout has none.
     */
    public View getParentView()
    {
        return findViewById(R.id.main_content);
    }
}
