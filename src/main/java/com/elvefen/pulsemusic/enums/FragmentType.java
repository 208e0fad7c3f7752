/*
 * Defines the library screens and drill-down levels and converts each one to and from a small
 * integer code. fromInteger and toInteger are hand-written tables, not based on ordinal(), so they
 * must be edited together. Codes 0 to 15 pair one-to-one with sixteen constants, while the two
 * *_ITEM constants have no code of their own.
 */
package com.elvefen.pulsemusic.enums;

public enum FragmentType {
    SONGS_FRAGMENT,
    ALBUMS_FRAGMENT,
    ARTIST_FRAGMENT,
    ALBUM_ARTIST_FRAGMENT,
    GENRE_FRAGMENT,
    PLAYLIST_FRAGMENT,
    LIKED_SONGS_FRAGMENT,
    FOLDERS_FRAGMENT,
    ALBUM_FLIPPED_FRAGMENT,
    ARTIST_FLIPPED_FRAGMENT,
    ALBUM_ARTIST_FLIPPED_FRAGMENT,
    GENRE_FLIPPED_FRAGMENT,
    PLAYLIST_FLIPPED_FRAGMENT,
    LIKED_SONGS_FLIPPED_FRAGMENT,
    FOLDERS_FLIPPED_FRAGMENT,
    /**
     * ARTIST_FLIPPED_ITEM and GENRE_FLIPPED_ITEM appear in neither table, so toInteger gives them
     * 0 and they read back as SONGS_FRAGMENT.
     */
    ARTIST_FLIPPED_ITEM,
    GENRE_FLIPPED_ITEM,
    MUSIC_PLAYBACK_FRAGMENT;

    public static FragmentType fromInteger(int x) {
        switch (x) {
            case 0:
                return SONGS_FRAGMENT;

            case 1:
                return ALBUMS_FRAGMENT;

            case 2:
                return ARTIST_FRAGMENT;

            case 3:
                return ALBUM_ARTIST_FRAGMENT;

            case 4:
                return GENRE_FRAGMENT;

            case 5:
                return PLAYLIST_FRAGMENT;

            case 6:
                return LIKED_SONGS_FRAGMENT;

            case 7:
                return FOLDERS_FRAGMENT;

            case 8:
                return ALBUM_FLIPPED_FRAGMENT;

            case 9:
                return ARTIST_FLIPPED_FRAGMENT;

            case 10:
                return ALBUM_ARTIST_FLIPPED_FRAGMENT;

            case 11:
                return GENRE_FLIPPED_FRAGMENT;

            case 12:
                return PLAYLIST_FLIPPED_FRAGMENT;

            case 13:
                return LIKED_SONGS_FLIPPED_FRAGMENT;

            case 14:
                return FOLDERS_FLIPPED_FRAGMENT;

            case 15:
                // Code 15 is not the ordinal of MUSIC_PLAYBACK_FRAGMENT, which is 17 because it
                // comes after the two *_ITEM constants, so ordinal() cannot replace these tables.
                return MUSIC_PLAYBACK_FRAGMENT;

        }
        // Any code outside 0 to 15, such as -1 or 16, falls back to ALBUMS_FRAGMENT rather than to
        // the constant for 0.
        return ALBUMS_FRAGMENT;
    }
    /**
     * Passing null throws NullPointerException at the switch.
     */
    public static int toInteger(FragmentType fragmentType) {
        switch (fragmentType){
            case SONGS_FRAGMENT:
                return 0;

            case ALBUMS_FRAGMENT:
                return 1;

            case ARTIST_FRAGMENT:
                return 2;

            case ALBUM_ARTIST_FRAGMENT:
                return 3;

            case GENRE_FRAGMENT:
                return 4;

            case PLAYLIST_FRAGMENT:
                return 5;

            case LIKED_SONGS_FRAGMENT:
                return 6;

            case FOLDERS_FRAGMENT:
                return 7;

            case ALBUM_FLIPPED_FRAGMENT:
                return 8;

            case ARTIST_FLIPPED_FRAGMENT:
                return 9;

            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                return 10;

            case GENRE_FLIPPED_FRAGMENT:
                return 11;

            case PLAYLIST_FLIPPED_FRAGMENT:
                return 12;

            case LIKED_SONGS_FLIPPED_FRAGMENT:
                return 13;

            case FOLDERS_FLIPPED_FRAGMENT:
                return 14;

            case MUSIC_PLAYBACK_FRAGMENT:
                return 15;
        }
        return 0;
    }
}
