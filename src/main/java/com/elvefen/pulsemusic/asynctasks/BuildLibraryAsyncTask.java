/*
 * Works in three steps. onPreExecute tells the listeners it has started; doInBackground reads
 * every genre, then turns each MediaStore music row into a SongDetails, upserts it through the DAO
 * and publishes progress; onPostExecute sends one final done update. A listener must be added
 * before execute to receive the start call.
 */
package com.elvefen.pulsemusic.asynctasks;

import PulseMusic.SongDetails;
import PulseMusic.SongDetailsDao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.utility.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the device's music from MediaStore into the SONG_DETAILS table, reporting progress from
 * 0 to MAX_PROGRESS to its listeners. The MediaStore id becomes the song's id, so running it
 * again replaces the rows instead of adding new ones.
 */
public class BuildLibraryAsyncTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Progress is a share of this fixed scale, not a song count, so listeners get the same range
     * whatever the size of the library.
     */
    private static final int MAX_PROGRESS = 250000;
    private static final String CURRENT_TASK = "Building library";
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Holds the application context, never an activity; doInBackground casts it to
     * ApplicationContext.
     */
    private Context mContext;

    /**
     * The listeners. When no song was found the list is emptied before the final update, which is
     * how a listener tells that nothing was copied.
     */
    public List<OnBuildLibraryProgressUpdate> mBuildLibraryProgressUpdate = new ArrayList<>();

    public BuildLibraryAsyncTask(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Adds rather than replaces, so a listener added twice is notified twice.
     */
    public void setOnBuildLibraryProgressUpdate(OnBuildLibraryProgressUpdate listener) {
        mBuildLibraryProgressUpdate.add(listener);
    }

    @Override
    protected void onPreExecute() {
        for (OnBuildLibraryProgressUpdate listener : mBuildLibraryProgressUpdate) {
            listener.onStartBuildingLibrary();
        }
    }

    /**
     * Returns the number of songs copied.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        // The cast throws ClassCastException when the application object is not an
        // ApplicationContext.
        SongDetailsDao songDetailsDao = ((ApplicationContext) mContext).getmDaoSession().getSongDetailsDao();
        // All genres are read up front, so each song row needs only a map lookup.
        Map<Long, String> genres = getGenres();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // The selection IS_MUSIC != 0 keeps only rows flagged as music.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[]{"0"}, null);
        if (cursor == null) {
            // A null cursor returns 0, which onPostExecute handles as no songs found.
            return 0;
        }
        int count = cursor.getCount();
        while (cursor.moveToNext()) {
            SongDetails songDetails = new SongDetails();
            songDetails.setId(cursor.getLong(0));
            songDetails.setSongTitle(cursor.getString(1));
            songDetails.setSongArtist(cursor.getString(2));
            // MediaStore.Audio.Media has no album artist column at this API level: the artist
            // stands in for it.
            songDetails.setSongAlbumArtist(cursor.getString(2));
            songDetails.setSongAlbum(cursor.getString(3));
            // The art path is a content URI built from the album id, so album 42 gives
            // .../albumart/42; it is stored whether or not art exists.
            songDetails.setSongAlbumArtPath(ContentUris.withAppendedId(ALBUM_ART_URI, cursor.getLong(4)).toString());
            songDetails.setSongFilePath(cursor.getString(5));
            songDetails.setSongDuration(Converter.convertMillisToMinsSecs(cursor.getLong(6)));
            // A song in no genre gets null.
            songDetails.setSongGenre(genres.get(cursor.getLong(0)));
            songDetailsDao.insertOrReplace(songDetails);
            // Computed in long so (position + 1) * 250000 cannot overflow int. With 8 songs the
            // third row publishes 3 * 250000 / 8 = 93750 and the last row 250000. count is at
            // least 1 here because the loop only runs when there are rows.
            publishProgress((int) ((cursor.getPosition() + 1L) * MAX_PROGRESS / count));
        }
        cursor.close();
        // Returns the cursor's row count, which is 0 for an empty cursor.
        return count;
    }

    /**
     * Maps each song id to its genre name. A song in several genres keeps the last one read.
     */
    private Map<Long, String> getGenres() {
        Map<Long, String> genres = new HashMap<>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor genreCursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
        // A null genre cursor gives an empty map, and every song's genre is then null.
        while (genreCursor != null && genreCursor.moveToNext()) {
            // One members query for each genre.
            Cursor members = resolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", genreCursor.getLong(0)),
                    new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
            while (members != null && members.moveToNext()) {
                genres.put(members.getLong(0), genreCursor.getString(1));
            }
            if (members != null) {
                members.close();
            }
        }
        if (genreCursor != null) {
            genreCursor.close();
        }
        return genres;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        for (OnBuildLibraryProgressUpdate listener : mBuildLibraryProgressUpdate) {
            // values[0] is an int widened to the float totalProgress parameter;
            // mediaStoreTransferDone is false on every in-progress update.
            listener.onProgressUpdate(this, CURRENT_TASK, values[0], MAX_PROGRESS, false);
        }
    }

    @Override
    protected void onPostExecute(Integer songCount) {
        // A listener may take itself off the list while handling the final update, so a copy is
        // walked.
        List<OnBuildLibraryProgressUpdate> listeners = new ArrayList<>(mBuildLibraryProgressUpdate);
        if (songCount == 0) {
            mBuildLibraryProgressUpdate.clear();
        }
        for (OnBuildLibraryProgressUpdate listener : listeners) {
            // Every listener in the copy gets a full-scale final update, whether or not songs were
            // found.
            listener.onProgressUpdate(this, CURRENT_TASK, MAX_PROGRESS, MAX_PROGRESS, true);
        }
    }

    public interface OnBuildLibraryProgressUpdate {
        void onStartBuildingLibrary();

        void onProgressUpdate(BuildLibraryAsyncTask task, String currentTask, float totalProgress,
                              int maxProgress, boolean mediaStoreTransferDone);

        void onFinishBuildingLibrary(BuildLibraryAsyncTask task);
    }
}
