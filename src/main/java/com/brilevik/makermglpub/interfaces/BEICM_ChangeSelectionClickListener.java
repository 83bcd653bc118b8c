package com.brilevik.makermglpub.interfaces;

/**
 * Receives the height value that goes with a selection change.
 */
public interface BEICM_ChangeSelectionClickListener {
     void ChangeSelectionClick(int height);
}
