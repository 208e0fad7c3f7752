/*
 * Carries one SONG_DETAILS row: a key plus sixteen text columns describing a track. They cover its
 * file and art locations, counts, a blacklist status, a rating and a local copy path. Every value,
 * numeric-looking ones included, is held as a String and stored as TEXT. Each field is nullable,
 * so a NULL column comes back as null.
 */
package PulseMusic;

/**
 * Entity mapped to table "SONG_DETAILS", in the form greenDAO's generator writes it.
 */
public class SongDetails {

    /**
     * Null until the object is inserted; the DAO then sets it to the new rowid.
     */
    private Long id;
    private String songTitle;
    private String songArtist;
    private String songAlbum;
    private String songAlbumArtist;
    private String songGenre;
    private String songFilePath;
    private String songAlbumArtPath;
    private String songSource;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller. SQL ordering on
     * SONG_DURATION compares text, which puts "10" before "9".
     */
    private String songDuration;
    /**
     * Like the other count fields and rating, this is text. A value such as "12" is stored exactly
     * as given, with no check that it is a number.
     */
    private String songsCount;
    private String albumCount;
    private String genreSongCount;
    /**
     * Any string is accepted; nothing shown here limits it to a fixed set of values.
     */
    private String blacklistStatus;
    private String artistArtLocation;
    private String rating;
    private String localCopyPath;

    /**
     * Leaves all seventeen fields null. An object built this way and inserted writes NULL to every
     * column and gets its id from SQLite.
     */
    public SongDetails() {
    }

    /**
     * Argument order matches columns 0 to 16, which SongDetailsDao.readEntity relies on when it
     * passes cursor values by position. Swapping two String parameters would silently swap those
     * columns, because the types match.
     */
    public SongDetails(Long id, String songTitle, String songArtist, String songAlbum, String songAlbumArtist, String songGenre, String songFilePath, String songAlbumArtPath, String songSource, String songDuration, String songsCount, String albumCount, String genreSongCount, String blacklistStatus, String artistArtLocation, String rating, String localCopyPath) {
        this.id = id;
        this.songTitle = songTitle;
        this.songArtist = songArtist;
        this.songAlbum = songAlbum;
        this.songAlbumArtist = songAlbumArtist;
        this.songGenre = songGenre;
        this.songFilePath = songFilePath;
        this.songAlbumArtPath = songAlbumArtPath;
        this.songSource = songSource;
        this.songDuration = songDuration;
        this.songsCount = songsCount;
        this.albumCount = albumCount;
        this.genreSongCount = genreSongCount;
        this.blacklistStatus = blacklistStatus;
        this.artistArtLocation = artistArtLocation;
        this.rating = rating;
        this.localCopyPath = localCopyPath;
    }

    public Long getId() {
        return id;
    }

    /**
     * SongDetailsDao also calls this after insert and on refresh. An id set before insert is used
     * as the row's _id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public String getSongAlbumArtist() {
        return songAlbumArtist;
    }

    public void setSongAlbumArtist(String songAlbumArtist) {
        this.songAlbumArtist = songAlbumArtist;
    }

    public String getSongGenre() {
        return songGenre;
    }

    public void setSongGenre(String songGenre) {
        this.songGenre = songGenre;
    }

    public String getSongFilePath() {
        return songFilePath;
    }

    public void setSongFilePath(String songFilePath) {
        this.songFilePath = songFilePath;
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

    public String getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(String songDuration) {
        this.songDuration = songDuration;
    }

    public String getSongsCount() {
        return songsCount;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getGenreSongCount() {
        return genreSongCount;
    }

    public void setGenreSongCount(String genreSongCount) {
        this.genreSongCount = genreSongCount;
    }

    public String getBlacklistStatus() {
        return blacklistStatus;
    }

    public void setBlacklistStatus(String blacklistStatus) {
        this.blacklistStatus = blacklistStatus;
    }

    public String getArtistArtLocation() {
        return artistArtLocation;
    }

    public void setArtistArtLocation(String artistArtLocation) {
        this.artistArtLocation = artistArtLocation;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLocalCopyPath() {
        return localCopyPath;
    }

    public void setLocalCopyPath(String localCopyPath) {
        this.localCopyPath = localCopyPath;
    }

}
