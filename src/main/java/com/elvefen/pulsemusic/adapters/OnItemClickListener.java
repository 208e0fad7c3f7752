/*
 * Receives a row click with its adapter, clicked view, position and id.
 */
package com.elvefen.pulsemusic.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, long id);
}
