/*
 * Stand-in for the Sharp SVG library (com.pixplicity.sharp), written for this project with only the
 * members its callers use.
 */
package com.pixplicity.sharp;

import android.graphics.Picture;
import android.view.View;

/**
 * The result of drawing an SVG: the recorded Picture.
 */
public class SharpPicture {

    private final Picture mPicture;

    SharpPicture(Picture picture) {
        mPicture = picture;
    }

    /** The recorded picture, sized to the SVG document. */
    public Picture getPicture() {
        return mPicture;
    }

    /**
     * A drawable of the picture for the given view; the view is switched to a software layer,
     * since pictures are not drawn by hardware layers on older platforms.
     */
    public SharpDrawable getDrawable(View view) {
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return new SharpDrawable(mPicture);
    }
}
