package com.brilevik.makermglpub.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one picture sticker: file name, placement in design pixels (-500 on both axes
 * means "centre it"), opacity in percent and rotation in degrees.
 */
public class Imagesticker {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("positionX")
    @Expose
    private Double positionX;
    @SerializedName("positionY")
    @Expose
    private Double positionY;
    @SerializedName("width")
    @Expose
    private Double width;
    @SerializedName("height")
    @Expose
    private Double height;
    /**
     * Whole percent; read as an int (it goes into an int Bundle extra) though set from doubles.
     */
    @SerializedName("opacity")
    @Expose
    private Integer opacity;
    @SerializedName("rotation")
    @Expose
    private int rotation;
    @SerializedName("zindex")
    @Expose
    private int zindex;
    /**
     * Defaults to true for both new objects and JSON without this key, as in Textstickerjson.
     */
    @SerializedName("invisibility")
    @Expose
    private boolean invisibility = true;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getPositionX() {
        return positionX;
    }

    /**
     * Takes a primitive so that int positions from the sticker view widen to it.
     */
    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public Double getPositionY() {
        return positionY;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Integer getOpacity() {
        return opacity;
    }

    /**
     * Drops any fraction: 99.9 is stored as 99.
     */
    public void setOpacity(double opacity) {
        this.opacity = (int) opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    /**
     * Returns the raw "invisibility" flag; its meaning comes from the callers.
     */
    public boolean isInVisibility() {
        return invisibility;
    }

    public void setInVisibility(boolean invisibility) {
        this.invisibility = invisibility;
    }
}
