package com.brilevik.makermglpub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one featured design: its thumbnail file under assets/certificates/certi_thumbs/.
 */
public class PreCertificatesModel {

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * File name of the thumbnail.
     */
    public String getImage() {
        return image;
    }
}
