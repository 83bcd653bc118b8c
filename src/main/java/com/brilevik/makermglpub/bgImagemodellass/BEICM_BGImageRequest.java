/*
 * Holds the parsed background list for Gson; the field starts as an empty list, so the getter
 * gives an empty list rather than null when the key is absent.
 */
package com.brilevik.makermglpub.bgImagemodellass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the online background list: {"BgImage": [{"Imageurl": "..."}, ...]}.
 */
public class BEICM_BGImageRequest {

    @SerializedName("BgImage")
    @Expose
    private List<BEICM_BgImage> BEICMBgImages = new ArrayList<>();

    public List<BEICM_BgImage> getBEICMBgImages() {
        return BEICMBgImages;
    }
}
