/*
 * Lets a list item ask the implementer to begin dragging its RecyclerView.ViewHolder.
 */
package com.brilevik.makermglpub.interfaces;

import android.support.v7.widget.RecyclerView;

public interface BEICM_StartDragListener {

    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
