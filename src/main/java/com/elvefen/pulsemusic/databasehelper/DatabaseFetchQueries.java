/*
 * Builds raw SQL queries over the SONG_DETAILS table and hands back their cursors still open, so
 * the caller must close them. The five library queries (albums, genres, artists, album artists and
 * all songs) each append getWhereClause to WHERE 1=1. As a result, the album, artist, genre and
 * rating filters held on the application object at call time narrow every one of them. The grouped
 * views use GROUP BY on one column to give one row per distinct value, sorted ascending on that
 * column. Playlist lookups run separately: getPlaylistDetails reads one playlist's rows through
 * the DAO session, getSongIdsFromPlaylist reduces them to song ids, and getSongsInPlaylist turns
 * those ids into an IN clause.
 */
package com.elvefen.pulsemusic.databasehelper;

import PulseMusic.PlayListDetails;
import PulseMusic.PlayListDetailsDao;
import PulseMusic.SongDetailsDao;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elvefen.pulsemusic.application.ApplicationContext;

import java.util.ArrayList;

/**
 * Class containing query method for fetching from database table based on various
 * search parameters.
 */
public class DatabaseFetchQueries {

    /**
     * Prefix of every filter fragment, so each fragment can follow WHERE 1=1 or another fragment
     * directly.
     */
    private final static String AND = " AND ";

    /**
     * Returns one row per album, ordered by album name. The columns besides the album have no
     * aggregate function, so SQLite fills them from one row of each group rather than a chosen
     * one.
     */
    public Cursor getAllUniqueAlbums(Context context) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        // WHERE 1=1 is always true, so with no filters every song takes part, and getWhereClause's
        // AND fragments can be appended without a first-condition case.
        final String selectDistinctQuery = "SELECT DISTINCT(" + (SongDetailsDao.Properties.SongAlbum.columnName + "), " + SongDetailsDao.Properties.Id.columnName + ", "
                + SongDetailsDao.Properties.SongArtist.columnName + ", " + SongDetailsDao.Properties.SongFilePath.columnName + ", " + SongDetailsDao.Properties.BlacklistStatus
                .columnName + ", "
                + SongDetailsDao.Properties.SongAlbumArtPath
                .columnName + ", " + SongDetailsDao.Properties.SongSource.columnName + ", " + SongDetailsDao.Properties.SongAlbumArtist.columnName + ", "
                + SongDetailsDao.Properties.SongDuration.columnName + ", " + SongDetailsDao.Properties.SongsCount.columnName + " FROM SONG_DETAILS WHERE 1=1" + getWhereClause
                (context)
                + " GROUP BY " + SongDetailsDao.Properties.SongAlbum.columnName + " ORDER BY " + SongDetailsDao.Properties.SongAlbum.columnName + " ASC");
        return applicationContext.getDatabase().rawQuery(selectDistinctQuery, null);
    }


    /**
     * Returns one row per genre in genre order. GenreSongCount and AlbumCount, like the other bare
     * columns, are taken from one row of each group.
     */
    public Cursor getAllUniqueGenres(Context context) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        final String selectDistinctQuery = "SELECT DISTINCT(" + (SongDetailsDao.Properties.SongGenre.columnName + "), " + SongDetailsDao.Properties.Id.columnName + ", "

                + SongDetailsDao.Properties.SongFilePath.columnName
                + ", " + SongDetailsDao.Properties.SongAlbumArtPath
                .columnName + ", " + SongDetailsDao.Properties.SongDuration.columnName + ", " + SongDetailsDao.Properties.SongSource.columnName + ", "
                + SongDetailsDao.Properties.GenreSongCount.columnName + ", " + SongDetailsDao.Properties.AlbumCount.columnName + " FROM SONG_DETAILS WHERE 1=1" + getWhereClause(context)
                +
                " GROUP BY " + SongDetailsDao.Properties.SongGenre.columnName + " ORDER BY " + SongDetailsDao.Properties.SongGenre.columnName + " ASC");
        return applicationContext.getDatabase().rawQuery(selectDistinctQuery, null);

    }


    /**
     * Returns every SONG_DETAILS row whose id is in arrSongIds, newest id first rather than in
     * list order. For example, ids [3, 7] come back as row 7 then row 3.
     */
    public Cursor getSongsInPlaylist(Context context, ArrayList<Integer> arrSongIds) {

        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        String strInClause = "";
        String strSongId;
        int maxPos = arrSongIds.size();
        for (int pos = 0; pos < maxPos; pos++) {
            strSongId = String.valueOf(arrSongIds.get(pos));
            // Each id is quoted and followed by a comma, so [3, 7] builds '3','7', with a trailing
            // comma that the next step drops.
            strInClause = strInClause + "'" + strSongId + "',";
        }
        strInClause = strInClause.substring(0, strInClause.length() - 1);
        final String selectQuery = "SELECT * FROM SONG_DETAILS WHERE " + SongDetailsDao.Properties.Id.columnName + " IN" +
                " (" + strInClause + ")" + " ORDER BY " +
                SongDetailsDao.Properties.Id.columnName + " DESC";
        Log.d("Query for playist", selectQuery);
        return applicationContext.getDatabase().rawQuery(selectQuery, null);

    }

    /**
     * Returns null when getmPlayListId() is -1. Otherwise it runs the same query as the overload,
     * built from the stored playlist's song ids; an empty playlist gives IN () and no rows.
     */
    @Nullable
    public Cursor getSongsInPlaylist(Context context) {
        Cursor cursor = null;
        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        if (applicationContext.getmPlayListId() != -1) {

            ArrayList<Integer> arrSongIds = getSongIdsFromPlaylist((int) applicationContext.getmPlayListId(), context);
            String strInClause = "";
            String strSongId;
            int maxPos = arrSongIds.size();
            for (int pos = 0; pos < maxPos; pos++) {
                strSongId = String.valueOf(arrSongIds.get(pos));
                strInClause = strInClause + "'" + strSongId + "',";
            }
            // Trimming only when ids were added avoids substring(0, -1) on the empty string, which
            // would throw.
            if (maxPos > 0)
                strInClause = strInClause.substring(0, strInClause.length() - 1);
            final String selectQuery = "SELECT * FROM SONG_DETAILS WHERE " + SongDetailsDao.Properties.Id.columnName + " IN" + " (" + strInClause + ")" + " ORDER BY " +
                    SongDetailsDao.Properties.Id.columnName + " DESC";
            Log.d("Query for playist", selectQuery);
            cursor = applicationContext.getDatabase().rawQuery(selectQuery, null);

        }
        return cursor;
    }


    /**
     * Returns every song that passes the current filters, ordered by title. Unlike the grouped
     * views, it returns all columns.
     */
    public Cursor getAllSongsSearchable(Context context) {

        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        final String selectQuery = "SELECT * FROM SONG_DETAILS WHERE 1=1" + getWhereClause(context) + " ORDER BY " + SongDetailsDao.Properties.SongTitle.columnName + " ASC";
        return applicationContext.getDatabase().rawQuery(selectQuery, null);
    }


    /**
     * Returns one row per artist in artist order. ArtistArtLocation and AlbumCount are among the
     * bare columns taken from one row of each group.
     */
    public Cursor getAllUniqueArtists(Context context) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        final String selectDistinctQuery = "SELECT DISTINCT(" + (SongDetailsDao.Properties.SongArtist.columnName + "), " + SongDetailsDao.Properties.Id.columnName + ", "

                + SongDetailsDao.Properties.SongFilePath.columnName
                + ", " + SongDetailsDao.Properties.ArtistArtLocation.columnName
                + ", " + SongDetailsDao.Properties.BlacklistStatus.columnName +
                ", " + SongDetailsDao.Properties.AlbumCount.columnName + ", " + SongDetailsDao.Properties.SongSource.columnName +
                ", " + SongDetailsDao.Properties.SongAlbumArtPath.columnName + ", " + SongDetailsDao.Properties.SongDuration.columnName + " FROM SONG_DETAILS WHERE 1=1" + getWhereClause
                (context)
                + " GROUP BY " + SongDetailsDao.Properties.SongArtist.columnName + " ORDER BY " +
                SongDetailsDao.Properties.SongArtist.columnName + " ASC");
        return applicationContext.getDatabase().rawQuery(selectDistinctQuery, null);
    }

    public Cursor getAllSongsByArtist(String artistName) {
        return null;
    }


    /**
     * Has the same shape as getAllUniqueArtists but groups on the album-artist column, so a song's
     * album artist, not its track artist, decides which row it falls into.
     */
    public Cursor getAllUniqueAlbumArtists(Context context) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        final String selectDistinctQuery = "SELECT DISTINCT(" + (SongDetailsDao.Properties.SongAlbumArtist.columnName + "), " + SongDetailsDao.Properties.Id
                .columnName + ", "

                + SongDetailsDao.Properties.SongFilePath.columnName
                + ", " + SongDetailsDao.Properties.ArtistArtLocation.columnName
                + ", " + SongDetailsDao.Properties.BlacklistStatus.columnName
                + ", " + SongDetailsDao.Properties.AlbumCount.columnName + ", " + SongDetailsDao.Properties.SongSource.columnName
                + ", " + SongDetailsDao.Properties
                .SongAlbumArtPath.columnName + ", " + SongDetailsDao.Properties.SongDuration.columnName + " FROM SONG_DETAILS" + " WHERE 1=1" + getWhereClause(context) + " GROUP " +
                "BY "
                + SongDetailsDao.Properties.SongAlbumArtist.columnName + " ORDER BY " + SongDetailsDao.Properties.SongAlbumArtist.columnName + " ASC");

        return applicationContext.getDatabase().rawQuery(selectDistinctQuery, null);
    }

    /**
     * Builds the filter suffix from the album, artist, genre and rating held on the application
     * object. Null or empty values add nothing, so with none set it returns the empty string and
     * the callers' WHERE 1=1 matches all rows.
     */
    private String getWhereClause(Context context) {
        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        String strWhereClause = "";
        String strAlbum = applicationContext.getmStrAlbum();
        String strArtist = applicationContext.getmStrArtist();
        String strGenre = applicationContext.getmStrGenre();
        String strRating = applicationContext.getmStrRating();
        Log.d("fetch db query", "Album : " + strAlbum + "- Artist : " + strArtist + "- Genre " + strGenre + "- Rating " + strRating);

        // Single quotes are doubled so that each value stays inside its SQL string literal; for
        // example, a genre Rock 'n' Roll becomes Rock ''n'' Roll.
        if (strAlbum != null && strAlbum.contains("'")) {
            strAlbum = strAlbum.replaceAll("'", "''");
        }

        if (strArtist != null && strArtist.contains("'")) {
            strArtist = strArtist.replaceAll("'", "''");
        }

        if (strGenre != null && strGenre.contains("'")) {
            strGenre = strGenre.replaceAll("'", "''");
        }
        if (strRating != null && strRating.contains("'")) {
            strRating = strRating.replaceAll("'", "''");
        }

        // Conditions are joined in album, artist, genre, rating order. For example, album Blue
        // with genre Jazz gives " AND " + album column + "='Blue' AND " + genre column +
        // "='Jazz'".
        if (strAlbum != null && !strAlbum.equalsIgnoreCase("")) {
            strWhereClause = AND + SongDetailsDao.Properties.SongAlbum.columnName + "=" + "'" + strAlbum + "'";
        }
        if (strArtist != null && !strArtist.equalsIgnoreCase("")) {
            strWhereClause = strWhereClause + AND + SongDetailsDao.Properties.SongArtist.columnName + "=" + "'" + strArtist + "'";
        }
        if (strGenre != null && !strGenre.equalsIgnoreCase("")) {
            strWhereClause = strWhereClause + AND + SongDetailsDao.Properties.SongGenre.columnName + "=" + "'" + strGenre + "'";
        }
        // Rating is compared as a quoted string literal, the same way as the text filters.
        if (strRating != null && !strRating.equalsIgnoreCase("")) {
            strWhereClause = strWhereClause + AND + SongDetailsDao.Properties.Rating.columnName + "=" + "'" + strRating + "'";
        }

        return strWhereClause;
    }

    /**
     * Reduces the playlist's detail rows to their song ids, keeping the descending song-id order
     * from getPlaylistDetails. A playlist with no rows gives an empty list.
     */
    public ArrayList<Integer> getSongIdsFromPlaylist(int playListId, Context context) {
        ArrayList<PlayListDetails> playListDetails;
        playListDetails = getPlaylistDetails(context, playListId);
        ArrayList<Integer> arrPlaylist = new ArrayList<>();
        int maxPos = playListDetails.size();
        for (int pos = 0; pos < maxPos; pos++) {
            arrPlaylist.add(playListDetails.get(pos).getSongId());
        }
        return arrPlaylist;
    }

    /**
     * Fetches every detail row of one playlist through the DAO session's query builder, filtered
     * on PlayListId and ordered by SongId descending.
     */
    public ArrayList<PlayListDetails> getPlaylistDetails(Context context, int playListId) {
        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        final PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao
                ();
        return (ArrayList<PlayListDetails>) playListDetailsDao
                .queryBuilder()
                .where(PlayListDetailsDao.Properties.PlayListId.eq(playListId))
                .orderDesc(PlayListDetailsDao.Properties.SongId).list();
    }


}
