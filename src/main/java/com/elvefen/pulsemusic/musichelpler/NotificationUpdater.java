package com.elvefen.pulsemusic.musichelpler;

/**
 * Single callback asking the implementer to refresh its notification view.
 */
public interface NotificationUpdater {

    /**
     * This method is used to update the Notification View...!!!
     *
     */
    void updateNotification();
}
