/*
 * Single callback that hands a new name string to the implementer.
 */
package com.brilevik.makermglpub.interfaces;

public interface BEICM_ChangeTitleNameListener {
    void ChangeName(String name);
}
