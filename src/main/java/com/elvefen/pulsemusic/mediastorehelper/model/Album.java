/*
 * Plain holder for an album's id, title, artist and art path; artist and art can only be set,
 * while id and title can also be read.
 */
package com.elvefen.pulsemusic.mediastorehelper.model;

public class Album {

    private int albumId;
    private String album;
    private String artist;
    private String albumArt;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }
}
