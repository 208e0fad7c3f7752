// Stand-in for Android's media provider (authority "media", the provider behind MediaStore), for
// Robolectric, which has none. It answers only the audio URIs, columns and selections the app uses,
// from an in-memory SQLite database that runs and tests fill through insert().
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Tables and views carry MediaStore's column names: audio_meta (inserted songs), artists and
 * albums (one row per artist name, and per album name within one album artist or folder),
 * audio_genres and audio_genres_map. The views audio, album_info, artist_info and
 * audio_genres_members join them for queries. Inserting a song into Audio.Media takes artist,
 * album and, in place of the scanner's album art, an optional album_art file path; the song gets
 * its artist_id and album_id from those.
 */
public class MediaProvider extends ContentProvider {

    private static final int AUDIO = 0, AUDIO_ID = 1, ALBUMS = 2, ARTISTS = 3, GENRES = 4,
            MEMBERS = 5, ALBUM_ART = 6;

    /** Tables read by query(), by match code. */
    private static final String[] QUERY_TABLES = { "audio", "audio", "album_info", "artist_info",
            "audio_genres", "audio_genres_members" };

    /** Tables written by insert() and delete(), by match code. */
    private static final String[] WRITE_TABLES = { "audio_meta", "audio_meta", "albums", "artists",
            "audio_genres", "audio_genres_map" };

    /** Cursors watch the whole volume, so any change reloads every list (songs, albums, genres). */
    private static final Uri VOLUME = Uri.parse("content://media/external");

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/genres", GENRES);
        MATCHER.addURI("media", "external/audio/genres/#/members", MEMBERS);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, title TEXT, mime_type TEXT, duration INTEGER,"
                    + " track INTEGER, year INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " is_music INTEGER DEFAULT 1, album_artist TEXT, artist_id INTEGER,"
                    + " album_id INTEGER)",
            "CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT)",
            "CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT, album_key TEXT,"
                    + " album TEXT, album_art TEXT)",
            "CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER, genre_id INTEGER)",
            "CREATE TRIGGER audio_meta_cleanup DELETE ON audio_meta"
                    + " BEGIN DELETE FROM audio_genres_map WHERE audio_id = old._id; END",
            "CREATE VIEW audio AS SELECT audio_meta.*, artist, album FROM audio_meta"
                    + " LEFT JOIN artists USING (artist_id) LEFT JOIN albums USING (album_id)",
            "CREATE VIEW album_info AS SELECT album_id AS _id, audio.album AS album, album_art,"
                    + " artist, COUNT(*) AS numsongs FROM audio JOIN albums USING (album_id)"
                    + " WHERE is_music != 0 GROUP BY album_id",
            "CREATE VIEW artist_info AS SELECT artist_id AS _id, artist,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                    + " FROM audio WHERE is_music != 0 GROUP BY artist_id",
            "CREATE VIEW audio_genres_members AS SELECT audio.*, audio_id, genre_id"
                    + " FROM audio_genres_map JOIN audio ON audio._id = audio_id" };

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory.
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(QUERY_TABLES[match]);
        // The builder wraps the caller's selection in parentheses after this id clause, which
        // MusicUtils relies on to slip in ") GROUP BY (album".
        String idWhere = idWhere(match);
        if (idWhere != null) {
            qb.appendWhere(idWhere);
            selectionArgs = withId(uri, selectionArgs);
        }
        Cursor cursor = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), VOLUME);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        if (match == AUDIO) {
            String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
            String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
            String art = row.getAsString(MediaStore.Audio.Albums.ALBUM_ART);
            String albumArtist = row.getAsString("album_artist");
            String data = row.getAsString(MediaStore.Audio.Media.DATA);
            row.remove(MediaStore.Audio.Media.ARTIST);
            row.remove(MediaStore.Audio.Media.ALBUM);
            row.remove(MediaStore.Audio.Albums.ALBUM_ART);
            artist = artist != null ? artist : MediaStore.UNKNOWN_STRING;
            album = album != null ? album : MediaStore.UNKNOWN_STRING;

            ContentValues artistRow = new ContentValues();
            artistRow.put("artist", artist);
            row.put("artist_id", idFor("artists", "artist_id", "artist", artist, artistRow));

            // Like the media scanner: one album per name and album artist, or per name and folder.
            String key = album + "\n" + (albumArtist != null ? albumArtist
                    : data == null ? "" : data.substring(0, Math.max(0, data.lastIndexOf('/'))));
            ContentValues albumRow = new ContentValues();
            albumRow.put("album_key", key);
            albumRow.put("album", album);
            long albumId = idFor("albums", "album_id", "album_key", key, albumRow);
            if (art != null) {
                ContentValues artRow = new ContentValues();
                artRow.put("album_art", art);
                mDb.update("albums", artRow, "album_id=?", new String[] { String.valueOf(albumId) });
            }
            row.put("album_id", albumId);
        } else if (match == MEMBERS) {
            row.put("genre_id", uri.getPathSegments().get(3));
        }
        long id = mDb.insert(WRITE_TABLES[match], null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String idWhere = idWhere(match);
        if (idWhere != null) {
            selection = TextUtils.isEmpty(selection) ? idWhere
                    : idWhere + " AND (" + selection + ")";
            selectionArgs = withId(uri, selectionArgs);
        }
        int count = mDb.delete(WRITE_TABLES[match], selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Album art: the file an inserted song named for its album, or FileNotFoundException. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art opens here, whereas Android's media provider also opens the files of its
        // media rows.
        if (MATCHER.match(uri) == ALBUM_ART) {
            Cursor cursor = mDb.query("albums", new String[] { "album_art" },
                    "album_id=? AND album_art IS NOT NULL",
                    new String[] { uri.getLastPathSegment() }, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                            ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } finally {
                cursor.close();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider returns a MIME type for the audio
        // URIs it knows.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, whereas Android's media provider updates the matching rows.
        throw new UnsupportedOperationException("update " + uri);
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match == ALBUM_ART) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The where clause an id in the URI adds: the song's own id, or the genre of the members. */
    private static String idWhere(int match) {
        return match == AUDIO_ID ? "_id=?" : match == MEMBERS ? "genre_id=?" : null;
    }

    /** The URI's id as first argument, binding the placeholder of idWhere. */
    private static String[] withId(Uri uri, String[] selectionArgs) {
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getPathSegments().get(3);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /** The id of the row whose keyColumn equals key, inserting row first if there is none. */
    private long idFor(String table, String idColumn, String keyColumn, String key,
            ContentValues row) {
        Cursor cursor = mDb.query(table, new String[] { idColumn }, keyColumn + "=?",
                new String[] { key }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        return mDb.insert(table, null, row);
    }
}
