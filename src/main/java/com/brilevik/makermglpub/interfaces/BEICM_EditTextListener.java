/*
 * Single no-argument callback asking the implementer to open a text-editing dialog.
 */
package com.brilevik.makermglpub.interfaces;

public interface BEICM_EditTextListener {
    void openEditTextDialog();
}
