/*
 * Plain holder for one song's fields. Only id, title, artist, album, album id, duration and data
 * have getters; the other fields can only be set.
 */
package com.elvefen.pulsemusic.mediastorehelper.model;

public class Song {

    private int songId;
    private String title;
    private String displayName;
    private String artist;
    private String album;
    /**
     * A String here, while Album.albumId is an int, so matching the two needs a conversion.
     */
    private String albumId;
    /**
     * A raw long, unlike the formatted text kept by other song classes; its unit is whatever the
     * caller stored.
     */
    private long duration;
    private String track;
    private String year;
    private String mimeType;
    private String data;
    /**
     * Both dates are Strings, so comparing them compares text, not numbers.
     */
    private String dateAdded;
    private String dateModified;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }
}
