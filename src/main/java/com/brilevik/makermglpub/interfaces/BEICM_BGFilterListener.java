/*
 * Callbacks for background editing: start and finish, int brightness, float saturation and
 * contrast, a chosen photofilters Filter, reset, and closing the fragment.
 */
package com.brilevik.makermglpub.interfaces;

import com.zomato.photofilters.imageprocessors.Filter;

public interface BEICM_BGFilterListener {
    void onEditStarted();

    void onEditCompleted();

    void onBrightnessChanged(int progress);

    void onSaturationChanged(float progress);

    void onContrastChanged(float progress);

    void onFilterSelected(Filter filter);
    void onReset();
    void onClosefragmentcall();

}
