/*
 * Gson model of a saved poster design: original and background image strings, a last-modified
 * string, and lists of text, image and SVG stickers under the JSON keys given by SerializedName.
 * Both copy paths are shallow: the copy constructor and clone share the sticker lists with the
 * source, so editing a list through one Poster changes the other.
 */
package com.brilevik.makermglpub.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Poster implements Cloneable {

    @SerializedName("orignalimage")
    @Expose
    private String orignalimage;
    @SerializedName("bgimage")
    @Expose
    private String bgimage;
    @SerializedName("lastmodified")
    @Expose
    private String lastmodified;
    @SerializedName("Textstickerjson")
    @Expose
    private List<Textstickerjson> BEICMTextstickerjson = null;
    @SerializedName("Imagesticker")
    @Expose
    private List<Imagesticker> BEICMImagesticker;


    @SerializedName("SVGSticker")
    @Expose
    private List<SVGSticker> sVGStickerBEICM = null;

    /**
     * Assigns references only; calling getSVGSticker also gives a source with a null SVG list a
     * new empty list, which both objects then share.
     */
    public Poster(Poster poster) {
        this.orignalimage = poster.getOrignalimage();
        this.bgimage = poster.getBgimage();
        this.lastmodified = poster.getLastmodified();
        this.BEICMTextstickerjson = poster.getBEICMTextstickerjson();
        this.BEICMImagesticker = poster.getBEICMImagesticker();
        this.sVGStickerBEICM = poster.getSVGSticker();

    }

    /**
     * Gson uses this constructor when parsing, so the image sticker list is empty rather than null
     * when its key is absent, while the text sticker list stays null.
     */
    public Poster() {
        this.BEICMImagesticker = new ArrayList<>();
    }

    public String getLastmodified() {
        return lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        this.lastmodified = lastmodified;
    }

    public String getOrignalimage() {
        return orignalimage;
    }

    public void setOrignalimage(String orignalimage) {
        this.orignalimage = orignalimage;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public List<Textstickerjson> getBEICMTextstickerjson() {
        return BEICMTextstickerjson;
    }

    public void setBEICMTextstickerjson(List<Textstickerjson> BEICMTextstickerjson) {
        this.BEICMTextstickerjson = BEICMTextstickerjson;
    }

    public List<Imagesticker> getBEICMImagesticker() {
        return BEICMImagesticker;
    }

    public void setBEICMImagesticker(List<Imagesticker> imagesticker) {
        this.BEICMImagesticker = imagesticker;
    }

    /**
     * Replaces null with an empty list on first read, so this getter never returns null, unlike
     * the other list getters.
     */
    public List<SVGSticker> getSVGSticker() {
        if (sVGStickerBEICM == null)
            sVGStickerBEICM = new ArrayList<>();
        return sVGStickerBEICM;
    }

    public void setSVGSticker(List<SVGSticker> svgstickers) {
        this.sVGStickerBEICM = svgstickers;
    }


    /**
     * Object.clone copies each field by reference; since Poster implements Cloneable the catch
     * branch, which returns null, is not reached.
     */
    @Override
    public Poster clone() {
        try {
            return (Poster) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
