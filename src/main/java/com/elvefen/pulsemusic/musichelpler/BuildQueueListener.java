/*
 * Callbacks that report a built song queue with its start position, a merged queue, or a failure
 * message.
 */
package com.elvefen.pulsemusic.musichelpler;

import PulseMusic.SongQueueDetails;

import java.util.ArrayList;

public interface BuildQueueListener {

    void onServiceQueuePrepared(ArrayList<SongQueueDetails> songQueueList, int currentSongPosition);
    void onServiceQueueMerged(ArrayList<SongQueueDetails> songQueueList);
    void onServiceQueueFailed(String error);
}
