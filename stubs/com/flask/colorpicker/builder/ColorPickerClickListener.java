/*
 * Stand-in for the ColorPicker library (com.flask.colorpicker), written for this project with only the
 * members its callers use.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told about the picked colour when the dialog's positive button is pressed. */
public interface ColorPickerClickListener {
    /** lastSelectedColor is the colour shown at the press; allColors is always null here. */
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
