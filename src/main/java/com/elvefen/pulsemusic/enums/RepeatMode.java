/*
 * Four repeat modes, REPEAT_OFF through REPEAT_AB, stored as integer codes 0 to 3 in declaration
 * order, with one conversion method for each direction.
 */
package com.elvefen.pulsemusic.enums;

public enum RepeatMode {
    REPEAT_OFF,
    REPEAT_SONG,
    REPEAT_QUEUE,
    REPEAT_AB;

    public static RepeatMode fromInteger(int x) {
        switch (x) {
            case 0:
                return REPEAT_OFF;

            case 1:
                return REPEAT_SONG;

            case 2:
                return REPEAT_QUEUE;

            case 3:
                return REPEAT_AB;
        }
        // An out-of-range code such as 4 or -1 reads back as REPEAT_OFF instead of throwing.
        return REPEAT_OFF;
    }

    /**
     * Null input throws NullPointerException at the switch.
     */
    public static int toInteger(RepeatMode repeatMode) {
        switch (repeatMode) {
            case REPEAT_OFF:
                return 0;

            case REPEAT_SONG:
                return 1;

            case REPEAT_QUEUE:
                return 2;

            case REPEAT_AB:
                return 3;

        }
        return 0;
    }
}
