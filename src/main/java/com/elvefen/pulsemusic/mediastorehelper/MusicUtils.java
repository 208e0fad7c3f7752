package com.elvefen.pulsemusic.mediastorehelper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.elvefen.pulsemusic.mediastorehelper.model.Song;

import java.util.ArrayList;

/**
 * Static MediaStore queries against the external volume. Methods returning CursorLoader leave
 * running the query to the caller; the rest query synchronously on the calling thread.
 */
public class MusicUtils {
	/**
	 * Raw column name, passed in projections as is.
	 */
	public static final String ALBUM_ARTIST = "album_artist";

	/**
	 * Returns list of all the songs on a device
	 * 
	 * @param context
	 * @return CursorLoader object
	 */
	public static CursorLoader getSongs(Context context) {

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		// IS_MUSIC != "0" drops audio the media scanner did not mark as music. LOWER(title) makes
		// the sort ignore case, so "abba" and "ABBA" sort together.
		String[] selectionArgs = { "0" };

		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.IS_MUSIC + "!=?", selectionArgs,
				"LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
	}

	/**
	 * Returns list of all albums
	 * 
	 * @param context
	 * @return CursorLoader object
	 */
	public static CursorLoader getAlbums(Context context) {

		Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID,
				MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.ALBUM_ART,
				MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		return new CursorLoader(context, uri, projection, null, null,
				MediaStore.Audio.Albums.ALBUM);

	}

	/**
	 * Returns list of all artists
	 * 
	 * @param context
	 * @return CursorLoader object
	 */
	public static CursorLoader getArtists(Context context) {

		Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID,
				MediaStore.Audio.Artists.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
				MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

		return new CursorLoader(context, uri, projection, null, null,
				MediaStore.Audio.Artists.ARTIST);

	}

	/**
	 * Returns list of all the genres
	 * 
	 * @param context
	 * @return CursorLoader object
	 */
	public static CursorLoader getGenres(Context context) {

		final String[] projection = { BaseColumns._ID, MediaStore.Audio.Genres.NAME };

		// Only genres that contain at least one music track
		String where = " _id in (select genre_id from audio_genres_map where audio_id in (select _id from audio_meta where is_music != 0))";

		// The where clause is raw SQL against the provider's own audio_genres_map and audio_meta
		// tables, so it depends on those table and column names.
		CursorLoader loader = new CursorLoader(context,
				MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projection, where,
				null, null);
		return loader;
	}

	/**
	 * Returns songs of at particular album
	 * 
	 * @param context
	 * @param albumId
	 * @return CursorLoader object
	 */
	public static CursorLoader getSongsByAlbum(Context context, int albumId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		// Arguments bind in order: the album id to ALBUM_ID, then "0" to IS_MUSIC.
		String[] selectionArgs = { String.valueOf(albumId), "0" };

		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.ALBUM_ID + " =? " + " AND "
						+ MediaStore.Audio.Media.IS_MUSIC + " !=? ",
				selectionArgs, "LOWER(" + MediaStore.Audio.Media.TITLE
						+ ") ASC");
	}

	/**
	 * Returns album of at particular artist
	 * 
	 * @param context
	 * @param artistId
	 * @return CursorLoader object
	 */
	public static CursorLoader getAlbumsByArtist(Context context, int artistId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID };

		// With the provider wrapping the selection in parentheses, the query ends as WHERE
		// (artist_id=? AND album IS NOT NULL) GROUP BY (album). That gives one row per album name,
		// so two of this artist's albums with the same name come back as one row.
		String[] selectionArgs = { String.valueOf(artistId) };

		// The closing and opening brackets inject a GROUP BY into the query
		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.ARTIST_ID
						+ "=? AND "
						+ MediaStore.Audio.Media.ALBUM
						+ " IS NOT NULL) GROUP BY (" + MediaStore.Audio.Media.ALBUM,
				selectionArgs, MediaStore.Audio.Media.ALBUM);
	}

	/**
	 * Returns album of at particular genre
	 * 
	 * @param context
	 * @param genreId
	 * @return CursorLoader object
	 */
	public static CursorLoader getAlbumsByGenre(Context context, int genreId) {
		Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
				genreId);

		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, };

		// Same GROUP BY injection as getAlbumsByArtist, applied to one genre's members, with no
		// bound arguments.
		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.ALBUM
						+ " IS NOT NULL) GROUP BY ("
						+ MediaStore.Audio.Media.ALBUM, null,
				MediaStore.Audio.Media.ALBUM);

	}

	/**
	 * Returns songs of at particular album and artist
	 * 
	 * @param context
	 * @param artistId
	 * @param albumId
	 * @return CursorLoader object
	 */
	public static CursorLoader getSongsByAlbumArtist(Context context,
			int artistId, int albumId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		// Three arguments match the three placeholders in order: artist id, album id, then "0" for
		// IS_MUSIC.
		String[] selectionArgs = { String.valueOf(artistId),
				String.valueOf(albumId), "0" };

		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.ARTIST_ID + "=? AND "
						+ MediaStore.Audio.Media.ALBUM_ID + "=? AND "
						+ MediaStore.Audio.Media.IS_MUSIC + " !=? ",
				selectionArgs, "LOWER(" + MediaStore.Audio.Media.TITLE
						+ ") ASC");
	}

	/**
	 * Returns songs of at particular album and genre
	 * 
	 * @param context
	 * @param genreId
	 * @param albumId
	 * @return CursorLoader object
	 */
	public static CursorLoader getSongsByAlbumGenre(Context context, int genreId, int albumId) {
		Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		String[] selectionArgs = { String.valueOf(albumId), "0" };

		// Filters the genre's members by album id and music flag.
		return new CursorLoader(context, uri, projection,
				MediaStore.Audio.Media.ALBUM_ID + "=? AND "
						+ MediaStore.Audio.Media.IS_MUSIC + " !=? ",
				selectionArgs, "LOWER(" + MediaStore.Audio.Media.TITLE
						+ ") ASC");
	}

	/**
	 * Returns album art path for a song for particular album
	 * 
	 * @param albumId
	 * @return Uri for album art
	 */
	public static Uri getMediaArt(long albumId) {
		 Uri sArtworkUri = Uri
		 .parse("content://media/external/audio/albumart");
		return ContentUris.withAppendedId(sArtworkUri, albumId);
	}

	/**
	 * Returns album art path for a song for particular artist returns album
	 * image of first album of an artist
	 * 
	 * @param context
	 * @param artistId
	 * @return Uri of album art
	 */
	public static Uri getMediaArtForArtist(Context context, String artistId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID };

		String[] selectionArgs = { artistId };

		String albumId = "";
		Uri albumArt = null;
		// Rows come back in album-name order, so the art comes from the artist's alphabetically
		// first album. Returns null when the artist has no rows or the cursor is null.
		Cursor cursor = context.getContentResolver().query(uri, projection,
				MediaStore.Audio.Media.ARTIST_ID + "=?", selectionArgs, MediaStore.Audio.Albums.ALBUM);

		if (cursor != null && cursor.moveToFirst()) {
			albumId = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			albumArt = MusicUtils.getMediaArt(Long.parseLong(albumId));
		}
		if (cursor != null)
			cursor.close();

		return albumArt;
	}

	/**
	 * Returns album art path for a song for particular genre
	 * 
	 * @param context
	 * @param genreId
	 * @return Uri of album art
	 */
	public static Uri getMediaArtForGenre(Context context, long genreId) {
		Uri uri = MediaStore.Audio.Genres.Members
				.getContentUri("external", genreId);

		String[] projection = { BaseColumns._ID,
				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, };

		String albumId = "";
		Uri albumArt = null;
		// Members come back in album-name order and the first member's album supplies the art.
		// Returns null when the genre has no members or the cursor is null.
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, MediaStore.Audio.Media.ALBUM);

		if (cursor != null && cursor.moveToFirst()) {

			albumId = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Genres.Members.ALBUM_ID));
			albumArt = MusicUtils.getMediaArt(Long.parseLong(albumId));
		}
		if (cursor != null)
			cursor.close();

		return albumArt;
	}

	/**
	 * Returns album art path for a song for particular song
	 * 
	 * @param context
	 * @param songId
	 * @return Uri of album art, or null when no song has this id
	 */
	public static Uri getMediaArtForSong(Context context, long songId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID,
				MediaStore.Audio.Media.ALBUM_ID };

		String[] selectionArgs = { String.valueOf(songId) };

		String albumId = "";
		Cursor cursor = context.getContentResolver().query(uri, projection,
				MediaStore.Audio.Media._ID + " =? ", selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			albumId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		}
		if (cursor != null)
			cursor.close();
		return albumId.isEmpty() ? null : MusicUtils.getMediaArt(Long.parseLong(albumId));
	}

	/**
	 * Deletes a song
	 * 
	 * @param context
	 * @param data
	 * @return true if song is deleted
	 */
	public static boolean deleteMedia(Context context, String data) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String updatedData = data;
		// If data contains apostrophe replace it with 2 apostrophe and escape
		// them, so that sql query syntax is not violated
		if (updatedData != null && (!updatedData.equals(""))
				&& updatedData.contains("'")) {
			// Doubling each apostrophe keeps it inside the SQL string literal, so a path ending
			// Don't.mp3 is matched as 'Don''t.mp3'. The value is quoted into the where clause, not
			// bound as an argument.
			updatedData = updatedData.replaceAll("'", "''");
		}

		String where = MediaStore.Audio.Media.DATA + " = " + "'" + updatedData
				+ "'";

		int rowsDeleted = context.getContentResolver().delete(uri, where, null);

		// True when at least one MediaStore row matched the path, false when none did.
		if (rowsDeleted > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns pojo for a particular song
	 * 
	 * @param context
	 * @param songId
	 * @return Song object
	 */
	public static Song getSongById(Context context, int songId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		// Order matters: "0" binds to IS_MUSIC and the song id to _ID, matching the placeholders
		// in the selection.
		String[] selectionArgs = { "0", String.valueOf(songId) };

		Cursor mediaCursor = context.getContentResolver().query(
				uri,
				projection,
				MediaStore.Audio.Media.IS_MUSIC + " !=?  AND "
						+ MediaStore.Audio.Media._ID + " =? ", selectionArgs,
				null);

		// When no row matches, this Song is returned without any field set by this method.
		Song song = new Song();

		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			song.setSongId(mediaCursor.getInt(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media._ID)));
			song.setTitle(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			song.setDisplayName(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
			song.setArtist(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			song.setAlbum(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
			song.setAlbumId(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
			song.setDuration(mediaCursor.getLong(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION)));
			song.setTrack(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.TRACK)));
			song.setYear(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.YEAR)));
			song.setMimeType(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
			song.setData(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA)));
			song.setDateAdded(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
			song.setDateModified(mediaCursor.getString(mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)));
		}
		if (mediaCursor != null)
			mediaCursor.close();
		return song;
	}

	/**
	 * Returns a list of Song ids for an album and an artist
	 * 
	 * @param context
	 * @param albumId
	 * @param artistId
	 * 
	 * @return List of song ids
	 */
	public static ArrayList<Integer> getSongIdsByAlbum(Context context,
			int albumId, int artistId) {

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		Cursor mediaCursor;

		// An artistId of -1 drops the artist filter and returns every song on the album. Neither
		// branch filters on IS_MUSIC.
		if (artistId != -1) {
			String[] selectionArgs = { String.valueOf(artistId),
					String.valueOf(albumId) };
			mediaCursor = context.getContentResolver().query(
					uri,
					projection,
					MediaStore.Audio.Media.ARTIST_ID + "=? AND "
							+ MediaStore.Audio.Media.ALBUM_ID + "=?",
					selectionArgs,
					"LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
		} else {
			String[] selectionArgs = { String.valueOf(albumId) };

			mediaCursor = context.getContentResolver().query(uri, projection,
					MediaStore.Audio.Media.ALBUM_ID + "=?", selectionArgs,
					"LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
		}

		ArrayList<Integer> songIdsList = new ArrayList<Integer>();

		// Returns an empty list when nothing matches. Ids follow the case-insensitive title order.
		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			do {
				songIdsList.add(mediaCursor.getInt(mediaCursor
						.getColumnIndex(MediaStore.Audio.Media._ID)));
			} while (mediaCursor.moveToNext());
		}
		if (mediaCursor != null)
			mediaCursor.close();
		return songIdsList;
	}

	/**
	 * Returns a list of Song ids for particular artist
	 * 
	 * @param context
	 * @param artistId
	 * 
	 * @return List of song ids
	 */
	public static ArrayList<Integer> getSongIdsByArtist(Context context,
			int artistId) {

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		String[] selectionArgs = { String.valueOf(artistId) };

		// Sorted by album name, so the ids of one album sit together; their order within an album
		// is left to the provider.
		Cursor mediaCursor = context.getContentResolver().query(uri,
				projection,
				MediaStore.Audio.Media.ARTIST_ID + "=?",
				selectionArgs,
				"LOWER(" + MediaStore.Audio.Media.ALBUM + ") ASC");

		ArrayList<Integer> songIdsList = new ArrayList<Integer>();

		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			do {
				songIdsList.add(mediaCursor.getInt(mediaCursor
						.getColumnIndex(MediaStore.Audio.Media._ID)));
			} while (mediaCursor.moveToNext());
		}
		if (mediaCursor != null)
			mediaCursor.close();
		return songIdsList;

	}

	/**
	 * Returns a list of Song ids for particular genre
	 * 
	 * @param context
	 * @param genreId
	 * 
	 * @return List of song ids
	 */
	public static ArrayList<Integer> getSongIdsByGenre(Context context,
			int genreId) {

		Uri uri = MediaStore.Audio.Genres.Members
				.getContentUri("external", genreId);

		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		// Genre members come back sorted by album name, not by title.
		Cursor mediaCursor = context.getContentResolver().query(uri,
				projection, null, null,
				"LOWER(" + MediaStore.Audio.Media.ALBUM + ") ASC");

		ArrayList<Integer> songIdsList = new ArrayList<Integer>();

		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			do {
				songIdsList.add(mediaCursor.getInt(mediaCursor
						.getColumnIndex(MediaStore.Audio.Media._ID)));
			} while (mediaCursor.moveToNext());
		}
		if (mediaCursor != null)
			mediaCursor.close();
		return songIdsList;

	}

	/**
	 * Returns songs whose title or artist contains the search string
	 * 
	 * @param context
	 * @param searchString
	 * 
	 * @return CursorLoader object
	 */
	public static CursorLoader searchSongs(Context context, String searchString) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MusicUtils.ALBUM_ARTIST };

		String where = "(" + MediaStore.Audio.Media.TITLE + " LIKE ? " + " OR "
				+ MediaStore.Audio.Media.ARTIST + " LIKE ? ) AND "
				+ MediaStore.Audio.Media.IS_MUSIC + " !=? ";

		// Wrapping in % matches the term anywhere, so "love" becomes %love%. A % or _ inside
		// searchString also acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case.
		String[] selectionArgs = { "%" + searchString + "%",
				"%" + searchString + "%", "0" };

		return new CursorLoader(context, uri, projection, where, selectionArgs,
				"LOWER(" + MediaStore.Audio.Media.TITLE + ")" + " ASC");
	}
}
