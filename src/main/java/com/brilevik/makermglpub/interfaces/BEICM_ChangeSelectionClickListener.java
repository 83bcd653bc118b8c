package com.brilevik.makermglpub.interfaces;

/**
 * Receives the position of the selected size item.
 */
public interface BEICM_ChangeSelectionClickListener {
     void ChangeSelectionClick(int position);
}
