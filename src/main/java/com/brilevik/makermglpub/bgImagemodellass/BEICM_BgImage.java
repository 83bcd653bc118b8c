package com.brilevik.makermglpub.bgImagemodellass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One background picture: an address, a local file path or an asset name, as the list using it
 * expects.
 */
public class BEICM_BgImage {

    @SerializedName("Imageurl")
    @Expose
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
