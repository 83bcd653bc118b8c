package com.brilevik.makermglpub.clipartstickerlistmodelclass;

import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture in the sticker strip: its file name under stickers/&lt;folder&gt;/ and the sticker
 * record handed on when it is picked.
 */
public class BEICM_ClipartStickerList {

    @SerializedName("Imageurl")
    @Expose
    private String imageurl;
    @SerializedName("Imagesticker")
    @Expose
    private Imagesticker BEICMImagesticker;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Imagesticker getBEICMImagesticker() {
        return BEICMImagesticker;
    }

    public void setBEICMImagesticker(Imagesticker BEICMImagesticker) {
        this.BEICMImagesticker = BEICMImagesticker;
    }
}
