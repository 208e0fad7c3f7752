/*
 * Navigation helpers for the library's drill-down screens, all keyed on FragmentType.
 * getNewFragmentId picks the screen reached by selecting an item, and addWhereClause records that
 * selection as a filter on the ApplicationContext. removeWhereCluase or removeAllWhereCluase clear
 * those filters when leaving a level or resetting. The filters live on the application object, so
 * they persist across fragments until they are cleared here.
 */
package com.elvefen.pulsemusic.fragments;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.FragmentType;

public class FragmentUtils {

    /**
     * Maps the current screen to the one opened by tapping an item. List screens go to their
     * flipped detail view, and artist, album-artist and genre details go to the album detail.
     * Songs, album, playlist and liked-songs details go to playback, and every other type, such as
     * FOLDERS_FLIPPED_FRAGMENT, also returns MUSIC_PLAYBACK_FRAGMENT; null throws at the switch.
     */
    public static FragmentType getNewFragmentId(FragmentType fragmentId){
        switch (fragmentId){
            case ALBUMS_FRAGMENT:
                return FragmentType.ALBUM_FLIPPED_FRAGMENT;

            case ARTIST_FRAGMENT:
                return FragmentType.ARTIST_FLIPPED_FRAGMENT;

            case ALBUM_ARTIST_FRAGMENT:
                return FragmentType.ALBUM_ARTIST_FLIPPED_FRAGMENT;

            case GENRE_FRAGMENT:
                return FragmentType.GENRE_FLIPPED_FRAGMENT;

            case PLAYLIST_FRAGMENT:
                return FragmentType.PLAYLIST_FLIPPED_FRAGMENT;

            case LIKED_SONGS_FRAGMENT:
                return FragmentType.LIKED_SONGS_FLIPPED_FRAGMENT;

            case FOLDERS_FRAGMENT:
                return FragmentType.FOLDERS_FLIPPED_FRAGMENT;

            case SONGS_FRAGMENT:
                return FragmentType.MUSIC_PLAYBACK_FRAGMENT;

            //When user click on flipped album songs item
            case ALBUM_FLIPPED_FRAGMENT:
                return FragmentType.MUSIC_PLAYBACK_FRAGMENT;

            case ARTIST_FLIPPED_FRAGMENT:
                return FragmentType.ALBUM_FLIPPED_FRAGMENT;

            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                return FragmentType.ALBUM_FLIPPED_FRAGMENT;

            case PLAYLIST_FLIPPED_FRAGMENT:
                return FragmentType.MUSIC_PLAYBACK_FRAGMENT;

            case GENRE_FLIPPED_FRAGMENT:
                return FragmentType.ALBUM_FLIPPED_FRAGMENT;

            case LIKED_SONGS_FLIPPED_FRAGMENT:
                return FragmentType.MUSIC_PLAYBACK_FRAGMENT;
        }
        return FragmentType.MUSIC_PLAYBACK_FRAGMENT;
    }

    /**
     * Only the four string filters and the playlist id are stored, and any other target type is
     * ignored. For PLAYLIST_FLIPPED_FRAGMENT, strContent must be a decimal id such as "42", or
     * Long.parseLong throws NumberFormatException.
     */
    public static void addWhereClause(Context mContext,FragmentType newFragmentId,String strContent){
        ApplicationContext mApp=(ApplicationContext) mContext.getApplicationContext();
        switch (newFragmentId){
            case ALBUM_FLIPPED_FRAGMENT:
                mApp.setmStrAlbum(strContent);
                break;
            case ARTIST_FLIPPED_FRAGMENT:
                mApp.setmStrArtist(strContent);
                break;
            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                mApp.setmStrAlbumArtists(strContent);
                break;
            case GENRE_FLIPPED_FRAGMENT:
                mApp.setmStrGenre(strContent);
                break;
            case PLAYLIST_FLIPPED_FRAGMENT:
                mApp.setmFragmentType(FragmentType.PLAYLIST_FLIPPED_FRAGMENT);
                mApp.setmPlayListId(Long.parseLong(strContent));
                break;
            default:
                break;
        }
    }

    public static void removeWhereCluase(Context context,@NonNull FragmentType currentFragmentId){
        ApplicationContext mApp = (ApplicationContext) context.getApplicationContext();
        // Cases fall through on purpose so deeper levels also clear the filters below them
        switch (currentFragmentId){
            // Leaving a playlist clears every filter, the same end state as removeAllWhereCluase.
            // ARTIST_FLIPPED_FRAGMENT clears artist, album-artist, genre and album but keeps the
            // playlist id, and ALBUM_FLIPPED_FRAGMENT clears only the album.
            case PLAYLIST_FLIPPED_FRAGMENT:
                mApp.setmPlayListId(-1);
                mApp.setmFragmentType(FragmentType.ALBUMS_FRAGMENT);
            case ARTIST_FLIPPED_FRAGMENT:
                mApp.setmStrArtist("");
            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                mApp.setmStrAlbumArtists("");
            case GENRE_FLIPPED_FRAGMENT:
                mApp.setmStrGenre("");
            case ALBUM_FLIPPED_FRAGMENT:
                mApp.setmStrAlbum("");
                break;
            default:
                break;
        }
    }

    /**
     * Resets every filter at once: playlist id -1, empty strings, and the stored fragment type
     * back to ALBUMS_FRAGMENT.
     */
    public static void removeAllWhereCluase(Context context){
        ApplicationContext mApp = (ApplicationContext) context.getApplicationContext();
        mApp.setmPlayListId(-1);
        mApp.setmStrArtist("");
        mApp.setmStrAlbumArtists("");
        mApp.setmStrGenre("");
        mApp.setmStrAlbum("");
        mApp.setmFragmentType(FragmentType.ALBUMS_FRAGMENT);
    }

    /**
     * True for the seven *_FLIPPED_FRAGMENT detail screens; false for list screens, the *_ITEM
     * types and MUSIC_PLAYBACK_FRAGMENT.
     */
    public static boolean isShowTopAlbumArt(FragmentType fragmentId){
        boolean showAlbumArt=false;
        switch (fragmentId) {
            case ALBUM_FLIPPED_FRAGMENT:
            case ARTIST_FLIPPED_FRAGMENT:
            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
            case PLAYLIST_FLIPPED_FRAGMENT:
            case LIKED_SONGS_FLIPPED_FRAGMENT:
            case FOLDERS_FLIPPED_FRAGMENT:
               showAlbumArt=true;
        }
        return showAlbumArt;
    }
}
