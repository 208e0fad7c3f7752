/*
 * Wraps one RemoteControlClient and passes playback state, transport flags and metadata edits
 * straight through to it. Metadata is written by chaining the nested editor's put calls and ending
 * with apply. The wrapped client is reachable only inside this package, where RemoteControlHelper
 * registers it with the AudioManager.
 */
package com.elvefen.pulsemusic.remotecontrolclient;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Thin wrapper over {@link RemoteControlClient}: lock-screen and remote transport controls with
 * the playing track's metadata.
 */
public class RemoteControlClientCompat {

    /**
     * Created once per wrapper and never replaced, so the same platform client is the one
     * registered and the one later unregistered.
     */
    private final RemoteControlClient mActualRemoteControlClient;

    /**
     * @param pendingIntent the ACTION_MEDIA_BUTTON broadcast sent when a transport button is pressed
     */
    public RemoteControlClientCompat(PendingIntent pendingIntent) {
        mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
    }

    /**
     * Takes RemoteControlClient PLAYSTATE_ constants.
     */
    public void setPlaybackState(int state) {
        mActualRemoteControlClient.setPlaybackState(state);
    }

    /**
     * A bitwise OR of RemoteControlClient FLAG_KEY_MEDIA_ constants.
     */
    public void setTransportControlFlags(int transportControlFlags) {
        mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
    }

    /**
     * @param startEmpty true to drop all previously set metadata
     */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        // Each call returns a new wrapper around a new platform editor.
        return new MetadataEditorCompat(mActualRemoteControlClient.editMetadata(startEmpty));
    }

    /**
     * Package-private, so only code in this package can reach the platform object.
     */
    final RemoteControlClient getActualRemoteControlClient() {
        return mActualRemoteControlClient;
    }

    /**
     * Chained metadata setters; nothing is shown until {@link #apply()}.
     */
    public static class MetadataEditorCompat {

        private final RemoteControlClient.MetadataEditor mActualMetadataEditor;

        private MetadataEditorCompat(RemoteControlClient.MetadataEditor actualMetadataEditor) {
            mActualMetadataEditor = actualMetadataEditor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            mActualMetadataEditor.putString(key, value);
            // Returning this lets the put calls be chained.
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            mActualMetadataEditor.putLong(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            mActualMetadataEditor.putBitmap(key, bitmap);
            return this;
        }

        public void apply() {
            mActualMetadataEditor.apply();
        }
    }
}
