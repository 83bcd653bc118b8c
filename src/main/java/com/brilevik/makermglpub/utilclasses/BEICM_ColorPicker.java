package com.brilevik.makermglpub.utilclasses;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour palette for the text colour strips.
 */
public class BEICM_ColorPicker {

    /**
     * Returns a new list: black, white and three greys, then 24 hues (15 degrees apart) at full
     * strength, then the same hues light and dark, 77 colours in all.
     */
    public static List<Integer> HSVColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.BLACK);
        colors.add(Color.WHITE);
        colors.add(Color.DKGRAY);
        colors.add(Color.GRAY);
        colors.add(Color.LTGRAY);
        float[][] shades = {{1f, 1f}, {0.45f, 1f}, {1f, 0.55f}};
        for (float[] shade : shades) {
            for (int hue = 0; hue < 360; hue += 15) {
                colors.add(Color.HSVToColor(new float[]{hue, shade[0], shade[1]}));
            }
        }
        return colors;
    }
}
