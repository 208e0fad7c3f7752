/*
 * Plain holder pairing an artist id with the artist's name, filled through setters and read
 * through getters.
 */
package com.elvefen.pulsemusic.mediastorehelper.model;

public class Artist {

    private int artistId;
    private String artist;

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
