package com.brilevik.makermglpub.interfaces;

/**
 * Sends a selection type together with the listener that will receive the resulting height.
 */
public interface BEICM_ChangeSelectionListener {
     void ChangeSelection(int type,BEICM_ChangeSelectionClickListener changeSelectionClickListener);
}
