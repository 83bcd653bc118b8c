/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One filter thumbnail: the picture, the filter shown on it (an empty filter unless set) and its name.
 */
public class ThumbnailItem {

    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();

    public ThumbnailItem() {
    }
}
