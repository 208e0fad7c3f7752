/*
 * Plain holder for one playlist entry: its own id, the song id and the playlist id, all int and 0
 * until set.
 */
package com.elvefen.pulsemusic.databasehelper.Model;

public class PlaylistDetailsModel {

    private int id;
    private int songId;
    private int playlistId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
}
