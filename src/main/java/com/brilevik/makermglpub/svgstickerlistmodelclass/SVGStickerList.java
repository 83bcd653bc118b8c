package com.brilevik.makermglpub.svgstickerlistmodelclass;

import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of assets/offline_svg_icons.json: the thumbnail and download names of an SVG file
 * under svg/&lt;folder&gt;/ and the sticker record that picking it adds to the poster.
 */
public class SVGStickerList {

    @SerializedName("Downloadurl")
    @Expose
    private String downloadurl;
    @SerializedName("Imageurl")
    @Expose
    private String imageurl;
    @SerializedName("SVGSticker")
    @Expose
    private SVGSticker sVGSticker;

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public SVGSticker getSVGSticker() {
        return sVGSticker;
    }

    public void setSVGSticker(SVGSticker sVGSticker) {
        this.sVGSticker = sVGSticker;
    }
}
