/*
 * Maps EqPresets objects to the single-column EQ_PRESETS table for greenDAO's AbstractDao.
 * DaoMaster calls createTable and dropTable. bindValues fills insert and update statements, while
 * readKey and readEntity turn cursor rows back into keys and objects. updateKeyAfterInsert copies
 * the new rowid into the entity.
 */
package PulseMusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EQ_PRESETS", in the form greenDAO's generator writes it.
 */
public class EqPresetsDao extends AbstractDao<EqPresets, Long> {

    public static final String TABLENAME = "EQ_PRESETS";

    /**
     * Properties of entity EqPresets.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and statement parameter 1. true marks this
         * property as the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public EqPresetsDao(DaoConfig config) {
        super(config);
    }

    public EqPresetsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EQ_PRESETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQ_PRESETS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EqPresets entity) {
        // Statements are reused, so earlier values are cleared first. A null id then stays unbound
        // and is inserted as NULL, which for an INTEGER PRIMARY KEY makes SQLite pick the next
        // rowid.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EqPresets readEntity(Cursor cursor, int offset) {
        EqPresets entity = new EqPresets( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EqPresets entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(EqPresets entity, long rowId) {
        // Example: inserting new EqPresets(null) that SQLite stores as rowid 7 leaves the entity's
        // id at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EqPresets entity) {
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
