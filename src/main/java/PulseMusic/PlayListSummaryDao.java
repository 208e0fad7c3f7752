/*
 * Maps PlayListSummary objects to the three-column PLAY_LIST_SUMMARY table (_id, NAME,
 * DESCRIPTION). DaoMaster runs createTable and dropTable. During inserts and updates the base DAO
 * calls bindValues, and query results come back through readKey and readEntity.
 * updateKeyAfterInsert stores the assigned rowid in the entity.
 */
package PulseMusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAY_LIST_SUMMARY", in the form greenDAO's generator writes it.
 */
public class PlayListSummaryDao extends AbstractDao<PlayListSummary, Long> {

    public static final String TABLENAME = "PLAY_LIST_SUMMARY";

    /**
     * Properties of entity PlayListSummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 ties this property to cursor column offset+1 and to statement parameter 2.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    };

    public PlayListSummaryDao(DaoConfig config) {
        super(config);
    }

    public PlayListSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid and is filled in automatically when
        // inserted as NULL. NAME and DESCRIPTION carry no constraint and may hold NULL or
        // duplicate values.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_LIST_SUMMARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT);"); // 2: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_LIST_SUMMARY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayListSummary entity) {
        // Unbound parameters are NULL, so a playlist with a null description writes NULL to
        // DESCRIPTION rather than an empty string.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns null for a NULL _id instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayListSummary readEntity(Cursor cursor, int offset) {
        PlayListSummary entity = new PlayListSummary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayListSummary entity, int offset) {
        // Fills an existing object from the row, for example during a refresh. With offset 0,
        // column 1 becomes the name and column 2 the description.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayListSummary entity, long rowId) {
        // Example: a PlayListSummary(null, "Road trip", null) inserted as rowid 4 ends up with id
        // 4.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayListSummary entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
