/*
 * Item click callback carrying position, clicked View, a url string and a featured flag.
 */
package com.brilevik.makermglpub.interfaces;

import android.view.View;

public interface BEICM_RecyclerViewItemClickListener {
    public void onItemClick(int position, View v, String url,boolean isfeatured);
}
