/*
 * Share, delete, open and preview callbacks, each keyed by a path string.
 */
package com.brilevik.makermglpub.interfaces;

public interface BEICM_MycreationItemListener {

    void onShareClick(String path);
    void onDeleteClick(String path);
    void onItemClick(String path);
    void onPreviewClick(String path);
}
