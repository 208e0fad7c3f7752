/*
 * Holds one PLAY_LIST_DETAILS row: its own key, the playListId and songId it links, and two text
 * values about the song. Every field is a nullable wrapper, so an absent column round-trips as
 * null rather than 0.
 */
package PulseMusic;

/**
 * Entity mapped to table "PLAY_LIST_DETAILS", in the form greenDAO's generator writes it.
 */
public class PlayListDetails {

    private Long id;
    /**
     * Stored as Integer, not Long like id, so the DAO reads it with getInt and binds it widened to
     * long. Nothing in the table declaration links it to a PLAY_LIST_SUMMARY row.
     */
    private Integer playListId;
    private Integer songId;
    private String songAlbumArtPath;
    private String songSource;

    public PlayListDetails(Long id, Integer playListId, Integer songId, String songAlbumArtPath, String songSource) {
        this.id = id;
        this.playListId = playListId;
        this.songId = songId;
        this.songAlbumArtPath = songAlbumArtPath;
        this.songSource = songSource;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPlayListId() {
        return playListId;
    }

    public void setPlayListId(Integer playListId) {
        this.playListId = playListId;
    }

    public Integer getSongId() {
        return songId;
    }

    public void setSongId(Integer songId) {
        this.songId = songId;
    }

    public String getSongAlbumArtPath() {
        return songAlbumArtPath;
    }

    public void setSongAlbumArtPath(String songAlbumArtPath) {
        this.songAlbumArtPath = songAlbumArtPath;
    }

    public String getSongSource() {
        return songSource;
    }

    public void setSongSource(String songSource) {
        this.songSource = songSource;
    }

}
