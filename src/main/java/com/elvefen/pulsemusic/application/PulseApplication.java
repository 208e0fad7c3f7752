/*
 * Keeps the app-wide playback queue as a list of song ids plus the index of the current song, and
 * sets up analytics, crash reporting and the default font when the process starts. onCreate
 * restores the queue from DatabaseUtilsV2 and the index from PreferencesUtil. Queue edits then
 * adjust the index, write the whole list back through commitQueueToDb and notify the registered
 * OnDbChangeListeners. setCurrentSongIndex is the only place that assigns the index: it derives
 * the current song id from the queue, saves the index and resets the saved seek position when the
 * song changes. Player calls go through the MusicService given to setMusicService and are made
 * only while the running flag is set.
 */
package com.elvefen.pulsemusic.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.talralio.sdk.TalraLio;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.services.MusicService;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.DbUpdating;
import com.elvefen.pulsemusic.utility.FirebaseAnalyticsUtils;
import com.elvefen.pulsemusic.utility.OnDbChangeListener;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PulseApplication extends Application{


    public static final String ACTION_PLAY_PAUSE = "com.elvefen.pulsemusic.ACTION_PLAY_PAUSE" ;
    public static final String ACTION_PREVIOUS = "com.elvefen.pulsemusic.ACTION_PREVIOUS" ;
    public static final String ACTION_NEXT = "com.elvefen.pulsemusic.ACTION_NEXT" ;
    public static final String ACTION_STOP = "com.elvefen.pulsemusic.ACTION_STOP" ;
    public static final String ACTION_REPEAT = "com.elvefen.pulsemusic.ACTION_REPEAT" ;
    public static final String ACTION_SHUFFLE = "com.elvefen.pulsemusic.ACTION_SHUFFLE" ;
    public static final String ACTION_LAUNCH_PLAYBACK = "com.elvefen.pulsemusic.ACTION_LAUNCH_PLAYBACK" ;
    /**
     * Values returned by getRepeatMode and compared in determineNextSongIndex and
     * determinePreviousSongIndex.
     */
    public static final int REPEAT_NONE = 0,REPEAT_ALL = 1, REPEAT_ONE = 2;
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String CURRENT_SONG_INDEX = "current_song_index_in_queue";
    public static final String CURRENT_SONG_SEEK_POSITION = "media_player_seek_position";
    public static final String BROADCAST_UPDATE_PLAY_PAUSE = "com.elvefen.pulsemusic.UPDATE_PLAY_PAUSE";
    public static final String REPEAT_MODE = "repeat_mode";
    public static final String EQUALIZER_NAME = "current_equalizer_preset_name";
    public static final String EQUALIZER_ENABLED = "equalizer_enabled";
    public static final String BASS_BOOST = "bass_boost";
    public static final String VIRTUALIZER = "virtualizer";
    public static final String REVERB = "reverb";

    /**
     * Id of the song at the current index, or -1 when there is none; setCurrentSongId leaves it
     * unchanged when the index is -1, so the branches that empty the queue reset it themselves.
     */
    private int mCurrentSongId;


  public static final String BROADCAST_UPDATE_SONG = "com.elvefen.pulsemusic.UPDATE_SONG";

  /**
   * Null until setMusicService is called; the broadcast steps check for null, while player steps
   * check only musicServiceRunning.
   */
  private static MusicService mMusicService;

  private static PulseApplication pulseApplication;
  private static DatabaseUtilsV2 mDatabase;
  private static Context mContext;
  private int currentPlaylistId;
  private int mCurrentSongIndex;
  private ArrayList<OnDbChangeListener> onDbChangeListener = new ArrayList<OnDbChangeListener>();

  /**
   * Song ids in play order; the same id may appear twice, so positions, not ids, identify the
   * current song.
   */
  private static ArrayList<Integer> mSongQueueList;

  /**
   * Set separately from mMusicService by setMusicService; a service reference can be present while
   * this flag is false.
   */
  private boolean musicServiceRunning;
  private boolean openingQueueFirstTime;
  private int mCurrentSongSeekPosition;
  private int mRepeatMode;
  private static boolean isEqualizerSupported;


  public static PulseApplication getInstance() {
    if (pulseApplication == null) {
      pulseApplication = new PulseApplication();
      Log.d("PulseApp", "onCreate");
    }

    return pulseApplication;
  }

  @Override public void onCreate() {
    super.onCreate();
    // Stored first so that getInstance returns this object during the rest of startup.
    pulseApplication = this;
    TalraLio.setup(this);
    AnalyticsUtils.getGoogleAnalyticsTracker(this);
    FirebaseAnalyticsUtils.getFirebaseAnalytics(this);
    Fabric.with(this, new Answers(), new Crashlytics());
    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/ZonaPro.otf")
      .setFontAttrId(R.attr.fontPath)
      .build());

    // Must be set before the setCurrentSongIndex call below, which saves the index to preferences
    // through mContext.
    mContext = this;
    mCurrentSongId = -1;
    mCurrentSongIndex = -1;
    openingQueueFirstTime = true;
    isEqualizerSupported = true;
    mDatabase = new DatabaseUtilsV2(this);
    // The saved index is applied only when a non-empty queue was stored; otherwise the index stays
    // at -1 with an empty list.
    if (mDatabase.retrieveQueue() != null && mDatabase.retrieveQueue().size() != 0) {
      mSongQueueList = mDatabase.retrieveQueue();
      setCurrentSongIndex(PreferencesUtil.getInstance().getCurrentSongIndex(this));
    }else {
      mSongQueueList = new ArrayList<>();
    }
  }

  public void addOnDbChangeListener(OnDbChangeListener listener){
    if (onDbChangeListener != null) this.onDbChangeListener.add(listener);
  }

  public void removeOnDbChangeListener(OnDbChangeListener listener){
    this.onDbChangeListener.remove(listener);
  }

  /**
   * Replaces the queue with a new list holding songList's ids, so later changes to songList do not
   * reach the queue; the index is not touched and the listener goes to the database commit.
   */
  public void createQueue(ArrayList<Integer> songList,final DbUpdating listner) {
    mSongQueueList = new ArrayList<>();

    mSongQueueList.addAll(songList);
    commitQueueToDb(listner);
  }

  /**
   * Appends at the end, reloading the stored queue first if the list is null; positions before the
   * current one do not move, so the index stays valid.
   */
  public void addToQueue(ArrayList<Integer> songList) {
    if (mSongQueueList == null) {
      if (mDatabase.retrieveQueue() != null && mDatabase.retrieveQueue().size() != 0){
         mSongQueueList = mDatabase.retrieveQueue();
      }else mSongQueueList = new ArrayList<>();
    }
    mSongQueueList.addAll(songList);
    for (OnDbChangeListener listener : onDbChangeListener) listener.onFileAdded();
    commitQueueToDb(null);
  }

  /**
   * Inserts right after the current song, e.g. queue [5,8,9] with index 1 gives pos 2 and
   * [5,8,new…,9], and the index still points at 8. With index -1 the songs go to the end.
   */
  public void addToQueueAsNext(ArrayList<Integer> songList) {
    if (mSongQueueList == null) {
      if (mDatabase.retrieveQueue() != null && mDatabase.retrieveQueue().size() != 0){
        mSongQueueList = mDatabase.retrieveQueue();
      }else mSongQueueList = new ArrayList<>();
    }
    if (mSongQueueList.size()==0){
      mSongQueueList.addAll(songList);
    }else{
      int pos;
      if (getCurrentSongIndex()==-1) pos = mSongQueueList.size();
      else pos = getCurrentSongIndex() + 1;
      mSongQueueList.addAll(pos, songList);
    }
    for (OnDbChangeListener listener : onDbChangeListener) listener.onFileAdded();
    commitQueueToDb(null);
  }

  /**
   * Removes the first position holding songId, found with indexOf, and keeps the index on a
   * sensible song in three cases: the current song at the end, the current song elsewhere, or
   * another song.
   */
  public void removeFromQueue(int songId) {
    if (mSongQueueList != null) {
      int pos = mSongQueueList.indexOf(songId);

      if (pos==getCurrentSongIndex()) {
        if (isAtEndOfQueue()) {
          // Only the player depends on the running service: the song is removed either way, and
          // the queue either empties or wraps to its first song.
          if (isMusicServiceRunning()) {
            getMusicService().cancelNotification();
            getMusicService().getMediaPlayer().stop();
          }
            // E.g. queue [4,7,9] with index 2 removing 9 leaves [4,7] and index 0, so playback
            // wraps to 4; removing the only song empties the queue.
            mSongQueueList.remove(pos);

            if (mSongQueueList == null || mSongQueueList.size() == 0) {
              mSongQueueList = null;
              mSongQueueList = new ArrayList<>();
              setCurrentSongIndex(-1);
              mCurrentSongId =-1;
            } else {
              setCurrentSongIndex(0);
              if(isMusicServiceRunning()) {
                getMusicService().skipToTrack();
              }
            }
          if (getMusicService()!=null)
            getMusicService().sendBroadcast(BROADCAST_UPDATE_SONG);
        } else {
          // The following song slides into pos, so keeping the index there makes it current:
          // [4,7,9] index 1, removing 7 gives [4,9] with index 1 on 9.
          mSongQueueList.remove(pos);
          setCurrentSongIndex(pos);
          if(isMusicServiceRunning()) {
            getMusicService().skipToTrack();
          }
        }
      } else {
        mSongQueueList.remove(pos);
        // A removal before the current song shifts it down one: [4,7,9] index 2, removing 4 gives
        // index 1, still on 9.
        if (pos < getCurrentSongIndex()) {
          setCurrentSongIndex(getCurrentSongIndex()-1);
        } else if (mSongQueueList.isEmpty()) {
          mSongQueueList = null;
          mSongQueueList = new ArrayList<>();
          setCurrentSongIndex(-1);
          mCurrentSongId =-1;
        }
      }

      for (OnDbChangeListener listener : onDbChangeListener) listener.onFileDelete(songId);
    }

    // The queue is written back even when it was null.
    commitQueueToDb(null);
  }

  /**
   * Same three cases as removeFromQueue but chosen by position, and the removed song is also
   * deleted from the playlist whose id is saved in preferences.
   */
  public void removeFromQueueByPosition(int position) {

    int deleteSongId = -1, deleteSongPlaylistId = -1;

    if (mSongQueueList != null) {

      if (position==getCurrentSongIndex()) {
        if (isAtEndOfQueue()) {
          // Only the player depends on the running service: the song is removed either way, and
          // the queue either empties or wraps to its first song.
          if (isMusicServiceRunning()) {
            getMusicService().cancelNotification();
            getMusicService().getMediaPlayer().stop();
          }

            //to remove corresponding song id from playlist also
            deleteSongId = mSongQueueList.get(position);
            deleteSongPlaylistId = getCurrentPlaylistId(mContext);
            mSongQueueList.remove(position);

            if (mSongQueueList == null || mSongQueueList.size() == 0) {
              mSongQueueList = null;
              mSongQueueList = new ArrayList<>();
              setCurrentSongIndex(-1);
              mCurrentSongId =-1;
            } else {
              setCurrentSongIndex(0);
              if (isMusicServiceRunning())
                getMusicService().skipToTrack();
            }
          if (getMusicService()!=null){
            getMusicService().sendBroadcast(BROADCAST_UPDATE_SONG);
          }
        } else {
          //to remove corresponding song id from playlist also
          deleteSongId = mSongQueueList.get(position);
          deleteSongPlaylistId = getCurrentPlaylistId(mContext);
          mSongQueueList.remove(position);
          setCurrentSongIndex(position);
          if (isMusicServiceRunning())
            getMusicService().skipToTrack();
        }
      } else {
        //to remove corresponding song id from playlist also
        deleteSongId = mSongQueueList.get(position);
        deleteSongPlaylistId = getCurrentPlaylistId(mContext);
        mSongQueueList.remove(position);
        if (position < getCurrentSongIndex()) {
          setCurrentSongIndex(getCurrentSongIndex()-1);
        } else if (mSongQueueList.isEmpty()) {
          mSongQueueList = null;
          mSongQueueList = new ArrayList<>();
          setCurrentSongIndex(-1);
          mCurrentSongId =-1;
        }
      }
    }
    // deleteSongId stays -1 when the queue was null, and then nothing is removed from the playlist
    // and no listener is told.
    if (deleteSongId!=-1 && deleteSongId!=-1) {
      mDatabase.removeFromPlaylist(deleteSongPlaylistId,deleteSongId);

      for (OnDbChangeListener listener : onDbChangeListener) listener.onFileDelete(deleteSongId);
    }

    commitQueueToDb(null);

  }

  /**
   * Empties the list in place only; the index, current song id and stored queue are left as they
   * were.
   */
  public void clearQueue() {
    if (mSongQueueList != null) mSongQueueList.clear();
  }

  /**
   * Returns the live list, so callers that modify it change the queue itself.
   */
  public ArrayList<Integer> getCurrentQueue() {
    return mSongQueueList;
  }

  /**
   * The list is not reordered here; only the index is adjusted and the queue committed, so the
   * move must already be made in the list from getCurrentQueue.
   */
  public void swapToCurrentQueue(int fromPosition,int toPosition){
    // The index follows the current song by its position, as the queue may hold a song twice: the
    // moved song is now at toPosition and the songs it passed shifted by one.
    int index = getCurrentSongIndex();
    if(index == fromPosition){
      setCurrentSongIndex(toPosition);
    } else if(index > fromPosition && index <= toPosition){
      setCurrentSongIndex(index - 1);
    } else if(index < fromPosition && index >= toPosition){
      setCurrentSongIndex(index + 1);
    }
    commitQueueToDb(null);
    for(OnDbChangeListener listener : onDbChangeListener) {
      listener.onFileSequencesChanged();
    }
  }

  private void setCurrentSongId() {
    if (getCurrentSongIndex() !=-1)
    mCurrentSongId = getCurrentQueue().get(getCurrentSongIndex());
  }

  public int getCurrentSongId(){
    return mCurrentSongId;
  }

  public void setCurrentSongIndex(int songIndex) {
    // Captured before setCurrentSongId overwrites the id, so the comparison below sees the old
    // song.
    int previousSongId = mCurrentSongId;
    mCurrentSongIndex = songIndex;
    setCurrentSongId();
    PreferencesUtil.getInstance().saveCurrentSongIndex(mContext,songIndex);
    // Another song starts at 0:00; the song restored in onCreate (none before it) keeps its position.
    if (previousSongId != -1 && previousSongId != mCurrentSongId) {
      PreferencesUtil.getInstance().setCurrentSongSeekPos(mContext, 0);
    }
  }

  public int getCurrentSongIndex() {
    return mCurrentSongIndex;
  }

  /**
   * REPEAT_ALL wraps from the last index to 0; REPEAT_ONE moves only on a swipe and otherwise
   * keeps the index so the song plays again; REPEAT_NONE stops at the last song, e.g. size 3 and
   * index 2 stays 2.
   */
  public void determineNextSongIndex(Context context,boolean isViewPagerSwipe) {
    int repeatMode = getRepeatMode(context);

    if (repeatMode == REPEAT_ALL || (isViewPagerSwipe && (repeatMode == REPEAT_ONE))) {
      if (isAtEndOfQueue()) {
        setCurrentSongIndex(0);
      } else {
        setCurrentSongIndex(getCurrentSongIndex() + 1);
      }
    }

    if (repeatMode == REPEAT_NONE) {
       if(!isAtEndOfQueue())
         setCurrentSongIndex(getCurrentSongIndex() + 1);
    }
  }

  /**
   * Mirrors determineNextSongIndex: with REPEAT_ALL index 0 wraps to size - 1, and with
   * REPEAT_NONE index 0 stays.
   */
  public void determinePreviousSongIndex(Context context,boolean isViewPagerSwipe) {
    int repeatMode = getRepeatMode(context);

    if (repeatMode == REPEAT_ALL || (isViewPagerSwipe && (repeatMode == REPEAT_ONE))) {
      if (getCurrentSongIndex() == 0) {
        setCurrentSongIndex(getCurrentQueue().size() - 1);
      } else {
        setCurrentSongIndex(getCurrentSongIndex() - 1);
      }
    }

    if (repeatMode == REPEAT_NONE && getCurrentSongIndex()!=0) {
      setCurrentSongIndex(getCurrentSongIndex() - 1);
    }

  }

  public int getCurrentSongSeekPosition(Context context) {
    return PreferencesUtil.getInstance().getCurrentSongSeekPos(context);
  }

  /**
   * Writes the whole list each time; callers other than createQueue pass a null listener.
   */
  public void commitQueueToDb(final DbUpdating listner) {
    mDatabase.commitQueue(getCurrentQueue(), listner);
  }

  public void setMusicServiceRunning(boolean musicServiceRunning) {
    this.musicServiceRunning = musicServiceRunning;
  }

  public boolean isMusicServiceRunning() {
    return musicServiceRunning;
  }

  public void setMusicService(MusicService musicService) {
    this.mMusicService = musicService;
  }

  public MusicService getMusicService() {
    return mMusicService;
  }

  public boolean isAtBeginningOfQueue() {
    return getCurrentSongIndex() == 0;
  }

  /**
   * With an empty queue size - 1 is -1, so an index of -1 counts as being at the end.
   */
  public boolean isAtEndOfQueue() {
    return getCurrentSongIndex() == getCurrentQueue().size() - 1;
  }

  public boolean isOnlySongInQueue() {
    return getCurrentQueue().size() == 1;
  }


  public void setOpeningQueueFirstTime(boolean openingQueueFirstTime) {
    this.openingQueueFirstTime = openingQueueFirstTime;
  }

  public boolean isOpeningQueueFirstTime() {
    return openingQueueFirstTime;
  }


  public int getCurrentPlaylistId(Context context) {
    return PreferencesUtil.getInstance().getPlaylistId(context);
  }

  public int getRepeatMode(Context context) {
    return PreferencesUtil.getInstance().getRepeatMode(context);
  }

  /**
   * Static, set to true in onCreate.
   */
  public void setEqualizerSupported(boolean isEqualizerSupported){
    this.isEqualizerSupported = isEqualizerSupported;
  }

  public boolean isEqualizerSupported(){
    return isEqualizerSupported;
  }

  /**
   * The preference is saved before the service is touched, so it persists when no service runs or
   * when applying it throws, as exceptions are only printed.
   */
  public void setEqualizerEnabled(Context context, boolean isEnabled){

    PreferencesUtil.getInstance().setEqualizerEnabled(context,isEnabled);
    boolean isRunning = isMusicServiceRunning();
    try {
      if (isRunning) {
        if (isEnabled) {
          getMusicService().initAudioFX();
        } else {
          getMusicService().getEqualizerHelper().releaseEQObjects();
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public boolean isEqualizerEnabled(Context context){
    return PreferencesUtil.getInstance().isEqualizerEnabled(context);
  }
  /**
   * Reports 0 for a null list, unlike the methods above that call getCurrentQueue().size().
   */
  public int getQueueSize(){
    return mSongQueueList==null?0: mSongQueueList.size();
  }
}
