/*
 * Holds one queued song's metadata in plain fields read and written through getters and setters,
 * with no logic of its own. An entry is filled by the setters and read back through the getters.
 */
package PulseMusic;

/**
 * A song in the play queue, in the form of a greenDAO entity. Only the members the app calls are
 * here; no DAO refers to it. The saved position stays null, which means "start from the beginning".
 */
public class SongQueueDetails {

    /**
     * Boxed Long, so an entry that was never given an id holds null rather than 0.
     */
    private Long songId;
    private String songTitle;
    private String albumName;
    private String artistName;
    private String albumArtistName;
    private String albumArtPath;
    /**
     * Kept as a String, so a caller that needs a number has to parse it first.
     */
    private String duration;
    private String filePath;
    private String genre;
    private String songSource;
    private String locationCopyPath;
    /**
     * Primitive, so it is false until setIsCurrentSong is called.
     */
    private boolean isCurrentSong;
    private Long savedPosition;

    /**
     * Leaves every object field null and isCurrentSong false; all values come from the setters.
     */
    public SongQueueDetails() {
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbumArtistName(String albumArtistName) {
        this.albumArtistName = albumArtistName;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSongSource(String songSource) {
        this.songSource = songSource;
    }

    public void setLocationCopyPath(String locationCopyPath) {
        this.locationCopyPath = locationCopyPath;
    }

    public void setIsCurrentSong(boolean isCurrentSong) {
        this.isCurrentSong = isCurrentSong;
    }

    /**
     * Returns a boxed Long, so unboxing it to long without a null check throws
     * NullPointerException.
     */
    public Long getSavedPosition() {
        return savedPosition;
    }

}
