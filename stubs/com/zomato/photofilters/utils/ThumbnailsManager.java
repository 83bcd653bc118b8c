/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects thumbnail items and turns them into small square pictures with their filters applied.
 */
public final class ThumbnailsManager {

    /** Side of a thumbnail in dp. */
    private static final int THUMB_SIZE_DP = 100;

    private static final List<ThumbnailItem> filterThumbs = new ArrayList<>();
    private static final List<ThumbnailItem> processedThumbs = new ArrayList<>();

    private ThumbnailsManager() {
    }

    /** Queues an item for processThumbs. */
    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    /**
     * Gives each queued item a centre-cropped square copy of its image with its filter applied,
     * empties the queue and returns all items processed since the last clearThumbs.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : filterThumbs) {
            if (thumb.image != null) {
                Bitmap square = centreSquare(thumb.image, size);
                thumb.image = thumb.filter == null ? square : thumb.filter.processFilter(square);
            }
            processedThumbs.add(thumb);
        }
        filterThumbs.clear();
        return processedThumbs;
    }

    /** Forgets the queued and the processed items. */
    public static void clearThumbs() {
        filterThumbs.clear();
        processedThumbs.clear();
    }

    private static Bitmap centreSquare(Bitmap image, int size) {
        int side = Math.min(image.getWidth(), image.getHeight());
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(cropped, size, size, true).copy(Bitmap.Config.ARGB_8888, true);
    }
}
