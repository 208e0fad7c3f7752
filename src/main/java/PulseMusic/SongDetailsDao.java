/*
 * Maps SongDetails objects to the seventeen-column SONG_DETAILS table for greenDAO's AbstractDao.
 * The column list appears four times in parallel: as Property ordinals, in the CREATE TABLE text,
 * as bind indexes and as cursor offsets. The four must stay aligned, with bind index equal to
 * ordinal plus one and cursor index equal to offset plus ordinal. Inserts and updates pass
 * entities through bindValues, and queries and refreshes pass cursor rows through readEntity.
 * updateKeyAfterInsert writes back the rowid SQLite assigns.
 */
package PulseMusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SONG_DETAILS", in the form greenDAO's generator writes it.
 */
public class SongDetailsDao extends AbstractDao<SongDetails, Long> {

    /**
     * Read by the DaoConfig greenDAO builds for this DAO class. It has to match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SONG_DETAILS";

    /**
     * Properties of entity SongDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as primary key. Every other property is a plain String column, so
         * QueryBuilder conditions on them compare text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongTitle = new Property(1, String.class, "songTitle", false, "SONG_TITLE");
        public final static Property SongArtist = new Property(2, String.class, "songArtist", false, "SONG_ARTIST");
        public final static Property SongAlbum = new Property(3, String.class, "songAlbum", false, "SONG_ALBUM");
        public final static Property SongAlbumArtist = new Property(4, String.class, "songAlbumArtist", false, "SONG_ALBUM_ARTIST");
        public final static Property SongGenre = new Property(5, String.class, "songGenre", false, "SONG_GENRE");
        public final static Property SongFilePath = new Property(6, String.class, "songFilePath", false, "SONG_FILE_PATH");
        public final static Property SongAlbumArtPath = new Property(7, String.class, "songAlbumArtPath", false, "SONG_ALBUM_ART_PATH");
        public final static Property SongSource = new Property(8, String.class, "songSource", false, "SONG_SOURCE");
        public final static Property SongDuration = new Property(9, String.class, "songDuration", false, "SONG_DURATION");
        public final static Property SongsCount = new Property(10, String.class, "songsCount", false, "SONGS_COUNT");
        public final static Property AlbumCount = new Property(11, String.class, "albumCount", false, "ALBUM_COUNT");
        public final static Property GenreSongCount = new Property(12, String.class, "genreSongCount", false, "GENRE_SONG_COUNT");
        public final static Property BlacklistStatus = new Property(13, String.class, "blacklistStatus", false, "BLACKLIST_STATUS");
        public final static Property ArtistArtLocation = new Property(14, String.class, "artistArtLocation", false, "ARTIST_ART_LOCATION");
        public final static Property Rating = new Property(15, String.class, "rating", false, "RATING");
        /**
         * LocalCopyPath is last, at ordinal 16. A new column would take ordinal 17, CREATE TABLE
         * position 17, bind index 18 and cursor offset+17.
         */
        public final static Property LocalCopyPath = new Property(16, String.class, "localCopyPath", false, "LOCAL_COPY_PATH");
    };

    public SongDetailsDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds the DAO with this constructor, passing its own cloned config so the
     * identity scope belongs to that session.
     */
    public SongDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every non-key column is TEXT with no NOT NULL or UNIQUE constraint, so two rows may hold
        // the same file path.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SONG_TITLE\" TEXT," + // 1: songTitle
                "\"SONG_ARTIST\" TEXT," + // 2: songArtist
                "\"SONG_ALBUM\" TEXT," + // 3: songAlbum
                "\"SONG_ALBUM_ARTIST\" TEXT," + // 4: songAlbumArtist
                "\"SONG_GENRE\" TEXT," + // 5: songGenre
                "\"SONG_FILE_PATH\" TEXT," + // 6: songFilePath
                "\"SONG_ALBUM_ART_PATH\" TEXT," + // 7: songAlbumArtPath
                "\"SONG_SOURCE\" TEXT," + // 8: songSource
                "\"SONG_DURATION\" TEXT," + // 9: songDuration
                "\"SONGS_COUNT\" TEXT," + // 10: songsCount
                "\"ALBUM_COUNT\" TEXT," + // 11: albumCount
                "\"GENRE_SONG_COUNT\" TEXT," + // 12: genreSongCount
                "\"BLACKLIST_STATUS\" TEXT," + // 13: blacklistStatus
                "\"ARTIST_ART_LOCATION\" TEXT," + // 14: artistArtLocation
                "\"RATING\" TEXT," + // 15: rating
                "\"LOCAL_COPY_PATH\" TEXT);"); // 16: localCopyPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes all song rows. With ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SongDetails entity) {
        // The statement object is reused across entities, so bindings left from the previous song
        // are cleared first. Any field skipped below is then bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the next rowid to the
            // INTEGER PRIMARY KEY. A set id inserts the row with that exact key.
            stmt.bindLong(1, id);
        }

        String songTitle = entity.getSongTitle();
        if (songTitle != null) {
            stmt.bindString(2, songTitle);
        }

        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(3, songArtist);
        }

        String songAlbum = entity.getSongAlbum();
        if (songAlbum != null) {
            stmt.bindString(4, songAlbum);
        }

        String songAlbumArtist = entity.getSongAlbumArtist();
        if (songAlbumArtist != null) {
            stmt.bindString(5, songAlbumArtist);
        }

        String songGenre = entity.getSongGenre();
        if (songGenre != null) {
            stmt.bindString(6, songGenre);
        }

        String songFilePath = entity.getSongFilePath();
        if (songFilePath != null) {
            stmt.bindString(7, songFilePath);
        }

        String songAlbumArtPath = entity.getSongAlbumArtPath();
        if (songAlbumArtPath != null) {
            stmt.bindString(8, songAlbumArtPath);
        }

        String songSource = entity.getSongSource();
        if (songSource != null) {
            // Parameter 9 is property ordinal 8, SONG_SOURCE, the ninth column of the table.
            stmt.bindString(9, songSource);
        }

        String songDuration = entity.getSongDuration();
        if (songDuration != null) {
            stmt.bindString(10, songDuration);
        }

        String songsCount = entity.getSongsCount();
        if (songsCount != null) {
            stmt.bindString(11, songsCount);
        }

        String albumCount = entity.getAlbumCount();
        if (albumCount != null) {
            stmt.bindString(12, albumCount);
        }

        String genreSongCount = entity.getGenreSongCount();
        if (genreSongCount != null) {
            stmt.bindString(13, genreSongCount);
        }

        String blacklistStatus = entity.getBlacklistStatus();
        if (blacklistStatus != null) {
            stmt.bindString(14, blacklistStatus);
        }

        String artistArtLocation = entity.getArtistArtLocation();
        if (artistArtLocation != null) {
            stmt.bindString(15, artistArtLocation);
        }

        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(16, rating);
        }

        String localCopyPath = entity.getLocalCopyPath();
        if (localCopyPath != null) {
            // Index 17 is the last of the seventeen parameters, matching ordinal 16.
            stmt.bindString(17, localCopyPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. The isNull check keeps a NULL column as null
        // instead of whatever number getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SongDetails readEntity(Cursor cursor, int offset) {
        // Builds a new object from seventeen consecutive columns starting at offset. For example,
        // in a join whose song columns begin at 3, columns 3 to 19 are read, with the title at 4
        // and the local copy path at 19.
        SongDetails entity = new SongDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songArtist
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songAlbum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // songAlbumArtist
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songGenre
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // songFilePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songAlbumArtPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // songSource
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // songDuration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // songsCount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // albumCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // genreSongCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // blacklistStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // artistArtLocation
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // rating
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // localCopyPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongDetails entity, int offset) {
        // Unlike the two-argument readEntity, this reuses the caller's object and overwrites all
        // seventeen fields, nulls included. The object therefore keeps its identity in any cache
        // that already holds it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongAlbum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongAlbumArtist(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongGenre(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSongAlbumArtPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSongSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSongDuration(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSongsCount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlbumCount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGenreSongCount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBlacklistStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArtistArtLocation(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRating(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocalCopyPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(SongDetails entity, long rowId) {
        // Example: inserting a SongDetails with a null id that SQLite stores at rowid 42 sets the
        // entity's id to 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongDetails entity) {
        // Null input gives a null key instead of an exception. An entity whose id is still unset
        // also gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true tells the base DAO that rows of this type may be changed after insert, so update
        // and refresh are allowed for songs.
        return true;
    }

}
