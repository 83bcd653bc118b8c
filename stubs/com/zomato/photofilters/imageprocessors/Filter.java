/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of sub-filters applied in order to a bitmap.
 */
public class Filter {

    private String name;
    private final List<SubFilter> subFilters = new ArrayList<>();

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    /** The filter's name, or null when it was made without one. */
    public String getName() {
        return name;
    }

    /** Appends a step; steps are applied in the order they were added. */
    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Applies the steps to the bitmap. A mutable bitmap is changed in place and returned; for an
     * immutable one a filtered mutable copy is returned.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        for (SubFilter subFilter : subFilters) {
            matrix.postConcat(subFilter.getColorMatrix());
        }
        Bitmap source = inputImage.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap output = inputImage.isMutable() ? inputImage
                : Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(output).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return output;
    }
}
