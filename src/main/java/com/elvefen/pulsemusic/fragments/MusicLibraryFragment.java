/*
 * Builds a ViewPager of five library pages with matching tabs, and its adapter keeps a map of the
 * pages that exist right now. The update methods reach into a page only when that map holds it and
 * it has the expected type; otherwise they do nothing.
 */
package com.elvefen.pulsemusic.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvefen.pulsemusic.R;

/**
 * The music library: tabs over a pager of songs, albums, artists, genres and playlists. The
 * playlist page sits at index 4, where AddEditPlaylistDialog looks for it.
 */
public class MusicLibraryFragment extends Fragment {

    /**
     * Page indexes; they must match the order of the titles in onCreateView and the cases in
     * getItem.
     */
    private static final int PAGE_ALBUMS = 1;
    private static final int PAGE_ARTISTS = 2;
    private static final int PAGE_PLAYLISTS = 4;

    /**
     * Set in onCreateView; the update methods use it without a check, so calling them before the
     * view exists throws NullPointerException.
     */
    public LibraryPagerAdapter adapter;

    public static MusicLibraryFragment getInstance() {
        return new MusicLibraryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_library, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.library_pager);
        // Child fragments, so the pages live and die with this fragment.
        adapter = new LibraryPagerAdapter(getChildFragmentManager(), new String[]{
                getString(R.string.tab_songs), getString(R.string.tab_albums), getString(R.string.tab_artists),
                getString(R.string.tab_genres), getString(R.string.tab_playlists)});
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.library_tabs)).setupWithViewPager(viewPager);
        return view;
    }

    /**
     * AddEditPlaylistDialog sends PlaylistFragment.REQ_CODE with RESULT_OK and no data once a
     * playlist was saved; the playlist page then picks up an added or removed playlist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK refreshes; a cancelled dialog leaves the
        // list as it is.
        if (requestCode == PlaylistFragment.REQ_CODE && resultCode == Activity.RESULT_OK) {
            updatePlaylist();
        }
    }

    public void updateRenamedPlaylist() {
        // Null when the pager has not made the playlist page or has dropped it; instanceof is then
        // false and the call is skipped.
        Fragment fragment = adapter.getRegisteredFragment(PAGE_PLAYLISTS);
        if (fragment instanceof PlaylistFragment)
            ((PlaylistFragment) fragment).updateRenamedPlaylist();
    }

    public void updatePlaylist() {
        Fragment fragment = adapter.getRegisteredFragment(PAGE_PLAYLISTS);
        if (fragment instanceof PlaylistFragment)
            ((PlaylistFragment) fragment).updatePlaylist();
    }

    /**
     * Reloads the albums grid through its own loader (id 0).
     */
    public void updateGridFragment() {
        Fragment fragment = adapter.getRegisteredFragment(PAGE_ALBUMS);
        // restartLoader drops the loader with id 0 and builds a new one through AlbumsFragment's
        // callbacks, which the cast shows it implements.
        if (fragment instanceof AlbumsFragment)
            fragment.getLoaderManager().restartLoader(0, null, (AlbumsFragment) fragment);
    }

    /**
     * Reloads the artists grid through its own loader (id 0).
     */
    public void updateArtists() {
        Fragment fragment = adapter.getRegisteredFragment(PAGE_ARTISTS);
        // Same as updateGridFragment, for the artists page.
        if (fragment instanceof ArtistsFragment)
            fragment.getLoaderManager().restartLoader(0, null, (ArtistsFragment) fragment);
    }

    /**
     * Keeps the pages that exist right now, so that getRegisteredFragment returns the live page
     * (or null for a page the pager has not created or has destroyed).
     */
    public static class LibraryPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] mTitles;
        /**
         * Keyed by page index; FragmentStatePagerAdapter keeps only nearby pages alive, so entries
         * come and go as the user swipes.
         */
        private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

        public LibraryPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SongsFragment();
                case PAGE_ALBUMS:
                    return new AlbumsFragment();
                case PAGE_ARTISTS:
                    return new ArtistsFragment();
                case 3:
                    return new GenresFragment();
                // default covers index 4 and any other index, so each of the five positions from
                // getCount gets a page.
                default:
                    return new PlaylistFragment();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, five here.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super also returns fragments that already exist or were restored, so recording them
            // here and not in getItem also catches pages restored after a configuration change.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super so the map never hands out a page that is being destroyed.
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return mRegisteredFragments.get(position);
        }
    }
}
