package com.brilevik.makermglpub.posterrequestmodelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one template. Only the last path segment of each address is used: the thumbnail
 * is read from .../card_images/ and the zip from .../cards/ in the category's asset folder.
 */
public class PosterUrl {

    @SerializedName("imageurl")
    @Expose
    private String imageurl;
    @SerializedName("downloadurl")
    @Expose
    private String downloadurl;

    /**
     * Address of the thumbnail; its file name is looked up in the assets.
     */
    public String getImageurl() {
        return imageurl;
    }

    /**
     * Address of the template zip; its file name is looked up in the assets.
     */
    public String getDownloadurl() {
        return downloadurl;
    }
}
