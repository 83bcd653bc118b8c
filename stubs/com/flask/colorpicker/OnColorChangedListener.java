/*
 * Stand-in for the ColorPicker library (com.flask.colorpicker), written for this project with only the
 * members its callers use.
 */
package com.flask.colorpicker;

/** Told about each colour the user passes over while touching the picker. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
