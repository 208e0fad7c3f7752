/*
 * Maps PlayListDetails objects to the five-column PLAY_LIST_DETAILS table. Four places describe
 * the same layout: the Properties ordinals, the column order in createTable, the cursor offsets in
 * readEntity and the parameter indexes in bindValues (ordinal plus one). A column change has to be
 * made in all four together. Rows go in through bindValues on insert or update and come back
 * through readEntity, keyed on the _id column.
 */
package PulseMusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAY_LIST_DETAILS", in the form greenDAO's generator writes it.
 */
public class PlayListDetailsDao extends AbstractDao<PlayListDetails, Long> {

    public static final String TABLENAME = "PLAY_LIST_DETAILS";

    /**
     * Properties of entity PlayListDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * These column names are what QueryBuilder conditions use; for example,
         * Properties.PlayListId.eq(3) filters on PLAY_LIST_ID.
         */
        public final static Property PlayListId = new Property(1, Integer.class, "playListId", false, "PLAY_LIST_ID");
        public final static Property SongId = new Property(2, Integer.class, "songId", false, "SONG_ID");
        public final static Property SongAlbumArtPath = new Property(3, String.class, "songAlbumArtPath", false, "SONG_ALBUM_ART_PATH");
        public final static Property SongSource = new Property(4, String.class, "songSource", false, "SONG_SOURCE");
    };

    public PlayListDetailsDao(DaoConfig config) {
        super(config);
    }

    public PlayListDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without IF NOT EXISTS this statement fails if the table is already there. Callers pass
        // true when the database may already hold it.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_LIST_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLAY_LIST_ID\" INTEGER," + // 1: playListId
                "\"SONG_ID\" INTEGER," + // 2: songId
                "\"SONG_ALBUM_ART_PATH\" TEXT," + // 3: songAlbumArtPath
                "\"SONG_SOURCE\" TEXT);"); // 4: songSource
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_LIST_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayListDetails entity) {
        // Clearing is what keeps a null field as NULL. Otherwise a reused statement would keep the
        // value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer playListId = entity.getPlayListId();
        if (playListId != null) {
            // The Integer is unboxed and widened to long for SQLite's integer binding. Parameter 2
            // corresponds to property ordinal 1.
            stmt.bindLong(2, playListId);
        }

        Integer songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(3, songId);
        }

        String songAlbumArtPath = entity.getSongAlbumArtPath();
        if (songAlbumArtPath != null) {
            stmt.bindString(4, songAlbumArtPath);
        }

        String songSource = entity.getSongSource();
        if (songSource != null) {
            stmt.bindString(5, songSource);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayListDetails readEntity(Cursor cursor, int offset) {
        // With offset 0 on a SELECT of this table, column 0 fills id and columns 1 to 4 fill the
        // rest. In a joined cursor where these columns start at 6, the same code reads columns 6
        // to 10.
        PlayListDetails entity = new PlayListDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // playListId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // songId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songAlbumArtPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // songSource
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayListDetails entity, int offset) {
        // Overwrites every field of an existing object, including with null, so a refreshed entity
        // matches the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlayListId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSongAlbumArtPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayListDetails entity, long rowId) {
        // The rowid returned by the insert becomes the id. That id is also the key the identity
        // scope caches the object under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayListDetails entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class update and refresh entities of this type in place.
        return true;
    }

}
