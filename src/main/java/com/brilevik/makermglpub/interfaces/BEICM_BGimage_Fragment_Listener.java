/*
 * Callbacks for first clip art, search, a chosen image path, and close.
 */
package com.brilevik.makermglpub.interfaces;

public interface BEICM_BGimage_Fragment_Listener {
    void onFirstClipArtClick();
    void onSearchclick();
    void onBgimageClick(String path);
    void onClosefragmentcall();

}
