/*
 * Two callbacks: one passes a link string, the other a chosen PosterList.
 */
package com.brilevik.makermglpub.interfaces;

import com.brilevik.makermglpub.posterrequestmodelclass.PosterList;

public interface BEICM_PosterClickListener {
    void onPosterClick(String link);
    void onMoreSelect( PosterList posterList);
}
