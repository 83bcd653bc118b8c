/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), written for this project with only the
 * members its callers use. It hands the work to the served PhotoView 1.2.4 (uk.co.senab.photoview).
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Adds pinch-zoom and panning to an ImageView; the constructor, setMaximumScale(float) and
 * update() are those of uk.co.senab.photoview.PhotoViewAttacher.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
