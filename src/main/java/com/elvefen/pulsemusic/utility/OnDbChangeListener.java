/*
 * Callbacks for a file deleted at a position, a file added, or files reordered.
 */
package com.elvefen.pulsemusic.utility;

public interface OnDbChangeListener {
    void onFileDelete(int position);
    void onFileAdded();
    void onFileSequencesChanged();

}
