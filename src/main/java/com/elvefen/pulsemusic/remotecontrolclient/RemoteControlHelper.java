/*
 * Static helpers that unwrap a RemoteControlClientCompat and register or unregister its platform
 * client with an AudioManager.
 */
package com.elvefen.pulsemusic.remotecontrolclient;

import android.media.AudioManager;

/**
 * Registers a {@link RemoteControlClientCompat} with the {@link AudioManager}.
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager,
                                                   RemoteControlClientCompat remoteControlClient) {
        audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
    }

    /**
     * Pass the same wrapper that was registered, since unregistering acts on the client it wraps.
     */
    public static void unregisterRemoteControlClient(AudioManager audioManager,
                                                     RemoteControlClientCompat remoteControlClient) {
        audioManager.unregisterRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
    }
}
