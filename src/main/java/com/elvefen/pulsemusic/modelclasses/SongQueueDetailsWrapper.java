/*
 * Wraps a queued song's SongQueueDetails with its album art, which Picasso loads in the
 * background, and with a flag for whether it is the current song. The constructor clears the
 * song's own current flag and starts the load. The notification is refreshed when the song is
 * marked current and again when its art arrives, either loaded or replaced by the error image.
 */
package com.elvefen.pulsemusic.modelclasses;

import PulseMusic.SongQueueDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.musichelpler.NotificationUpdater;
import com.elvefen.pulsemusic.utility.Converter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SongQueueDetailsWrapper {
    private Context mContext;
    private SongQueueDetails songQueueDetails;
    /**
     * Set to true only through setCurrentSong; once true, finished art loads also refresh the
     * notification.
     */
    private boolean isCurrentSong = false;
    private Bitmap albumArt;
    private NotificationUpdater notificationUpdater;
    /**
     * False until Picasso reports either success or failure, so callers can tell whether albumArt
     * is ready.
     */
    private boolean isAlbumArtLoaded = false;

    public SongQueueDetailsWrapper(SongQueueDetails songQueueDetails,
                                   NotificationUpdater notificationUpdater, Context context) {
        this.songQueueDetails = songQueueDetails;
        mContext = context;
        this.notificationUpdater = notificationUpdater;
        // Clears the flag on the wrapped details, so this wrapper's own isCurrentSong field
        // carries the current state.
        songQueueDetails.setIsCurrentSong(false);

        // Loads into albumArtTarget, and a failed load falls back to the
        // notification_unkown_albumart drawable.
        Picasso.with(context).load(songQueueDetails.getAlbumArtPath()).error(R.drawable.notification_unkown_albumart).into(albumArtTarget);
    }

    public void setCurrentSong(boolean isCurrentSong) {
        // Passing false leaves the flag unchanged; passing true sets it and refreshes the
        // notification right away, even if the art has not loaded yet.
        if(isCurrentSong) {
            this.isCurrentSong = true;
            notificationUpdater.updateNotification();
        }
    }

    public SongQueueDetails getSongQueueDetails() {
        return songQueueDetails;
    }

    public void setSongQueueDetails(SongQueueDetails songQueueDetails) {
        this.songQueueDetails = songQueueDetails;
    }

    public boolean isCurrentSong() {
        return isCurrentSong;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public boolean isAlbumArtLoaded() {
        return isAlbumArtLoaded;
    }

    public void setAlbumArtLoaded(boolean isAlbumArtLoaded) {
        this.isAlbumArtLoaded = isAlbumArtLoaded;
    }

    // Stores the loaded album art and refreshes the notification if this is the current song.
    Target albumArtTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            isAlbumArtLoaded = true;
            albumArt = bitmap;
            if(isCurrentSong) {
                notificationUpdater.updateNotification();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure, the error drawable is turned into a bitmap, so getAlbumArt still returns
            // an image once isAlbumArtLoaded is true.
            albumArt = Converter.drawableToBitmap(errorDrawable);
            isAlbumArtLoaded = true;
            if(isCurrentSong) {
                notificationUpdater.updateNotification();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // A new load marks the art as not ready until one of the two callbacks above runs.
            isAlbumArtLoaded = false;
        }
    };
}
