/*
 * Holds the size, padding, optional background drawable, text, colours, typeface, alignment,
 * spacing, position, style flags, opacity and shadow values of one text sticker. Each getter
 * returns its field and each setter overwrites it, with no validation and no derived values. The
 * fields are package-private, so code in the same package can also read or write them directly
 * without going through the accessors.
 */
package com.brilevik.makermglpub.models;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;

public class TextstickerModelclass {

    /**
     * NonNull has no effect on a primitive int, which can never be null; width is 0 until setWidth
     * is called.
     */
    @NonNull
    int width;

    @NonNull
    public int getWidth() {
        return width;
    }

    @NonNull
    public int getHeight() {
        return height;
    }

    @NonNull
    public int getTextstickerpadding() {
        return textstickerpadding;
    }

    @Nullable
    public Drawable getTextstickerdrawable() {
        return textstickerdrawable;
    }

    /**
     * The NonNull annotation is only a hint: text starts as null, so getText returns null on a
     * fresh object until setText has been called.
     */
    @NonNull
    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * There is no default alignment, so this returns null until setAlinment is called.
     */
    public Layout.Alignment getAlinment() {
        return alinment;
    }

    public int getSize() {
        return size;
    }

    public int getLinespacing() {
        return linespacing;
    }

    public float getLetterspacing() {
        return letterspacing;
    }

    public int getXposition() {
        return Xposition;
    }

    public int getYposition() {
        return Yposition;
    }

    public boolean isCapital() {
        return capital;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }


    public int getOpacity() {
        return opacity;
    }


    public int getColor2() {
        return color2;
    }

    public int getShadowX() { return shadowX; }

    public int getShadowY() { return shadowY; }

    public int getShadowcolor() { return shadowcolor; }

    /**
     * Like every setter here, this stores the value as given, so negative or zero sizes are
     * accepted unchanged.
     */
    public void setWidth(@NonNull int width) {
        this.width = width;
    }

    public void setHeight(@NonNull int height) {
        this.height = height;
    }

    public void setTextstickerpadding(@NonNull int textstickerpadding) {
        this.textstickerpadding = textstickerpadding;
    }

    public void setTextstickerdrawable(@Nullable Drawable textstickerdrawable) {
        this.textstickerdrawable = textstickerdrawable;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setAlinment(Layout.Alignment alinment) {
        this.alinment = alinment;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLinespacing(int linespacing) {
        this.linespacing = linespacing;
    }

    /**
     * Writes the same letterspacing field as setLetterspacing, so whichever of the two is called
     * last decides the value getLetterspacing returns.
     */
    public void setTextstickerletterspaccing(float letterspacing) {
        this.letterspacing = letterspacing;
    }

    /**
     * The field name starts with an upper-case X, so the lower-case parameter does not shadow it
     * and no this prefix is needed.
     */
    public void setXposition(int xposition) {
        Xposition = xposition;
    }

    public void setYposition(int yposition) {
        Yposition = yposition;
    }

    public void setCapital(boolean capital) {
        this.capital = capital;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setLetterspacing(float letterspacing) {
        this.letterspacing = letterspacing;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public void setShadowcolor(int shadowcolor) {
        this.shadowcolor = shadowcolor;
    }

    @NonNull

   int textstickerpadding;
    /**
     * May stay null; callers of getTextstickerdrawable must handle a missing drawable.
     */
    @Nullable
   Drawable textstickerdrawable;
    @NonNull
   int height;
    @NonNull
   String text;
   int Xposition;
   int Yposition;
   int color;
   int color2;
    Typeface typeface;
    Layout.Alignment alinment;
   int size;
   int linespacing;
    int opacity;
    float letterspacing;
    /**
     * The explicit false matches Java's default, as for bold and italic below.
     */
    boolean capital=false;
    boolean bold ;
    boolean italic;
    /**
     * Shadow offsets and colour start at 0 until their setters are called.
     */
    int shadowX;
    int shadowY;
    int shadowcolor;


}
