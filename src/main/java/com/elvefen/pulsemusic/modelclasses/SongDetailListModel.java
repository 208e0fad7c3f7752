/*
 * A Parcelable row model for song lists that holds an id, file path, album art path, source,
 * title, subtitle, count text and duration. writeToParcel and the private Parcel constructor must
 * use the same field order, and equals is overridden to match search text rather than to compare
 * two models.
 */
package com.elvefen.pulsemusic.modelclasses;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvefen.pulsemusic.utility.Converter;

public class SongDetailListModel implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Creator<SongDetailListModel> CREATOR = new Creator<SongDetailListModel>() {
        @Override
        public SongDetailListModel createFromParcel(Parcel source) {
            return new SongDetailListModel(source);
        }

        @Override
        public SongDetailListModel[] newArray(int size) {
            return new SongDetailListModel[size];
        }
    };
    private long mId;
    private String mSongFilePath;
    private String mSongAlbumArtPath;
    private String mSongSource;
    private String mTitle;
    private String mSubTitle;
    private String mCountInfo;
    private String mSongDuration;

    /**
     * Full constructor; duration is stored as display text, not as a number.
     */
    public SongDetailListModel(long id, String songFilePath, String songAlbumArtPath, String songSource, String title, String subTitle, String countInfo, String songDuration) {
        mId = id;
        mSongFilePath = songFilePath;
        mSongAlbumArtPath = songAlbumArtPath;
        mSongSource = songSource;
        mTitle = title;
        mSubTitle = subTitle;
        mSongDuration = songDuration;
        mCountInfo = countInfo;
    }

    /**
     * Same as the full constructor but sets the duration to an empty string, so getmSongDuration
     * never returns null for rows made this way.
     */
    public SongDetailListModel(long id, String songFilePath, String songAlbumArtPath, String songSource, String title, String subTitle, String countInfo) {
        mId = id;
        mSongFilePath = songFilePath;
        mSongAlbumArtPath = songAlbumArtPath;
        mSongSource = songSource;
        mTitle = title;
        mSubTitle = subTitle;
        mCountInfo = countInfo;
        mSongDuration = "";
    }

    public String getmSongAlbumArtPath() {
        return mSongAlbumArtPath;
    }

    public void setmSongAlbumArtPath(String mSongAlbumArtPath) {
        this.mSongAlbumArtPath = mSongAlbumArtPath;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public String getmSongFilePath() {
        return mSongFilePath;
    }

    public void setmSongFilePath(String mSongFilePath) {
        this.mSongFilePath = mSongFilePath;
    }

    public String getmSongSource() {
        return mSongSource;
    }

    public void setmSongSource(String mSongSource) {
        this.mSongSource = mSongSource;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmCountInfo() {
        return mCountInfo;
    }

    public void setmCountInfo(String mCountInfo) {
        this.mCountInfo = mCountInfo;
    }

    public String getmSongDuration() {
        return mSongDuration;
    }

    public void setmSongDuration(String mSongDuration) {
        this.mSongDuration = mSongDuration;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, file path, art path, source, title, subtitle, count, duration) must
        // match the reads in the private constructor, or the fields are restored in the wrong
        // places.
        dest.writeLong(mId);
        dest.writeString(mSongFilePath);
        dest.writeString(mSongAlbumArtPath);
        dest.writeString(mSongSource);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mCountInfo);
        dest.writeString(mSongDuration);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    private SongDetailListModel(Parcel input) {
        mId = input.readLong();
        mSongFilePath = input.readString();
        mSongAlbumArtPath = input.readString();
        mSongSource = input.readString();
        mTitle = input.readString();
        mSubTitle = input.readString();
        mCountInfo = input.readString();
        mSongDuration = input.readString();
    }

    // Matches when the given search text occurs in the title or subtitle.
    @Override
    public boolean equals(Object strSearchText) {
        return Converter.containsIgnoreCase(mTitle, strSearchText.toString()) || Converter.containsIgnoreCase(mSubTitle, strSearchText.toString());
    }
}
