package com.brilevik.makermglpub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of assets/choosepostersize.json: a named poster size in pixels and the
 * name of the drawable that pictures it.
 */
public class ChooseSize {

    @SerializedName("header")
    @Expose
    private String header;
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Name of the size, e.g. "Instagram post".
     */
    public String getHeader() {
        return header;
    }

    /**
     * Width of the blank poster in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height of the blank poster in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Name of a drawable resource, without extension.
     */
    public String getImage() {
        return image;
    }
}
