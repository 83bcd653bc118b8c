package com.brilevik.makermglpub.interfaces;

/**
 * Asks the host to clear the current sticker selection.
 */
public interface BEICM_UnselectStickerListener {
    public void unSelectSticker();
}
