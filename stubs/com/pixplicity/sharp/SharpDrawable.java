/*
 * Stand-in for the Sharp SVG library (com.pixplicity.sharp), written for this project with only the
 * members its callers use.
 */
package com.pixplicity.sharp;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * A PictureDrawable of a drawn SVG.
 */
public class SharpDrawable extends PictureDrawable {

    public SharpDrawable(Picture picture) {
        super(picture);
    }
}
