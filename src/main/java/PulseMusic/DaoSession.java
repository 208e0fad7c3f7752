/*
 * Groups one DAO per entity over a single database, all sharing one identity scope policy. The
 * constructor copies each DaoConfig out of the master's map and gives the copy its own identity
 * scope of the requested type. It then builds the DAO on that copy and registers it by entity
 * class, so the base session's generic calls can find it. Entities loaded through one session are
 * cached only in that session's scopes, and clear() empties them.
 */
package PulseMusic;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the four DAOs, in the form greenDAO's generator writes it.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig songDetailsDaoConfig;
    private final DaoConfig playListSummaryDaoConfig;
    private final DaoConfig playListDetailsDaoConfig;
    private final DaoConfig eqPresetsDaoConfig;

    private final SongDetailsDao songDetailsDao;
    private final PlayListSummaryDao playListSummaryDao;
    private final PlayListDetailsDao playListDetailsDao;
    private final EqPresetsDao eqPresetsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is not shared with other
        // sessions built from the same map. A DAO class missing from the map would make get return
        // null and fail right here.
        songDetailsDaoConfig = daoConfigMap.get(SongDetailsDao.class).clone();
        songDetailsDaoConfig.initIdentityScope(type);

        playListSummaryDaoConfig = daoConfigMap.get(PlayListSummaryDao.class).clone();
        playListSummaryDaoConfig.initIdentityScope(type);

        playListDetailsDaoConfig = daoConfigMap.get(PlayListDetailsDao.class).clone();
        playListDetailsDaoConfig.initIdentityScope(type);

        eqPresetsDaoConfig = daoConfigMap.get(EqPresetsDao.class).clone();
        eqPresetsDaoConfig.initIdentityScope(type);

        songDetailsDao = new SongDetailsDao(songDetailsDaoConfig, this);
        playListSummaryDao = new PlayListSummaryDao(playListSummaryDaoConfig, this);
        playListDetailsDao = new PlayListDetailsDao(playListDetailsDaoConfig, this);
        eqPresetsDao = new EqPresetsDao(eqPresetsDaoConfig, this);

        registerDao(SongDetails.class, songDetailsDao);
        registerDao(PlayListSummary.class, playListSummaryDao);
        registerDao(PlayListDetails.class, playListDetailsDao);
        registerDao(EqPresets.class, eqPresetsDao);
    }

    /**
     * After clear, a load by key reads the row again instead of returning the cached object.
     * Changes made to the table outside this session then become visible.
     */
    public void clear() {
        songDetailsDaoConfig.getIdentityScope().clear();
        playListSummaryDaoConfig.getIdentityScope().clear();
        playListDetailsDaoConfig.getIdentityScope().clear();
        eqPresetsDaoConfig.getIdentityScope().clear();
    }

    public SongDetailsDao getSongDetailsDao() {
        return songDetailsDao;
    }

    public PlayListSummaryDao getPlayListSummaryDao() {
        return playListSummaryDao;
    }

    public PlayListDetailsDao getPlayListDetailsDao() {
        return playListDetailsDao;
    }

    public EqPresetsDao getEqPresetsDao() {
        return eqPresetsDao;
    }

}
