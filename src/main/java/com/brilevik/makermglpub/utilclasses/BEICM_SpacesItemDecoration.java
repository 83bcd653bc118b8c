package com.brilevik.makermglpub.utilclasses;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same gap, in pixels, on every side of each item of a list.
 */
public class BEICM_SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public BEICM_SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
