/*
 * Holds process-wide state for the music player as the Android Application subclass. onCreate
 * starts analytics and crash reporting, opens the greenDAO session, loads a private
 * SharedPreferences file named after the app_name string, and creates one PlaybackHelper.
 * Preference-backed accessors save layout choices, play, repeat and shuffle modes, the equalizer
 * flag, the library-built flag and the last song index, so these survive restarts. Plain fields
 * hold in-memory state that is lost with the process: the playback service reference, its running
 * flag, the song queue and the selected artist, album, genre and playlist. Every preference
 * accessor depends on onCreate having run, because mSharedPreferences stays null until then.
 */
package com.elvefen.pulsemusic.application;

import PulseMusic.DaoMaster;
import PulseMusic.DaoSession;
import PulseMusic.SongQueueDetails;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.enums.FragmentType;
import com.elvefen.pulsemusic.enums.LayoutType;
import com.elvefen.pulsemusic.enums.PlayMode;
import com.elvefen.pulsemusic.enums.RepeatMode;
import com.elvefen.pulsemusic.musichelpler.PlaybackHelper;
import com.elvefen.pulsemusic.services.PlaybackService;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * <p>
 * This class contains Application level parameters which are needed all over the application,
 * playlists and playbackhandler.
 * </p>
 *
 */
public class ApplicationContext extends Application {

    /**
     * These values are the SharedPreferences keys under which setMusicDetailsLayout stores, and
     * getMusicDetailsLayout reads, each fragment's list-or-grid choice.
     */
    public static final String ALBUMS_LAYOUT = "AlbumsLayout";
    public static final String ARTISTS_LAYOUT = "ArtistsLayout";
    public static final String ALBUM_ARTISTS_LAYOUT = "AlbumArtistsLayout";
    public static final String GENRES_LAYOUT = "GenresLayout";
    public static final String PLAYLISTS_LAYOUT = "PlaylistsLayout";
    public static final String FOLDERS_LAYOUT = "FoldersLayout";
    public static final String SONGS_LAYOUT = "SongsLayout";
    /**
     * Intent action strings are matched by exact value, so changing one means changing every
     * sender and receiver that uses it.
     */
    public static final String NEXT_ACTION = "com.elvefen.pulsemusic.NEXT_ACTION";
    public static final String PREVIOUS_ACTION = "com.elvefen.pulsemusic.PREVIOUS_ACTION";
    public static final String PLAY_PAUSE_ACTION = "com.elvefen.pulsemusic.PLAY_PAUSE_ACTION";
    public static final String STOP_SERVICE = "com.elvefen.pulsemusic.STOP_SERVICE";
    public static final String EXTRA_NOTIFICATION_CLICKED = "notificationClicked";
    public static final String LIKED_SONGS_LAYOUT = "LikedSongsLayout";
    /**
     * All four flipped keys hold the same string as GENRES_LAYOUT, so they name one stored value.
     * Writing any of them, or the genre layout, changes what all five read.
     */
    public static final String ALBUM_FLIPPED_LAYOUT = "GenresLayout";
    public static final String ARTISTS_FLIPPED_LAYOUT = "GenresLayout";
    public static final String ALBUM_ARTISTS_FLIPPED_LAYOUT = "GenresLayout";
    public static final String GENRE_FLIPPED_LAYOUT = "GenresLayout";
    //Shared Preference keys
    public static final String PLAY_MODE = "playMode";
    public static final String REPEAT_MODE = "repeatMode";

    public static final String EQUALIZER_POSITION = "equalizerPosition";
    /**
     * EQUALIZER_ENABLED is written by setEqualizerEnabled and read by isEqualizerEnabled,
     * defaulting to false.
     */
    public static final String EQUALIZER_ENABLED = "equalizerEnabled";

    public static final String IS_LIBRARY_BUILT = "LIBRARY_BUILT";
    /**
     * Action of the local broadcast sent by broadcastUpdateUICommand. Receivers must register for
     * this exact string.
     */
    public static final String UPDATE_UI_BROADCAST = "com.jams.music.player.NEW_SONG_UPDATE_UI";
    public static final String UPDATE_SEEKBAR_DURATION = "UpdateSeekbarDuration";
    public static final String UPDATE_PAGER_POSTIION = "UpdatePagerPosition";
    public static final String UPDATE_PLAYBACK_CONTROLS = "UpdatePlabackControls";
    public static final String INIT_PAGER = "InitPager";
    public static final String UPDATE_EQ_FRAGMENT = "UpdateEQFragment";
    public static final String UPDATE_BUFFERING_PROGRESS = "UpdateBufferingProgress";
    public static final String LAUNCH_NOW_PLAYING_ACTION =
            "com.elvefen.pulsemusic.LAUNCH_NOW_PLAYING_ACTION";
    public static final String HIDE_STREAMING_BAR = "HideStreamingBar";
    public static final String SHOW_STREAMING_BAR = "ShowStreamingBar";
    public static final String SHOW_AUDIOBOOK_TOAST = "AudiobookToast";
    public static final String SHOW_LOCK_SCREEN_CONTROLS = "showLockScreenControls";
    public static final String NEW_QUEUE_ORDER = "NewQueueOrder";
    public static final String SERVICE_STOPPING = "ServiceStopping";
    public static final String SHUFFLE_ON_OFF = "isShuffleOn";
    /**
     * Key for the last song index, which is read back as 0 when nothing has been stored.
     */
    public static final String LAST_SONG_INDEX = "LAST_SONG_TRACK_POSITION";
    public static final int REQUEST_ALBUMS = 200;
    public static final int REQUEST_ARTISTS = 201;
    public static final int REQUEST_PLAYLIST = 202;
    /**
     * Reassigned on every broadcastUpdateUICommand call, so it is null until the first broadcast.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Set once by setupDatabase during onCreate and returned by getmDaoSession and getDatabase.
     */
    private DaoSession mDaoSession;
    private SharedPreferences mSharedPreferences;
    private FragmentType mFragmentType;
    private PlaybackService mPlaybackService;
    /**
     * Kept separately from mPlaybackService. setEqualizerEnabled checks only this flag, so it must
     * be true only while the service reference is also set.
     */
    private boolean mServiceRunning;
    private ArrayList<SongQueueDetails> mArrSongQueueList;
    private String mStrArtist;
    private String mStrGenre;
    private String mStrRating;
    private String mStrAlbum;
    private String mStrAlbumArtists;
    private PlaybackHelper mPlaybackHelper;
    private boolean initPlaybackFragment;
    /**
     * mPlayListId and playlistId are independent fields with separate accessors (getmPlayListId
     * versus getPlayListId). Writing one does not change the other.
     */
    private long mPlayListId;
    private long playlistId;

    public ApplicationContext() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Set Google Analytics Tracker
        AnalyticsUtils.getGoogleAnalyticsTracker(this);

        // Initialize Fabric with the Crashlytics and Answers kits
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // Opens the database on the main thread during startup, so a large schema creation delays
        // launch.
        setupDatabase();
        // The preference file name comes from the app_name string resource, so renaming that
        // resource switches to a new, empty preference file.
        mSharedPreferences = getSharedPreferences(
                getResources().getString(R.string.app_name), MODE_PRIVATE);
        mPlaybackHelper = new PlaybackHelper();
        // Albums is the starting fragment type until setmFragmentType changes it.
        mFragmentType = FragmentType.ALBUMS_FRAGMENT;
        initPlaybackFragment = false;

        //Set the calligraphy typface
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/ZonaPro.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Returns the layout preference of the content of a particular fragment.
     *
     * @param fragmentId : Returns the layout preference of the content of this particular fragment.
     * @return : The preference of the layout of the fragment
     */
    public LayoutType getMusicDetailsLayout(FragmentType fragmentId) {
        // Each case reads the int stored under that fragment's key and converts it with
        // LayoutType.fromInteger. When nothing is stored, the default is the integer form of
        // LIST_LAYOUT for songs and album-flipped, and GRID_LAYOUT for the rest. A null fragmentId
        // throws NullPointerException at the enum switch.
        LayoutType layoutType;

        switch (fragmentId) {
            case SONGS_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(SONGS_LAYOUT, LayoutType.toInteger(LayoutType.LIST_LAYOUT)));
                break;
            case LIKED_SONGS_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(LIKED_SONGS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case ALBUMS_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(ALBUMS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case ARTIST_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(ARTISTS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case ALBUM_ARTIST_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(ALBUM_ARTISTS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case GENRE_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(GENRES_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case PLAYLIST_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(PLAYLISTS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case FOLDERS_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(FOLDERS_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            // This case shares its key with genres but has a list default. With nothing stored,
            // album-flipped reads list while genre-flipped reads grid. Once any of them is set,
            // all five read the same stored int.
            case ALBUM_FLIPPED_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(GENRES_LAYOUT, LayoutType.toInteger(LayoutType.LIST_LAYOUT)));
                break;
            case ALBUM_ARTIST_FLIPPED_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(GENRES_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case GENRE_FLIPPED_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(GENRES_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            case ARTIST_FLIPPED_FRAGMENT:
                layoutType = LayoutType.fromInteger(getSharedPreferences()
                        .getInt(GENRES_LAYOUT, LayoutType.toInteger(LayoutType.GRID_LAYOUT)));
                break;
            // Fragment types not listed get grid without touching preferences.
            default:
                layoutType = LayoutType.GRID_LAYOUT;
        }

        return layoutType;
    }

    /**
     * @return : The playmode saved in shared preferences
     */
    public PlayMode getPlayMode() {
        // Falls back to PLAY_ALL when no play mode has been saved.
        return PlayMode.fromInteger(
                getSharedPreferences().getInt(PLAY_MODE, PlayMode.toInteger(PlayMode.PLAY_ALL)));
    }

    /**
     * Saves the playmode in shared preferences.
     */
    public void setPlayMode(PlayMode playMode) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getPlayMode already sees the new value.
        getSharedPreferences().edit().putInt(PLAY_MODE,
                PlayMode.toInteger(playMode)).apply();
    }

    /**
     * @return : The repeatmode saved in shared preferences
     */
    public RepeatMode getRepeatMode() {
        // Falls back to REPEAT_QUEUE when no repeat mode has been saved.
        return RepeatMode.fromInteger(
                getSharedPreferences().getInt(REPEAT_MODE, RepeatMode.toInteger(RepeatMode.REPEAT_QUEUE)));
    }

    /**
     * Saves the repeatmode in shared preferences.
     */
    public void setRepeatMode(RepeatMode repeatMode) {
        getSharedPreferences().edit().putInt(REPEAT_MODE,
                RepeatMode.toInteger(repeatMode)).apply();
    }

    /**
     * Set the layout preference of the content of a particular fragment
     *
     * @param fragmentId : The id of the fragment for which the layout prefernece has to be set
     * @param isList     : Whether the content should be shown as a list (stored as 0) or not (stored as 1)
     * @return : Whether the fragment has a layout preference that was set
     */
    public boolean setMusicDetailsLayout(FragmentType fragmentId,
                                         boolean isList) {

        // Stores 0 for list and 1 otherwise under the fragment's key, using a synchronous
        // commit(). Returns true for the twelve listed types and false, without writing, for any
        // other. The boolean result of commit() is not checked, so true does not mean the disk
        // write succeeded.
        switch (fragmentId) {

            case SONGS_FRAGMENT: {
                getSharedPreferences().edit().putInt(SONGS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ALBUMS_FRAGMENT: {
                getSharedPreferences().edit().putInt(ALBUMS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ARTIST_FRAGMENT: {
                getSharedPreferences().edit().putInt(ARTISTS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ALBUM_ARTIST_FRAGMENT: {
                getSharedPreferences().edit().putInt(ALBUM_ARTISTS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case GENRE_FRAGMENT: {
                getSharedPreferences().edit().putInt(GENRES_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case PLAYLIST_FRAGMENT: {
                getSharedPreferences().edit().putInt(PLAYLISTS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case FOLDERS_FRAGMENT: {
                getSharedPreferences().edit().putInt(FOLDERS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case LIKED_SONGS_FRAGMENT: {
                getSharedPreferences().edit().putInt(LIKED_SONGS_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            // These four flipped cases write GENRES_LAYOUT. For example,
            // setMusicDetailsLayout(ARTIST_FLIPPED_FRAGMENT, true) stores 0 that the genre
            // fragment will also read.
            case GENRE_FLIPPED_FRAGMENT: {
                getSharedPreferences().edit().putInt(GENRES_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ALBUM_FLIPPED_FRAGMENT: {
                getSharedPreferences().edit().putInt(GENRES_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ARTIST_FLIPPED_FRAGMENT: {
                getSharedPreferences().edit().putInt(GENRES_LAYOUT, isList ? 0 : 1).commit();
            }
            break;
            case ALBUM_ARTIST_FLIPPED_FRAGMENT: {
                getSharedPreferences().edit().putInt(GENRES_LAYOUT, isList ? 0 : 1).commit();
            }
            break;


            default:
                return false;
        }

        return true;
    }

    /**
     * Assigns whether the equalizer functionality of the application is on or off
     *
     * @param isEnabled : Whether the equalizer is running or not
     */
    public void setEqualizerEnabled(boolean isEnabled) {
        // The preference is committed before the service is touched, so the saved flag persists
        // even if the service calls below fail.
        getSharedPreferences().edit().putBoolean(EQUALIZER_ENABLED, isEnabled).commit();

        //Then apply the change to the playback service.
        boolean isServiceRunning = isServiceRunning();

        try {
            // When the flag is on, initAudioFX is called; when off, the equalizer objects are
            // released. Nothing happens if the running flag is false, and the saved value is
            // applied later by whatever reads isEqualizerEnabled.
            if (isServiceRunning) {
                //Only get playbackService's eq if the service is running
                if (isEnabled)
                    getmPlaybackService().initAudioFX();
                else
                    getmPlaybackService().getmEqualizerHelper().releaseEQObjects();
            }
        } catch (Exception e) {
            // Any exception from the service calls, including one from a null service reference,
            // is caught and printed, so this method never throws after saving.
            e.printStackTrace();
        }

    }

    /**
     * Check whether equalizer is on or off
     */
    public boolean isEqualizerEnabled() {
        return getSharedPreferences().getBoolean(EQUALIZER_ENABLED, false);
    }

    /**
     * Check if the library is built
     */
    public boolean isLibraryBuilt() {
        return getSharedPreferences().getBoolean(IS_LIBRARY_BUILT, false);
    }

    /**
     * Set if the library is built
     */
    public void setLibraryBuilt(boolean isLibraryBuilt) {
        getSharedPreferences().edit().putBoolean(IS_LIBRARY_BUILT, isLibraryBuilt).apply();
    }

    // broadcast update command
    public void broadcastUpdateUICommand(String[] keys, String[] values) {
        // Sends an Intent carrying each keys[i] with values[i] as a String extra. For example,
        // keys {"a","b"} with values {"x","y"} puts a=x and b=y. The values array must be at least
        // as long as keys, or indexing throws.
        Intent intent = new Intent(UPDATE_UI_BROADCAST);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        // LocalBroadcastManager delivers only to receivers registered in this same process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void setLastSongPosition(int position) {
        // Uses a synchronous commit(), so the index is on disk before this returns.
        getSharedPreferences().edit().putInt(LAST_SONG_INDEX, position).commit();
    }

    public int getLastSongPosition() {
        return getSharedPreferences().getInt(LAST_SONG_INDEX, 0);
    }

    /**
     * A no-argument overload alongside Application's getSharedPreferences(String, int). It returns
     * the file opened in onCreate.
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    private void setupDatabase() {
        // Opens or creates the database file named "example-db", then wraps it in a DaoMaster to
        // create the single shared session.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "example-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Shuffle is off until setShuffleMode stores true.
     */
    public boolean isShuffleOn() {
        return getSharedPreferences().getBoolean(SHUFFLE_ON_OFF, false);
    }

    public void setShuffleMode(boolean isShuffleOn) {
        getSharedPreferences().edit().putBoolean(SHUFFLE_ON_OFF, isShuffleOn).apply();
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * Returns the database behind the session created in setupDatabase.
     */
    public SQLiteDatabase getDatabase() {
        return getmDaoSession().getDatabase();
    }

    /**
     * Null until setmPlaybackService is called. Callers such as setEqualizerEnabled should pair it
     * with the running flag.
     */
    public PlaybackService getmPlaybackService() {
        return mPlaybackService;
    }

    public void setmPlaybackService(PlaybackService mPlaybackService) {
        this.mPlaybackService = mPlaybackService;
    }

    public boolean isServiceRunning() {
        return mServiceRunning;
    }

    public void setServiceRunning(boolean mServiceRunning) {
        this.mServiceRunning = mServiceRunning;
    }

    /**
     * The setter stores the given list itself, so later changes made by the caller are visible
     * through the getter.
     */
    public ArrayList<SongQueueDetails> getmArrSongQueueList() {
        return mArrSongQueueList;
    }

    public void setmArrSongQueueList(ArrayList<SongQueueDetails> mArrSongQueueList) {
        this.mArrSongQueueList = mArrSongQueueList;
    }

    /**
     * These selection strings are plain fields, not preferences, so they are null after each
     * process start until set again.
     */
    public String getmStrArtist() {
        return mStrArtist;
    }

    public void setmStrArtist(String mStrArtist) {
        this.mStrArtist = mStrArtist;
    }

    public String getmStrGenre() {
        return mStrGenre;
    }

    public void setmStrGenre(String mStrGenre) {
        this.mStrGenre = mStrGenre;
    }

    public String getmStrRating() {
        return mStrRating;
    }

    public void setmStrRating(String mStrRating) {
        this.mStrRating = mStrRating;
    }

    public String getmStrAlbum() {
        return mStrAlbum;
    }

    public void setmStrAlbum(String mStrAlbum) {
        this.mStrAlbum = mStrAlbum;
    }

    public long getmPlayListId() {
        return mPlayListId;
    }

    public void setmPlayListId(long mPlayListId) {
        this.mPlayListId = mPlayListId;
    }

    public String getmStrAlbumArtists() {
        return mStrAlbumArtists;
    }

    public void setmStrAlbumArtists(String mStrAlbumArtists) {
        this.mStrAlbumArtists = mStrAlbumArtists;
    }

    public FragmentType getmFragmentType() {
        return mFragmentType;
    }

    public void setmFragmentType(FragmentType mFragmentType) {
        this.mFragmentType = mFragmentType;
    }

    /**
     * Created once in onCreate, with no setter, so every caller shares the same helper instance.
     */
    public PlaybackHelper getmPlaybackHelper() {
        return mPlaybackHelper;
    }

    /**
     * Reset to false on every onCreate.
     */
    public boolean isInitPlaybackFragment() {
        return initPlaybackFragment;
    }

    public void setInitPlaybackFragment(boolean initPlaybackFragment) {
        this.initPlaybackFragment = initPlaybackFragment;
    }

    public long getPlayListId() {
        return playlistId;
    }

    public void setPlayListId(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs a debug message. No cached state here is released when memory is low.
        Log.d("Shoot man..!!", "I am going low on memory now..!!");
    }
}
