/*
 * Callbacks marking the start and the end of a database update.
 */
package com.elvefen.pulsemusic.utility;

public interface DbUpdating {

    void dbUpdateStart();
    void dbUpdateStops();
}
