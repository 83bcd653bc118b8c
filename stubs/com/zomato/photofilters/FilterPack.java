/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ready-made filters offered as thumbnails.
 */
public final class FilterPack {

    private FilterPack() {
    }

    /** A new list of the ready-made filters, each with its name. */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();

        Filter bright = new Filter("Bright");
        bright.addSubFilter(new BrightnessSubFilter(30));
        bright.addSubFilter(new ContrastSubFilter(1.1f));
        filters.add(bright);

        Filter vivid = new Filter("Vivid");
        vivid.addSubFilter(new SaturationSubfilter(1.6f));
        vivid.addSubFilter(new ContrastSubFilter(1.15f));
        filters.add(vivid);

        Filter punch = new Filter("Punch");
        punch.addSubFilter(new ContrastSubFilter(1.4f));
        punch.addSubFilter(new SaturationSubfilter(1.3f));
        filters.add(punch);

        Filter fade = new Filter("Fade");
        fade.addSubFilter(new ContrastSubFilter(0.8f));
        fade.addSubFilter(new BrightnessSubFilter(20));
        fade.addSubFilter(new SaturationSubfilter(0.7f));
        filters.add(fade);

        Filter warm = new Filter("Warm");
        warm.addSubFilter(new Tint(1.1f, 1.0f, 0.85f));
        filters.add(warm);

        Filter cool = new Filter("Cool");
        cool.addSubFilter(new Tint(0.9f, 1.0f, 1.15f));
        filters.add(cool);

        Filter sepia = new Filter("Sepia");
        sepia.addSubFilter(new SaturationSubfilter(0f));
        sepia.addSubFilter(new Tint(1.07f, 0.74f, 0.43f));
        filters.add(sepia);

        Filter mono = new Filter("Mono");
        mono.addSubFilter(new SaturationSubfilter(0f));
        filters.add(mono);

        Filter noir = new Filter("Noir");
        noir.addSubFilter(new SaturationSubfilter(0f));
        noir.addSubFilter(new ContrastSubFilter(1.5f));
        filters.add(noir);

        return filters;
    }

    /** Scales red, green and blue by their own factors. */
    private static class Tint implements SubFilter {
        private final float red;
        private final float green;
        private final float blue;

        Tint(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public ColorMatrix getColorMatrix() {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(red, green, blue, 1f);
            return matrix;
        }
    }
}
