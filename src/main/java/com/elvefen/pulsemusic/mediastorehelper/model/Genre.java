/*
 * Plain holder pairing a genre id with its name, filled through setters and read through getters.
 */
package com.elvefen.pulsemusic.mediastorehelper.model;

public class Genre {

    private int genreId;
    private String genre;

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
