/*
 * Gson model of one text sticker: its text, position and box size, font size, colors, typeface
 * name, capitalization and alignment codes, bold and italic flags, opacity, spacing, shadow,
 * rotation, zindex and an invisibility flag. JSON keys come from SerializedName, some containing
 * spaces such as "line spacing". Boxed fields stay null when their key is missing from the JSON,
 * while the primitive ones read as 0, except invisibility, whose initializer keeps it true.
 */
package com.brilevik.makermglpub.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Textstickerjson  {

    @SerializedName("text")
    @Expose
    private String text;
    /**
     * xposition, yposition, width and height are stored as Double but set from a primitive double,
     * so once set they are never null; a parsed sticker missing one of these keys returns null
     * from the getter, and unboxing that result throws NullPointerException.
     */
    @SerializedName("Xposition")
    @Expose
    private Double xposition;
    @SerializedName("Yposition")
    @Expose
    private Double yposition;
    @SerializedName("width")
    @Expose
    private Double width;
    @SerializedName("height")
    @Expose
    private Double height;
    @SerializedName("size")
    @Expose
    private Integer size;
    /**
     * Colors are kept as strings, as are color2 and shadowcolor; this class does not parse them
     * into color values.
     */
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("typeface")
    @Expose
    private String typeface;
    /**
     * capital and alinment are Integer codes whose meaning this class does not define; each is
     * null when its key is absent.
     */
    @SerializedName("capital")
    @Expose
    private Integer capital;
    @SerializedName("alinment")
    @Expose
    private Integer alinment;
    @SerializedName("bold")
    @Expose
    private Boolean bold;
    @SerializedName("italic")
    @Expose
    private Boolean italic;
    @SerializedName("opacity")
    @Expose
    private Integer opacity;
    @SerializedName("line spacing")
    @Expose
    private Integer lineSpacing;
    /**
     * Primitive float, so a missing "letter spacing" key reads as 0.0 rather than null, unlike
     * lineSpacing above.
     */
    @SerializedName("letter spacing")
    @Expose
    private float letterSpacing;
    /**
     * Primitive, so it reads as 0 when absent; nothing in this class keeps values unique across
     * stickers.
     */
    @SerializedName("zindex")
    @Expose
    private int zindex;
    @SerializedName("color2")
    @Expose
    private String color2;
    @SerializedName("shadowX")
    @Expose
    private Integer shadowX;
    @SerializedName("shadowY")
    @Expose
    private Integer shadowY;
    @SerializedName("shadowcolor")
    @Expose
    private String shadowcolor;
    /**
     * Primitive, so an absent rotation key reads as 0.
     */
    @SerializedName("rotation")
    @Expose
    private int rotation;
    /**
     * Gson runs the implicit no-argument constructor, so this initializer applies and a sticker
     * whose JSON lacks the key keeps true.
     */
    @SerializedName("invisibility")
    @Expose
    private boolean invisibility=true;


    public boolean isInVisibility() {
        return invisibility;
    }

    public void setInVisibility(boolean invisibility) {
        this.invisibility = invisibility;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getXposition() {
        return xposition;
    }

    public void setXposition(double xposition) {
        this.xposition = xposition;
    }

    public Double getYposition() {
        return yposition;
    }

    public void setYposition(double yposition) {
        this.yposition = yposition;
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

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public Integer getCapital() {
        return capital;
    }

    public void setCapital(Integer capital) {
        this.capital = capital;
    }

    public Integer getAlinment() {
        return alinment;
    }

    public void setAlinment(Integer alinment) {
        this.alinment = alinment;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean getItalic() {
        return italic;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public Integer getOpacity() {
        return opacity;
    }

    public void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public Integer getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(Integer lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public Integer getShadowX() {
        return shadowX;
    }

    public void setShadowX(Integer shadowX) {
        this.shadowX = shadowX;
    }

    public Integer getShadowY() {
        return shadowY;
    }

    public void setShadowY(Integer shadowY) {
        this.shadowY = shadowY;
    }

    public String getShadowcolor() {
        return shadowcolor;
    }

    public void setShadowcolor(String shadowcolor) {
        this.shadowcolor = shadowcolor;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


}
