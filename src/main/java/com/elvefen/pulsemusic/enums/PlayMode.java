/*
 * Three play modes with hand-kept integer codes 0 to 2 that follow declaration order; fromInteger
 * turns any unknown code into PLAY_ALL, and toInteger(null) throws NullPointerException at its
 * switch.
 */
package com.elvefen.pulsemusic.enums;

public enum PlayMode {
    PLAY_ALL,
    PLAY_QUEUE,
    PLAY_REPEAT;

    public static PlayMode fromInteger(int x) {
        switch (x) {
            case 0:
                return PLAY_ALL;

            case 1:
                return PLAY_QUEUE;

            case 2:
                return PLAY_REPEAT;
        }
        return PLAY_ALL;
    }

    public static int toInteger(PlayMode playMode) {
        switch (playMode) {
            case PLAY_ALL:
                return 0;

            case PLAY_QUEUE:
                return 1;

            case PLAY_REPEAT:
                return 2;
        }
        return 0;
    }
}
