package com.brilevik.makermglpub.interfaces;

/**
 * Sends the position of the size item that was chosen.
 */
public interface BEICM_ChooseSizeItemListener {
    void onItemClick(int position);
}
