/*
 * Reads and changes the music library's database tables through DAOs taken from the application's
 * DaoSession, and turns query cursors into list models for screens or for the play queue. Cursor
 * reads go through a DatabaseFetchQueries helper and are chosen by the FragmentType of the screen
 * asking. getSongList maps those rows to SongDetailListModel, and getSongQueueNew maps them to
 * SongQueueDetails. Playlist summaries, playlist entries, equalizer presets and song rows are
 * written directly through their DAOs. The queue read depends on state kept in ApplicationContext:
 * the fragment type stored there, and the FragmentUtils where-clause calls that getAddToQueueList
 * places around the read.
 */
package com.elvefen.pulsemusic.databasehelper;

import PulseMusic.DaoSession;
import PulseMusic.EqPresets;
import PulseMusic.EqPresetsDao;
import PulseMusic.PlayListDetails;
import PulseMusic.PlayListDetailsDao;
import PulseMusic.PlayListSummary;
import PulseMusic.PlayListSummaryDao;
import PulseMusic.SongDetails;
import PulseMusic.SongDetailsDao;
import PulseMusic.SongQueueDetails;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.fragments.FragmentUtils;
import com.elvefen.pulsemusic.modelclasses.SongDetailListModel;
import com.elvefen.pulsemusic.utility.FileManipulator;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DatabaseUtils} contains logic to manipulate the databse entries and get song list
 */
public class DatabaseUtils {

    public static final String BOOL_SHOW_TOP_ALBUM_ART = "showTopAlbumArt";

    public static final String SONG_DETAIL_LIST = "songDetailList";

    /**
     * One fetch helper per instance. The cursor queries here, and the playlist id and entry
     * lookups, go through it rather than a DAO query builder.
     */
    private DatabaseFetchQueries mDatabaseFetchQueries = new DatabaseFetchQueries();
    private Context mContext;

    /**
     * {@link #getDetailsFromMusicLibrary(FragmentType, Context)} get the details of the song from SONGDETAILS table
     * according to the fragment Id
     *
     * @param fragmentId The FragmentId of the FragmentType enum
     * @return {@link ArrayList} of {@link SongDetailListModel}
     */
    public ArrayList<SongDetailListModel> getDetailsFromMusicLibrary(FragmentType fragmentId, Context context) {

        // Stays null for any FragmentType without a case below, such as PLAYLIST_FLIPPED_FRAGMENT.
        // getSongList then returns an empty list instead of failing.
        Cursor cursorSongDetails = null;
        switch (fragmentId) {
            case ARTIST_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllUniqueArtists(context);
                break;

            case ALBUM_ARTIST_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllUniqueAlbumArtists(context);
                break;

            // These three flipped views and the albums tab all read the unique-albums cursor.
            // getSongList then maps them alike, with the album as title and the artist as
            // subtitle.
            case ARTIST_FLIPPED_FRAGMENT:
            case GENRE_FLIPPED_FRAGMENT:
            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
            case ALBUMS_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllUniqueAlbums(context);
                break;

            case SONGS_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllSongsSearchable(context);
                break;

            case GENRE_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllUniqueGenres(context);
                break;

            // Album detail rows come from the full song cursor and are mapped as songs: title,
            // artist and song count.
            case ALBUM_FLIPPED_FRAGMENT:
                cursorSongDetails = mDatabaseFetchQueries.getAllSongsSearchable(context);
                break;

            // getSongList has no case for the item types, so without the remap below every row
            // would get three null fields and be dropped. After the remap, each song row's album
            // column becomes the title and its artist column the subtitle.
            case GENRE_FLIPPED_ITEM:
                cursorSongDetails = mDatabaseFetchQueries.getAllSongsSearchable(context);

                // Change the fragmentId so that getSongList method handles it properly
                fragmentId = FragmentType.GENRE_FLIPPED_FRAGMENT;
                break;

            case ARTIST_FLIPPED_ITEM:
                cursorSongDetails = mDatabaseFetchQueries.getAllSongsSearchable(context);

                // Change the fragmentId so that getSongList method handles it properly
                fragmentId = FragmentType.ARTIST_FLIPPED_FRAGMENT;
                break;
        }

        // Mapping has to finish before the close, because getSongList reads each row from the live
        // cursor. The close is guarded because unmatched fragment types leave the cursor null.
        ArrayList<SongDetailListModel> arrSongList = getSongList(cursorSongDetails, fragmentId);
        if (cursorSongDetails != null)
            cursorSongDetails.close();
        return arrSongList;
    }

    /**
     * Creates the list of SongDetailList that will be used by the adapters
     *
     * @param cursorSongDetails The cursor for query result
     * @param fragmentId        The FragmentID of the FragmentType enum
     * @return Arraylist of songDetailListModel that contains the extracted details from cursor
     */
    public ArrayList<SongDetailListModel> getSongList(Cursor cursorSongDetails, FragmentType fragmentId) {
        // Built fresh on each call and never null. A null cursor or a cursor with no rows both
        // give an empty list.
        ArrayList<SongDetailListModel> arrSongList = new ArrayList<SongDetailListModel>();
        // moveToFirst is false on an empty cursor, so the do-while body never runs on zero rows.
        if (cursorSongDetails != null && cursorSongDetails.moveToFirst()) {
            do {
                // Declared inside the loop, so each row starts from nulls. A fragment type with no
                // case below leaves all three null for every row.
                String songTitle = null;
                String songSubTitle = null;
                String songCountInfo = null;

                switch (fragmentId) {
                    // Song-level lists: the title is the song title, the subtitle the artist, and
                    // the count text the SongsCount column.
                    case SONGS_FRAGMENT:
                    case ALBUM_FLIPPED_FRAGMENT:
                    case PLAYLIST_FLIPPED_FRAGMENT:
                        songTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongTitle.columnName));
                        songSubTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongArtist.columnName));
                        songCountInfo = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongsCount.columnName));
                        break;

                    // Album-level lists: the title is read from the album column, while subtitle
                    // and count use the same columns as songs.
                    case ALBUMS_FRAGMENT:
                    case ARTIST_FLIPPED_FRAGMENT:
                    case GENRE_FLIPPED_FRAGMENT:
                    case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                        songTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbum.columnName));
                        songSubTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongArtist.columnName));
                        songCountInfo = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongsCount.columnName));

                        break;

                    // Genre rows take their subtitle from AlbumCount and their count text from
                    // GenreSongCount.
                    case GENRE_FRAGMENT:
                        songTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongGenre.columnName));
                        songSubTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.AlbumCount.columnName));
                        songCountInfo = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.GenreSongCount.columnName));
                        break;

                    // Both subtitle and count text read AlbumCount here, so the same value fills
                    // both fields.
                    case ALBUM_ARTIST_FRAGMENT:
                        songTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbumArtist.columnName));
                        songSubTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.AlbumCount.columnName));
                        songCountInfo = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.AlbumCount.columnName));
                        break;

                    // Same layout as album artists, with the artist column as the title.
                    case ARTIST_FRAGMENT:
                        songTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongArtist.columnName));
                        songSubTitle = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.AlbumCount.columnName));
                        songCountInfo = cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.AlbumCount.columnName));
                        break;

                }

                // combining the data in SongDetailListModel to be dispayed in horizontal fragment adapter
                if (songTitle != null || songSubTitle != null || songCountInfo != null) {

                    // Id, file path, album art path, source and duration are read for every row
                    // whatever the fragment type. Each cursor used here must therefore carry those
                    // columns as well as the three picked above, because getColumnIndex returns -1
                    // for a column that is absent.
                    SongDetailListModel songDetailListModel = new SongDetailListModel(
                            cursorSongDetails.getLong(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.Id.columnName)),
                            cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongFilePath.columnName)),
                            cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbumArtPath.columnName)),
                            cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongSource.columnName)),
                            songTitle,
                            songSubTitle,
                            songCountInfo,
                            cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongDuration.columnName))
                    );

                    // Rows are added in cursor order, so the list keeps whatever ordering the
                    // query produced.
                    arrSongList.add(songDetailListModel);
                }

            } while (cursorSongDetails.moveToNext());
        }

        return arrSongList;
    }

    /**
     * {@link #deleteSong(Context, SongDetailListModel)} delete song from the database
     *
     * @param songDetail object of {@link SongDetailListModel} to get object to delete
     */
    public void deleteSong(Context context, SongDetailListModel songDetail) {
        // delete song item from database
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        // The cast requires the application object to be ApplicationContext, or a
        // ClassCastException is thrown. The same holds for every DAO lookup in this class.
        DaoSession daoSession = applicationContext.getmDaoSession();
        SongDetailsDao songDetailsDao = daoSession.getSongDetailsDao();
        // The database row is removed by primary key before the file is touched. A failed file
        // delete therefore still leaves the song gone from the library.
        songDetailsDao.deleteByKey(songDetail.getmId());

        // clear the session's cached entities
        daoSession.clear();

        // delete file from the disk
        String path = songDetail.getmSongFilePath();
        Log.d("file path", path);
        FileManipulator.deleteFile(context, path);
        // isFileDeleted takes no path, so it has to follow the deleteFile call whose outcome it is
        // meant to report.
        if (FileManipulator.isFileDeleted())
            Log.d("deleted song id", "" + songDetail.getmId());
    }

    /**
     * {@link #deleteSong(Context, SongQueueDetails)} deletes song from the disk and db
     *
     * @param songDetail the {@link SongQueueDetails} consisting of the song detail
     */
    public void deleteSong(Context context, SongQueueDetails songDetail) {
        // delete song item from database
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        DaoSession daoSession = applicationContext.getmDaoSession();
        SongDetailsDao songDetailsDao = daoSession.getSongDetailsDao();
        // Same steps as the model overload above, keyed by the queue entry's song id and file path
        // instead.
        songDetailsDao.deleteByKey(songDetail.getSongId());

        // clear the session's cached entities
        daoSession.clear();

        // delete file from the disk
        String path = songDetail.getFilePath();
        Log.d("file path", path);
        FileManipulator.deleteFile(context, path);
        if (FileManipulator.isFileDeleted())
            Log.d("deleted song id", "" + songDetail.getSongId());
    }

    /**
     * Returns the list of songs in the given playlist. Edge cases:
     * If playlist is empty returns null
     *
     * @param playListId The ID of the playlist
     * @return Arraylist of the songs within playlistId {@link SongDetailListModel}
     */
    public ArrayList<SongDetailListModel> getSongsInPlaylist(int playListId, Context context) {
        // Get all the songIds in the playlist
        ArrayList<Integer> arrSongIds = mDatabaseFetchQueries.getSongIdsFromPlaylist(playListId, context);
        // Stays null when the playlist has no song ids, which is what turns the result into null
        // below.
        Cursor cursorSongDetails = null;

        // Check for edge cases in getting songIds list from current playlist
        if (arrSongIds != null && arrSongIds.size() > 0) {

            // Only reached with at least one id, so the fetch never gets an empty id list.
            cursorSongDetails = mDatabaseFetchQueries.getSongsInPlaylist(context, arrSongIds);
        }

        // Null comes back both for a playlist without ids and for a null cursor. A cursor with no
        // rows gives an empty list instead. The PLAYLIST_FLIPPED_FRAGMENT mapping yields title,
        // artist and song count.
        ArrayList<SongDetailListModel> arrSongList = cursorSongDetails != null ? getSongList(cursorSongDetails, FragmentType.PLAYLIST_FLIPPED_FRAGMENT) : null;
        if (cursorSongDetails != null)
            cursorSongDetails.close();
        return arrSongList;
    }

    /**
     * return the song queue details for a particular song details
     * used to put song into queue table
     *
     * @param songDetails to be enqueued
     * @return SongQueue equivalent od song enqueued
     */
    public SongQueueDetails getSongQueueDetails(SongDetails songDetails) {

        // Copies field by field into a new queue entity. The song's LocalCopyPath goes into
        // setLocationCopyPath and its Id into setSongId.
        SongQueueDetails songQueueDetails = new SongQueueDetails();
        songQueueDetails.setSongTitle(songDetails.getSongTitle());
        songQueueDetails.setAlbumName(songDetails.getSongAlbum());
        songQueueDetails.setArtistName(songDetails.getSongArtist());
        songQueueDetails.setAlbumArtistName(songDetails.getSongAlbumArtist());
        songQueueDetails.setAlbumArtPath(songDetails.getSongAlbumArtPath());
        songQueueDetails.setDuration(songDetails.getSongDuration());
        songQueueDetails.setFilePath(songDetails.getSongFilePath());
        songQueueDetails.setGenre(songDetails.getSongGenre());
        songQueueDetails.setSongId(songDetails.getId());
        songQueueDetails.setSongSource(songDetails.getSongSource());
        songQueueDetails.setLocationCopyPath(songDetails.getLocalCopyPath());

        return songQueueDetails;
    }

    @Nullable
    public SongQueueDetails getSongQueueDetails(Context context, long songId) {
        // Filters on the primary key, so at most one row comes back.
        SongDetailsDao songDetailsDao = ((ApplicationContext) context.getApplicationContext()).getmDaoSession().getSongDetailsDao();
        ArrayList<SongDetails> arrSongDetails = (ArrayList) songDetailsDao.queryBuilder()
                .where(SongDetailsDao.Properties.Id.eq(songId)).list();


        // Returns the first match converted to a queue entity, or null when no song has that id.
        return arrSongDetails != null && arrSongDetails.size() > 0 ? getSongQueueDetails(arrSongDetails.get(0)) : null;
    }

    /**
     * Returns an arraylist of {@link SongQueueDetails} inlcuding all the songs in the current table
     *
     * @return The ArrayList of {@link SongQueueDetails}
     */
    @Nullable
    public ArrayList<SongQueueDetails> getSongQueueNew(Context context) {

        // The cursor source is chosen by getSongsQueueRaw from the stored fragment type, not by
        // anything passed here.
        Cursor cursorSongDetails = getSongsQueueRaw(context);
        ArrayList<SongQueueDetails> list = null;
        // A null cursor returns null. A cursor with no rows returns an empty list. Callers need to
        // handle both.
        if (cursorSongDetails != null) {
            list = new ArrayList<>();
            if (cursorSongDetails.moveToFirst()) {
                do {
                    SongQueueDetails songQueueDetails = new SongQueueDetails();
                    // The columns mirror getSongQueueDetails(SongDetails), so queue entries from
                    // either path carry the same fields.
                    songQueueDetails.setSongTitle(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongTitle.columnName)));
                    songQueueDetails.setAlbumName(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbum.columnName)));
                    songQueueDetails.setArtistName(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongArtist.columnName)));
                    songQueueDetails.setAlbumArtistName(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbumArtist.columnName)));
                    songQueueDetails.setAlbumArtPath(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongAlbumArtPath.columnName)));
                    songQueueDetails.setDuration(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongDuration.columnName)));
                    songQueueDetails.setFilePath(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongFilePath.columnName)));
                    songQueueDetails.setGenre(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongGenre.columnName)));
                    songQueueDetails.setSongId(cursorSongDetails.getLong(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.Id.columnName)));
                    songQueueDetails.setSongSource(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.SongSource.columnName)));
                    songQueueDetails.setLocationCopyPath(cursorSongDetails.getString(cursorSongDetails.getColumnIndex(SongDetailsDao.Properties.LocalCopyPath.columnName)));

                    list.add(songQueueDetails);
                } while (cursorSongDetails.moveToNext());
            }
            // Closed after the loop in both the empty and non-empty cases. This method owns the
            // cursor it fetched.
            cursorSongDetails.close();
        }

        return list;
    }

    /**
     * Returns the list of all the playlists from DB
     *
     * @return The list of {@link PlayListSummary}
     */
    public ArrayList<PlayListSummary> getAllPlayLists(Context context) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListSummaryDao playListSummaryDao = applicationContext.getmDaoSession().getPlayListSummaryDao();

        // Returns every playlist row, with no filter or ordering given. The cast assumes list()
        // yields an ArrayList.
        return (ArrayList<PlayListSummary>) playListSummaryDao.queryBuilder().list();
    }

    /**
     * Returns the album art path of the album having the song.
     */
    public String getSongAlbumArtPath(int id, Context context) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        SongDetailsDao songDetailsDao = applicationContext.getmDaoSession().getSongDetailsDao();
        List<SongDetails> songDetailsList = songDetailsDao.queryBuilder().where(SongDetailsDao.Properties.Id.eq(id)).list();
        // Precondition: the id must match a stored song. An empty result makes get(0) throw
        // IndexOutOfBoundsException.
        return songDetailsList.get(0).getSongAlbumArtPath();
    }

    /**
     * Returns the arraylist of Songs addable to the queue according to fragmentid and filter string
     *
     * @param strFilter  keyword to be searched in the relevant qualifier column
     */
    public ArrayList<SongQueueDetails> getAddToQueueList(FragmentType fragmentId, Context context, String strFilter) {
        // The FragmentUtils add and remove calls bracket the fetch in this order. getSongQueueNew
        // reads through getSongsQueueRaw, which picks its cursor from the stored fragment type,
        // not from fragmentId.
        FragmentUtils.addWhereClause(context, fragmentId, strFilter);
        ArrayList<SongQueueDetails> arrSongListModels = getSongQueueNew(context);
        // remove whereClause so that it dont affect future queries
        FragmentUtils.removeWhereCluase(context, fragmentId);

        return arrSongListModels;
    }

    /**
     * Adds the playlist to DB
     *
     * @param strPlaylistName Name of the playlist
     * @param strPlaylistDesc shortdescription of the palylist
     */
    public void addPlaylist(Context context, String strPlaylistName, String strPlaylistDesc) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListSummaryDao playListSummaryDao = applicationContext.getmDaoSession().getPlayListSummaryDao();

        // The key is passed as null, so SQLite assigns a new key when the row is inserted.
        PlayListSummary playListSummary = new PlayListSummary(null, strPlaylistName, strPlaylistDesc);
        playListSummaryDao.insert(playListSummary);
    }

    public void editPlaylist(Context context, long playListId, String strPlaylistName, String strPlaylistDesc) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListSummaryDao playListSummaryDao = applicationContext.getmDaoSession().getPlayListSummaryDao();

        PlayListSummary playListSummary = new PlayListSummary(playListId, strPlaylistName, strPlaylistDesc);
        // insertOrReplace is keyed by playListId. An existing playlist has its whole row replaced
        // with the new name and description. An id with no row inserts a new playlist under that
        // id.
        playListSummaryDao.insertOrReplace(playListSummary);
    }

    public PlayListSummary getPlaylist(Context context, long playlistId) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListSummaryDao playListSummaryDao = applicationContext.getmDaoSession().getPlayListSummaryDao();

        // Looks up by primary key, so at most one row matches.
        ArrayList<PlayListSummary> playListSummaries = (ArrayList) playListSummaryDao.queryBuilder().where(PlayListSummaryDao.Properties.Id.eq(playlistId)).list();

        // Returns the matching playlist, or null when none has that id.
        return playListSummaries != null && playListSummaries.size() > 0 ? playListSummaries.get(0) : null;
    }

    /**
     * Adds the song to the specified playlist in db
     */
    public void addToPlaylist(Context context, int playListId, int songId, String songAlbumArtPath) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao();

        // Looks for an existing entry pairing this playlist with this song.
        List<PlayListDetails> playListDetailsList = playListDetailsDao.queryBuilder()
                .where(PlayListDetailsDao.Properties.PlayListId.eq(playListId), PlayListDetailsDao.Properties.SongId.eq(songId))
                .list();

        // Inserts only when no such pair exists, so this method never adds a song to the same
        // playlist twice. A second call with the same ids just logs.
        if (playListDetailsList.size() == 0) {
            PlayListDetails playListDetails = new PlayListDetails(null, playListId, songId, songAlbumArtPath, "");
            playListDetailsDao.insert(playListDetails);
        } else {
            Log.d("Song already in playli", "Playlist already ave song");
        }
    }

    /**
     * Safely adds the bulk playlist song enteries
     */
    public void addToPlaylist(Context context, int playListId, ArrayList<Integer> arrSongIds, ArrayList<String> arrSongAlbumArtPaths) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao();

        // The two lists are parallel: the art path for arrSongIds.get(pos) is read at the same
        // pos. arrSongAlbumArtPaths therefore needs at least arrSongIds.size() entries.
        int maxPos = arrSongIds.size();
        for (int pos = 0; pos < maxPos; pos++) {
            // The lookup runs against the table on each pass, including rows inserted earlier in
            // this loop. For example, ids [3, 5, 3] give inserts for 3 and 5, and the second 3 is
            // skipped.
            List<PlayListDetails> playListDetailsList = playListDetailsDao.queryBuilder()
                    .where(PlayListDetailsDao.Properties.PlayListId.eq(playListId), PlayListDetailsDao.Properties.SongId.eq(arrSongIds.get(pos)))
                    .list();

            if (playListDetailsList.size() == 0) {
                PlayListDetails playListDetails = new PlayListDetails(null, playListId
                        , arrSongIds.get(pos), arrSongAlbumArtPaths.get(pos), "");
                playListDetailsDao.insert(playListDetails);
            } else {
                Log.d("Song already in plalist", "Playlist already ave song");
            }
        }
    }

    /**
     * Deletes the given playlist from the table, also deletes all the enteries in playEntrydetails for the playlist
     */
    public void deletePlaylist(Context context, PlayListSummary playListSummary) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListSummaryDao playListSummaryDao = applicationContext.getmDaoSession().getPlayListSummaryDao();
        // The summary is removed first. The entry query below uses the id from the passed object,
        // so it still finds the entries after the summary row is gone.
        playListSummaryDao.deleteByKey(playListSummary.getId());

        Log.d("id", "" + playListSummary.getId());

        // delete all the song details for the playlist also
        PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao();

        // Collects every entry row of this playlist across all songs.
        ArrayList<PlayListDetails> playListDetails = (ArrayList<PlayListDetails>) playListDetailsDao.queryBuilder()
                .where(PlayListDetailsDao.Properties.PlayListId.eq(playListSummary.getId()))
                .list();

        // A playlist with no entries skips the loop, leaving only the summary deletion.
        if (playListDetails != null && playListDetails.size() > 0) {

            int maxPos = playListDetails.size();
            for (int pos = 0; pos < maxPos; pos++) {
                // Each entry is deleted by its own key, one delete per row. For example, a
                // playlist holding four songs issues four deletes.
                playListDetailsDao.deleteByKey(playListDetails.get(pos).getId());
                Log.d("Delet songs in playlist", playListDetails.get(pos).getPlayListId() + "AND " + playListDetails.get(pos).getSongId());
            }
        }

        // Counts the whole entry table across all playlists, not only what is left of this one.
        Log.d("Playlistdetails count", "" + playListDetailsDao.count());
    }

    /**
     * Removes the entry of the song form playlist, takes the entry of the song, i.e. {@link PlayListDetails}
     */
    public void removeFromPlayList(Context context, PlayListDetails playListDetails) {
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao();
        // Deletes by the entity's key, so the passed object must carry the id of a stored row,
        // such as one returned by getPlaylistDetails.
        playListDetailsDao.delete(playListDetails);
    }

    public PlayListDetails getPlaylistDetails(Context context, int playListId, int songId) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        PlayListDetailsDao playListDetailsDao = applicationContext.getmDaoSession().getPlayListDetailsDao();

        // Matches on both playlist and song. addToPlaylist keeps this pair unique, so at most one
        // row is expected.
        ArrayList<PlayListDetails> arrPlayListDetails = (ArrayList) playListDetailsDao.queryBuilder()
                .where(PlayListDetailsDao.Properties.PlayListId.eq(playListId), PlayListDetailsDao.Properties.SongId.eq(songId))
                .list();
        // Returns the entry, or null when the song is not in that playlist.
        return arrPlayListDetails != null && arrPlayListDetails.size() > 0 ? arrPlayListDetails.get(0) : null;
    }

    public ArrayList<PlayListDetails> getPlaylistDetails(Context context, int playListId) {
        // Delegates to the fetch helper, with no null or empty handling of its own.
        return mDatabaseFetchQueries.getPlaylistDetails(context, playListId);
    }

    /**
     * Returns arraylist of all the presets in the database
     */
    public ArrayList<EqPresets> getAllEqPresets(Context context) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        EqPresetsDao eqPresetsDao = applicationContext.getmDaoSession().getEqPresetsDao();
        // Returns every stored preset, with no filter or ordering.
        ArrayList<EqPresets> arrEqPresets = (ArrayList<EqPresets>) eqPresetsDao.queryBuilder().list();

        return arrEqPresets;
    }

    /**
     * Addes a new EQ Preset to the db, such that we can retrive afterwards
     */
    public void addEqPreset(Context context, EqPresets eqPresets) {

        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        EqPresetsDao eqPresetsDao = applicationContext.getmDaoSession().getEqPresetsDao();
        // Inserted as given, with no check for an existing preset of the same name.
        eqPresetsDao.insert(eqPresets);
    }

    @Nullable
    public Cursor getSongsQueueRaw(Context context) {
        // The fragment type comes from the application's stored state, so the result depends on
        // which screen last set it.
        FragmentType fragmentType = ((ApplicationContext) context.getApplicationContext()).getmFragmentType();

        Cursor cursorSongDetails;
        // Playlist detail screens read through the playlist overload that takes no id list. Every
        // other fragment type reads the full searchable song cursor.
        if (fragmentType == FragmentType.PLAYLIST_FLIPPED_FRAGMENT)
            cursorSongDetails = mDatabaseFetchQueries.getSongsInPlaylist(context);
        else
            cursorSongDetails = mDatabaseFetchQueries.getAllSongsSearchable(context);

        // The cursor is returned open, and the caller must close it, as getSongQueueNew does.
        return cursorSongDetails;
    }
}
