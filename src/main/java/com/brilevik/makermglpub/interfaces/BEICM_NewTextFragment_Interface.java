/*
 * Callbacks for choosing a Textstickerjson model, adding new text, searching and closing the
 * fragment.
 */
package com.brilevik.makermglpub.interfaces;

import com.brilevik.makermglpub.modelclass.Textstickerjson;

public interface BEICM_NewTextFragment_Interface {
    void onTextstickerSelected(Textstickerjson textstickerjson);
    void addNewTextclick();
    void onSearchclick();
    void Closefragmentclick();

}
