package com.brilevik.makermglpub.interfaces;

/**
 * Sends the position of the selected size item together with the listener to hand it back to.
 */
public interface BEICM_ChangeSelectionListener {
     void ChangeSelection(int position,BEICM_ChangeSelectionClickListener changeSelectionClickListener);
}
