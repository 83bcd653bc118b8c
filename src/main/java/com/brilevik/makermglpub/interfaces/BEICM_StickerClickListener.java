/*
 * Callbacks for picking stickers: an Imagesticker with its File, an SVGSticker, the first clip art
 * entry, close and search.
 */
package com.brilevik.makermglpub.interfaces;

import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.SVGSticker;

import java.io.File;

public interface BEICM_StickerClickListener {
    void onClipArtClick(Imagesticker imagesticker, File imagepath);
    void onSVGStickerClick(SVGSticker svgsticker);
    void onFirstClipArtClick();
    void onCloseClik();
    void onSearchclick();

}
