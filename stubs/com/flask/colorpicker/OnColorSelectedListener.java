/*
 * Stand-in for the ColorPicker library (com.flask.colorpicker), written for this project with only the
 * members its callers use.
 */
package com.flask.colorpicker;

/** Told about the colour the user picks when the finger leaves the picker. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
