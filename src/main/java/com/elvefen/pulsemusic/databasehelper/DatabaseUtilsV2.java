/*
 * Stores a music player's playlists, the songs in each playlist, a saved play queue of song ids
 * and equalizer presets in one SQLite database. Nearly every public method opens the database
 * through the helper, runs its query or write, and closes it before returning. A playlist is
 * linked to its songs only through the playlist_id column of playlist_details, so code that
 * removes a playlist has to remove its detail rows too. commitQueue is the exception to the
 * open-and-close pattern: it hands an open database to a background task, which rewrites the queue
 * and then reports start and stop to a listener.
 */
package com.elvefen.pulsemusic.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.elvefen.pulsemusic.databasehelper.Model.PlaylistDetailsModel;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.helper.EqPreset;
import com.elvefen.pulsemusic.utility.DbUpdating;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to manage PulseMusic App Database creation and version management.
 * <p>
 * This Databse contains tables for, Playlist, Playlist Details, Songs Queue, and Equalizer Settings.
 * </p>
 */

public class DatabaseUtilsV2 extends SQLiteOpenHelper {

    /**
     * Database Name.
     */
    public static final String DATABASE_NAME = "pulseDatabase";

    /**
     * Database Version.
     */
    public static final int DATABASE_VERSION = 1;


    /**
     * Tag used for every Log.d message written by this helper.
     */
    public static final String TAG = "PulseDatabase";

    /**
     * Tables Name.
     */
    private interface Tables {
        /**
         * These names are concatenated into the create and drop statements and into every query
         * below, so renaming one changes the table that all of them use.
         */
        String PLAYLIST = "playlist";
        String PLAYLIST_DETAILS = "playlist_details";
        String SONGS_QUEUE = "songs_queue";
        String EQUALIZER = "equalizer";
    }

    /**
     * Every table uses this column as its autoincrement primary key, so ids start at 1 and are
     * never reused.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * Links a playlist_details row to a playlist's _id. No foreign key is declared, so SQLite does
     * not cascade deletes and deletePlaylist removes the detail rows itself.
     */
    public static final String KEY_PLAYLIST_ID = "playlist_id";
    public static final String KEY_SONG_ID = "song_id";
    public static final String KEY_PRESET_NAME = "preset_name";
    /**
     * The five band gains are stored as INTEGER columns and are read back with getShort in
     * getAllEqualizers and getEqualizer.
     */
    public static final String KEY_EQ60HZ = "frequency_60Hz";
    public static final String KEY_EQ230HZ = "frequency_230Hz";
    public static final String KEY_EQ910HZ = "frequency_910Hz";
    public static final String KEY_EQ3KHZ = "frequency_3KHz";
    public static final String KEY_EQ14KHZ = "frequency_14KHz";
    public static final String KEY_VIRTUALIZER = "virtualizer";
    public static final String KEY_BASS_BOOST = "bass_boost";
    public static final String KEY_REVERB_PRESET = "reverb_preset";
    public static final String KEY_ENV_REVERB = "environmental_reverb";
    public static final String KEY_LOUDNESS_ENHANCER = "loudness_enhancer";

    /**
     * Interface for create tables query
     */
    private interface CreateTable {
        /**
         * Column order is _id, name, description. getAllPlaylist and getPlaylist read the columns
         * by position 0, 1 and 2, so reordering them would break those reads.
         */
        String PLAYLIST =
                "CREATE TABLE " + Tables.PLAYLIST + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_NAME + " TEXT, " +
                        KEY_DESCRIPTION + " TEXT" +
                        ")";

        /**
         * Positions are _id at 0, song_id at 1 and playlist_id at 2, and the readers below depend
         * on them. No unique constraint covers (song_id, playlist_id), so adding the same song
         * twice stores two rows.
         */
        String PLAYLIST_DETAILS = "CREATE TABLE " + Tables.PLAYLIST_DETAILS + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_SONG_ID + " INTEGER NOT NULL, " +
                KEY_PLAYLIST_ID + " INTEGER" +
                ")";

        /**
         * Queue position is carried by the autoincrement _id, and the song sits at column 1.
         * song_id is not unique, so one song can occupy several queue rows.
         */
        String SONGS_QUEUE = "CREATE TABLE " + Tables.SONGS_QUEUE + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_SONG_ID + " INTEGER NOT NULL " +
                ")";

        /**
         * The readers depend on this order: preset_name at 1, the five bands at 2 to 6, then
         * virtualizer, bass boost, reverb preset, environmental reverb and loudness enhancer at 7
         * to 11. preset_name is not unique.
         */
        String EQUALIZER = "CREATE TABLE " + Tables.EQUALIZER + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_PRESET_NAME + " TEXT, " +
                KEY_EQ60HZ + " INTEGER, " +
                KEY_EQ230HZ + " INTEGER, " +
                KEY_EQ910HZ + " INTEGER, " +
                KEY_EQ3KHZ + " INTEGER, " +
                KEY_EQ14KHZ + " INTEGER, " +
                KEY_VIRTUALIZER + " INTEGER, " +
                KEY_BASS_BOOST + " INTEGER, " +
                KEY_REVERB_PRESET + " INTEGER, " +
                KEY_ENV_REVERB + " INTEGER, " +
                KEY_LOUDNESS_ENHANCER + " INTEGER " +
                ")";

    }

    /**
     * Database Constructor.
     *
     * @param context Context of calling class.
     */
    public DatabaseUtilsV2(Context context) {
        // The cursor factory is null, so the default cursors are used. Opening a database file
        // that has an older version number triggers onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called, when database created.
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, on the first getWritableDatabase or
        // getReadableDatabase call, and creates all four tables empty.
        db.execSQL(CreateTable.PLAYLIST);
        db.execSQL(CreateTable.PLAYLIST_DETAILS);
        db.execSQL(CreateTable.SONGS_QUEUE);
        db.execSQL(CreateTable.EQUALIZER);
    }

    /**
     * Called, when the database version is upgraded. Drops all tables and recreates them.
     *
     * @param db
     * @param oldVersion Older Version of Database
     * @param newVersion Latest Version of Database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every table, including playlists, the saved queue and
        // presets added by the user.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PLAYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PLAYLIST_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.SONGS_QUEUE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.EQUALIZER);
        // Recreates the empty schema. Presets are not seeded here, so they come back only if
        // addInitialEqualizerPresets is called again.
        onCreate(db);
    }

    /**
     * Create a new Playlist.
     *
     * @param playlistName        Playlist Name.
     * @param playlistDescription Playlist Description.
     */
    public void createPlaylist(String playlistName, String playlistDescription) {
        // The database is opened per call and closed in finally, so the close happens even when
        // the insert throws. Synchronizing on the returned object serializes writers that receive
        // the same instance.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            synchronized (db) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, playlistName);
                values.put(KEY_DESCRIPTION, playlistDescription);
                // The new _id comes from autoincrement. insert returns -1 on a failed write rather
                // than throwing, and that value is not checked here.
                db.insert(Tables.PLAYLIST, null, values);
            }
        } catch (Exception ce) {
            Log.d(TAG, "createPlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Update Playlist Details.
     *
     * @param playlistId          Id of Playlist want to update.
     * @param playlistName        update Playlist Name.
     * @param playlistDescription Update Playlist Description;
     */
    public void updatePlaylist(int playlistId, String playlistName, String playlistDescription) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            synchronized (db) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, playlistName);
                values.put(KEY_DESCRIPTION, playlistDescription);
                // Matches on _id. An unknown id updates zero rows and raises no error.
                db.update(Tables.PLAYLIST, values, KEY_ID + " =? ",
                        new String[]{String.valueOf(playlistId)});
            }
        } catch (Exception ce) {
            Log.d(TAG, "updatePlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Delete Playlist and its dependencies from database.
     *
     * @param playlistId Playlist ID, Want To delete.
     */
    public void deletePlaylist(int playlistId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            synchronized (db) {
                // The playlist row is deleted first and its detail rows second. The two deletes
                // run as separate statements, not as one transaction.
                db.delete(Tables.PLAYLIST, KEY_ID + " =? ",
                        new String[]{String.valueOf(playlistId)});
                db.delete(Tables.PLAYLIST_DETAILS, KEY_PLAYLIST_ID + " =? ",
                        new String[]{String.valueOf(playlistId)});
            }
        } catch (Exception ce) {
            Log.d(TAG, "deletePlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Add Songs to Playlist of given id.
     *
     * @param playlistId Playlist Id.
     * @param songIds    Songs ID.
     */
    public void addToPlaylist(int playlistId, List<Integer> songIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A single ContentValues is reused for every row. Both keys are overwritten on each
            // pass, so each insert carries the current song. An empty list inserts nothing.
            ContentValues values = new ContentValues();
            synchronized (db) {
                for (int i = 0; i < songIds.size(); i++) {
                    values.put(KEY_PLAYLIST_ID, playlistId);
                    values.put(KEY_SONG_ID, songIds.get(i));
                    db.insert(Tables.PLAYLIST_DETAILS, null, values);
                }
            }
        } catch (Exception ce) {
            Log.d(TAG, "deletePlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Delete a song form Playlist of given id.
     *
     * @param playlistId Playlist ID.
     * @param song_id    Song Id.
     * @return boolean Return True if operation executed successfully otherwise return false.
     */
    public boolean removeFromPlaylist(int playlistId, int song_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int numOfRowAffected = 0;
        try {
            synchronized (db) {
                // Deletes every row that holds this pair. If a song was added twice to the same
                // playlist, both entries go.
                numOfRowAffected = db.delete(Tables.PLAYLIST_DETAILS, KEY_PLAYLIST_ID + " =?  AND " + KEY_SONG_ID + " =? ",
                        new String[]{String.valueOf(playlistId), String.valueOf(song_id)});
            }
        } catch (Exception ce) {
            Log.d(TAG, "removeFromPlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }
        // True only when at least one row was removed. An exception leaves the count at 0, so a
        // failed delete also returns false.
        return numOfRowAffected > 0 ? true : false;
    }


    /**
     * Delete a Song from all PLaylist, when song is deleted from Device
     *
     * @param songId ID of song, want to delete.
     * @return boolean.
     */
    public boolean removeFromPlaylist(int songId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int numOfRowAffected = 0;
        try {
            synchronized (db) {
                // Matches song_id alone, so the song is removed from every playlist it belongs to.
                numOfRowAffected = db.delete(Tables.PLAYLIST_DETAILS, KEY_SONG_ID + " =? ",
                        new String[]{String.valueOf(songId)});
            }
        } catch (Exception ce) {
            Log.d(TAG, "removeFromPlaylist: " + ce.getMessage());
        } finally {
            db.close();
        }
        return numOfRowAffected > 0 ? true : false;
    }

    /**
     * Get List of All Playlists.
     *
     * @return List<PlaylistModel>
     */
    public List<PlaylistModel> getAllPlaylist() {
        List<PlaylistModel> playlistList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * returns the columns in CREATE order, which the index-based getters below rely
        // on. An empty table yields an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + Tables.PLAYLIST, null);
        if (cursor.moveToFirst()) {
            do {
                PlaylistModel playlistModel = new PlaylistModel();
                playlistModel.setId(cursor.getInt(0));
                playlistModel.setName(cursor.getString(1));
                playlistModel.setDescription(cursor.getString(2));
                playlistList.add(playlistModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playlistList;
    }

    /**
     * Get Playlist Details by ID, from Database.
     *
     * @param playlist_id Playlist ID.
     * @return Playlist object.
     */
    public PlaylistModel getPlaylist(int playlist_id) {
        // When no row matches, the returned model is the blank new instance, not null. Only the
        // name and description are copied from the row.
        PlaylistModel playlistModel = new PlaylistModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(Tables.PLAYLIST, null, KEY_ID + " =? ",
                new String[]{String.valueOf(playlist_id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                playlistModel.setName(cursor.getString(1));
                playlistModel.setDescription(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playlistModel;
    }

    /**
     * Read List of all playlist Ids in which given song is resides.
     *
     * @param song_id Song ID.
     * @return List of Playlist In Which song resides.
     */
    public List<Integer> getPlaylistFromSong(int song_id) {
        List<Integer> playlistList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(Tables.PLAYLIST_DETAILS, null, KEY_SONG_ID + " =? ",
                new String[]{String.valueOf(song_id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 2 is playlist_id. It is read as a string and parsed to an int. The method
                // returns one entry per membership row, so a song stored twice in a playlist lists
                // that playlist twice.
                playlistList.add(Integer.parseInt(cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playlistList;
    }

    /**
     * Get the song entries of a Playlist of given id.
     *
     * @param playlistId Playlist ID from which songs details want to read.
     * @return List of entries (id, song id, playlist id) that reside in this playlist.
     */
    public List<PlaylistDetailsModel> getPlaylistDetails(int playlistId) {
        List<PlaylistDetailsModel> playlistModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(Tables.PLAYLIST_DETAILS, null, KEY_PLAYLIST_ID + " =? ",
                new String[]{String.valueOf(playlistId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                PlaylistDetailsModel model = new PlaylistDetailsModel();
                // Columns 0, 1 and 2 map to _id, song_id and playlist_id, each read as a string
                // and parsed with Integer.parseInt.
                model.setId(Integer.parseInt(cursor.getString(0)));
                model.setSongId(Integer.parseInt(cursor.getString(1)));
                model.setPlaylistId(Integer.parseInt(cursor.getString(2)));
                playlistModels.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playlistModels;
    }


    /**
     * Retrieve Songs Stored As a Queue
     *
     * @return ArrayList of song ids in stored order.
     */
    public ArrayList<Integer> retrieveQueue() {
        ArrayList<Integer> freshQueue = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Tables.SONGS_QUEUE, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is song_id. The row's _id is not returned, so callers get only the song
                // sequence.
                freshQueue.add(cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return freshQueue;
    }

    /**
     * Swap Two Songs of Queue.
     *
     * @param song1Key key of song1 which want to swap.
     * @param song2Key key of song2 which want to swap.
     */
    public void swapToQueue(int song1Key, int song2Key) {
        // Both keys start at 0. If a song is not found in the queue its key stays 0, and the
        // matching UPDATE targets _id 0, which autoincrement never assigns, so that half of the
        // swap changes no row.
        int primaryKeyOfSong1 = 0;
        int primaryKeyOfSong2 = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (db) {
            // When several queue rows hold this song, the loop keeps the _id of the last row the
            // cursor returns.
            String qselect = "SELECT * FROM " + Tables.SONGS_QUEUE + " WHERE " + KEY_SONG_ID + " = " + song1Key;
            Cursor cursor = db.rawQuery(qselect, null);
            Log.d(TAG, "qselect: " + qselect);
            if (cursor.moveToFirst()) {
                do {
                    primaryKeyOfSong1 = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    Log.d(TAG, "primaryKeyOfSong1: " + primaryKeyOfSong1);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Both lookups run before either update. After the first update, song2 would appear in
            // two rows, and a lookup done then could pick the wrong one.
            String qselect2 = "SELECT * FROM " + Tables.SONGS_QUEUE + " WHERE " + KEY_SONG_ID + " = " + song2Key;
            Cursor cursor2 = db.rawQuery(qselect2, null);
            Log.d(TAG, "qselect2: " + qselect2);
            if (cursor2.moveToFirst()) {
                do {
                    primaryKeyOfSong2 = cursor2.getInt(cursor2.getColumnIndex(KEY_ID));
                    Log.d(TAG, "primaryKeyOfSong1: " + primaryKeyOfSong2);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
            // The swap rewrites song_id in place rather than moving rows, so _id order, and with
            // it the queue order, is kept. For example, rows (_id 3, song 40) and (_id 7, song 12)
            // with swapToQueue(40, 12) become (3, 12) and (7, 40).
            String qupdate = "UPDATE " + Tables.SONGS_QUEUE + " SET " + KEY_SONG_ID + " = " + song2Key + " WHERE " + KEY_ID + " = " + primaryKeyOfSong1;
            db.execSQL(qupdate);
            Log.d(TAG, "qupdate: " + qupdate);
            String qupdate2 = "UPDATE " + Tables.SONGS_QUEUE + " SET " + KEY_SONG_ID + " = " + song1Key + " WHERE " + KEY_ID + " = " + primaryKeyOfSong2;
            db.execSQL(qupdate2);
            Log.d(TAG, "qupdate2: " + qupdate2);
        }
        db.close();
        Log.d(TAG, "swapToQueue:Pkey " + primaryKeyOfSong1 + " " + primaryKeyOfSong2);
        Log.d(TAG, "swapToQueue:Skey " + song1Key + " " + song2Key);
    }

    /**
     * Delete all Earlier sotred Songs and then Initialize Songa Queue with given Songs List.
     *
     * @param activeQueue Queue want to save in database.
     */
    public void commitQueue(List<Integer> activeQueue, DbUpdating listner) {
        // The database is opened on the calling thread and handed to the task with a reference of
        // its own, which the task closes when the background work ends. The helper then lets go of
        // it, so the other methods open and close their own database and never this task's.
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();
        close();
        // The write happens on the task's background thread, and this method returns before it
        // finishes. A retrieveQueue call made right after can still see the old rows until the
        // listener's dbUpdateStops fires.
        new CommitQueueAsync(db, activeQueue, listner).execute();
    }

    /**
     * Async task to commit queue.
     */
    public class CommitQueueAsync extends AsyncTask<String, String, String> {
        /**
         * The database, the song list and the listener are fixed at construction. The task owns
         * the reference that commitQueue acquired.
         */
        SQLiteDatabase db = null;
        List<Integer> songIds = null;
        DbUpdating listner;

        CommitQueueAsync(SQLiteDatabase activeDatabase, List<Integer> songList, DbUpdating progressUpdatingListner) {
            db = activeDatabase;
            songIds = songList;
            // A null listener leaves the field null, and every callback checks for that before
            // calling it.
            if (progressUpdatingListner != null)
                listner = progressUpdatingListner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // AsyncTask runs this on the thread that called execute, before doInBackground starts.
            if (listner != null)
                listner.dbUpdateStart();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                synchronized (db) {
                    // Clearing and refilling the table replaces the whole saved queue. A null or
                    // empty list therefore leaves the queue empty. Each insert commits on its own
                    // because there is no enclosing transaction.
                    db.execSQL("DELETE FROM " + Tables.SONGS_QUEUE);
                    ContentValues values = new ContentValues();
                    if (songIds != null) {
                        if (songIds.size() != 0) {
                            for (int i = 0; i < songIds.size(); i++) {
                                // The reused ContentValues has its single key overwritten on each
                                // pass, so rows are inserted in list order and receive rising _id
                                // values, which keeps the queue's order.
                                values.put(KEY_SONG_ID, songIds.get(i));
                                db.insert(Tables.SONGS_QUEUE, null, values);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: " + e.getMessage());
            } finally {
                // Releases the reference acquired in commitQueue, whether or not the write threw.
                db.close();
            }

            // The String result is not used. onPostExecute receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after doInBackground returns. Because exceptions are caught and logged there,
            // the listener is told the update stopped even when the write failed.
            if (listner != null)
                listner.dbUpdateStops();
        }
    }

    /* Methods for Equalizer*************************/
    public void addInitialEqualizerPresets() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Seeds sixteen named presets, each through initEqualizer on this one open database.
            // The long passed first to each EqPreset is not written, because initEqualizer stores
            // no id and _id is autoincremented. Calling this method again inserts the set a second
            // time, since preset_name is not unique. If one insert throws, seeding stops there,
            // the earlier presets stay, and the database is still closed.
            initEqualizer(db, new EqPreset(0L, "Flat", (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(1L, "Bass Only", (short) 15, (short) 15, (short) 00, (short) 00, (short) 15, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(2L, "Treble Only", (short) 00, (short) 00, (short) 15, (short) 15, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(3L, "Rock", (short) 00, (short) 02, (short) 01, (short) 04, (short) 07, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(4L, "Grunge", (short) -03, (short) 02, (short) 03, (short) 02, (short) -04, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(5L, "Metal", (short) -04, (short) 00, (short) 00, (short) 8, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(6L, "Dance", (short) -02, (short) 04, (short) 01, (short) 04, (short) 07, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(7L, "Country", (short) 00, (short) 02, (short) 04, (short) 03, (short) 04, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(8L, "Jazz", (short) 00, (short) 02, (short) 02, (short) 01, (short) 04, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(9L, "Speech", (short) -02, (short) 01, (short) -02, (short) -01, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(10L, "Classical", (short) 00, (short) 02, (short) 00, (short) 01, (short) 02, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(11L, "Blues", (short) 00, (short) 03, (short) 04, (short) 02, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(12L, "Opera", (short) 00, (short) 03, (short) 04, (short) 8, (short) 02, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(13L, "Swing", (short) -01, (short) 02, (short) 04, (short) 01, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(14L, "Acoustic", (short) 01, (short) 00, (short) 03, (short) 01, (short) -02, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
            initEqualizer(db, new EqPreset(15L, "New Age", (short) 00, (short) -01, (short) 02, (short) 00, (short) 02, (short) 00, (short) 00, (short) 00, (short) 00, (short) 00));
        } catch (Exception ce) {
            Log.d(TAG, "addInitialEqualizerPresets: " + ce.getMessage());
        } finally {
            db.close();
        }

    }

    /**
     * used for initial poplation of equalizer presets
     *
     * @param db
     * @param eqPreset
     */
    private void initEqualizer(SQLiteDatabase db, EqPreset eqPreset) {
        // Copies the preset name and the ten effect values into their columns. This method neither
        // opens nor closes the database: the caller supplies the open instance and closes it
        // afterwards.
        ContentValues values = new ContentValues();
        values.put(KEY_PRESET_NAME, eqPreset.getPresetName());
        values.put(KEY_EQ60HZ, eqPreset.getEq60Hz());
        values.put(KEY_EQ230HZ, eqPreset.getEq230Hz());
        values.put(KEY_EQ910HZ, eqPreset.getEq910Hz());
        values.put(KEY_EQ3KHZ, eqPreset.getEq3kHz());
        values.put(KEY_EQ14KHZ, eqPreset.getEq14kHz());
        values.put(KEY_VIRTUALIZER, eqPreset.getVirtualizer());
        values.put(KEY_BASS_BOOST, eqPreset.getBassBoost());
        values.put(KEY_REVERB_PRESET, eqPreset.getReverbPresets());
        values.put(KEY_ENV_REVERB, eqPreset.getReverbEnv());
        values.put(KEY_LOUDNESS_ENHANCER, eqPreset.getLoudnessEnhancer());
        synchronized (db) {
            db.insert(Tables.EQUALIZER, null, values);
        }
    }

    /**
     * save Eq Presets be user
     *
     * @param eqPreset
     */
    public void addEqualizer(EqPreset eqPreset) {
        // The values are built before the lock is taken, and only the insert runs inside it. A
        // failure is logged and the database is closed in finally.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PRESET_NAME, eqPreset.getPresetName());
        values.put(KEY_EQ60HZ, eqPreset.getEq60Hz());
        values.put(KEY_EQ230HZ, eqPreset.getEq230Hz());
        values.put(KEY_EQ910HZ, eqPreset.getEq910Hz());
        values.put(KEY_EQ3KHZ, eqPreset.getEq3kHz());
        values.put(KEY_EQ14KHZ, eqPreset.getEq14kHz());

        values.put(KEY_VIRTUALIZER, eqPreset.getVirtualizer());
        values.put(KEY_BASS_BOOST, eqPreset.getBassBoost());
        values.put(KEY_REVERB_PRESET, eqPreset.getReverbPresets());
        values.put(KEY_ENV_REVERB, eqPreset.getReverbEnv());
        values.put(KEY_LOUDNESS_ENHANCER, eqPreset.getLoudnessEnhancer());
        try {
            synchronized (db) {
                db.insert(Tables.EQUALIZER, null, values);
            }
        } catch (Exception ce) {
            Log.d(TAG, "addEqualizer: " + ce.getMessage());
        } finally {
            db.close();
        }


    }

    /**
     * Get List of All equalizer Presets from Database.
     *
     * @return List of EqPresets.
     */
    public List<EqPreset> getAllEqualizers() {
        // Returns one EqPreset per row in table-scan order, or an empty list when no presets are
        // stored.
        List<EqPreset> eqList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Tables.EQUALIZER, null);
        if (cursor.moveToFirst()) {
            do {
                EqPreset eqPreset = new EqPreset();
                // Column 0 (_id) is skipped, so the returned presets carry no database id. Callers
                // identify presets by name, as getEqualizer and deleteEqualizer do.
                eqPreset.setPresetName(cursor.getString(1));
                eqPreset.setEq60Hz(cursor.getShort(2));
                eqPreset.setEq230Hz(cursor.getShort(3));
                eqPreset.setEq910Hz(cursor.getShort(4));
                eqPreset.setEq3kHz(cursor.getShort(5));
                eqPreset.setEq14kHz(cursor.getShort(6));

                eqPreset.setVirtualizer(cursor.getShort(7));
                eqPreset.setBassBoost(cursor.getShort(8));
                eqPreset.setReverbPresets(cursor.getShort(9));
                eqPreset.setReverbEnv(cursor.getShort(10));
                eqPreset.setLoudnessEnhancer(cursor.getShort(11));
                eqList.add(eqPreset);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return eqList;
    }

    /**
     * Finds a preset by exact name using SQLite's default case-sensitive comparison. If nothing
     * matches, it returns a blank EqPreset rather than null. If several rows share the name, the
     * last one read wins.
     */
    public EqPreset getEqualizer(String eqPresetName) {
        EqPreset eqPreset = new EqPreset();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(Tables.EQUALIZER, null,
                KEY_PRESET_NAME + " =? ", new String[]{eqPresetName}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                eqPreset.setPresetName(cursor.getString(1));
                eqPreset.setEq60Hz(cursor.getShort(2));
                eqPreset.setEq230Hz(cursor.getShort(3));
                eqPreset.setEq910Hz(cursor.getShort(4));
                eqPreset.setEq3kHz(cursor.getShort(5));
                eqPreset.setEq14kHz(cursor.getShort(6));
                eqPreset.setVirtualizer(cursor.getShort(7));
                eqPreset.setBassBoost(cursor.getShort(8));
                eqPreset.setReverbPresets(cursor.getShort(9));
                eqPreset.setReverbEnv(cursor.getShort(10));
                eqPreset.setLoudnessEnhancer(cursor.getShort(11));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return eqPreset;
    }

    /**
     * Delete EqPreset by Preset Name.
     *
     * @param presetName
     */
    public void deleteEqualizer(String presetName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this name, including seeded presets. A name that is not stored
        // deletes nothing.
        db.delete(Tables.EQUALIZER, KEY_PRESET_NAME + " =? ", new String[]{presetName});
        db.close();
    }
}
