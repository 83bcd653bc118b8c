/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity and BEICM_LayoutPanelAdapter).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: its bounds come from a (usually transparent) drawable, and its text is laid out
 * with a StaticLayout of that width in its own TextPaint, with colour or two-colour gradient,
 * shadow, alignment, line and letter spacing.
 */
public class TextSticker extends Sticker {

    /** Smallest text size resizeText shrinks to. */
    private static final float MIN_TEXT_SIZE = 6f;
    /** Blur radius of the text shadow, in pixels. */
    private static final float SHADOW_RADIUS = 2f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private int width, height;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private float lineSpacingExtra = 0f, lineSpacingMultiplier = 1f;
    private int textColor = Color.BLACK, textcolor2 = Color.BLACK;
    private boolean multicolor;
    private int alpha = 255;
    private boolean hasShadow;
    private float shadowDx, shadowDy;
    private int shadowColor = Color.BLACK;

    /** Text sticker with no bounds yet and the default paint (20sp, black). */
    public TextSticker(Context context) {
        this(context, null, 0, 0);
    }

    /** Text sticker whose bounds are {@code drawable}, or width x height when it has no intrinsic size. */
    public TextSticker(Context context, Drawable drawable, int width, int height) {
        this.width = width;
        this.height = height;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
        textPaint.setColor(textColor);
        if (drawable != null) setDrawable(drawable);
    }

    /** The drawable that gives the sticker its bounds. */
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /** Sets the bounds drawable; its intrinsic size becomes the sticker's size. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable.getIntrinsicWidth() >= 0) width = drawable.getIntrinsicWidth();
        if (drawable.getIntrinsicHeight() >= 0) height = drawable.getIntrinsicHeight();
        if (multicolor) setshader();
    }

    /** Unscaled width of the text box. */
    @Override
    public int getWidth() {
        return width;
    }

    /** Unscaled height of the text box. */
    @Override
    public int getHeight() {
        return height;
    }

    /** The paint the text is measured and drawn with. */
    public TextPaint getpaint() {
        return textPaint;
    }

    /** The text. */
    public String getText() {
        return text;
    }

    /** Sets the text. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** The longest line of the text (the first one when several are equally long). */
    public String getmaxstring() {
        String longest = "";
        for (String line : text.split("\\n")) {
            if (longest.length() < line.length()) longest = line;
        }
        return longest;
    }

    /** Sets the text size in pixels; resizeText never grows the text beyond it. */
    public void setTextSize(float size) {
        maxTextSize = size;
        textPaint.setTextSize(size);
    }

    /** Text size in pixels the text is drawn at. */
    public float getTextsize() {
        return textPaint.getTextSize();
    }

    /** Fits the text into the box: from the set size, shrinks it until no line wraps and the layout fits the height. */
    public void resizeText() {
        int lines = text.split("\\n", -1).length;
        float size = maxTextSize;
        textPaint.setTextSize(size);
        StaticLayout layout = getStaticlayout();
        while (size > MIN_TEXT_SIZE && (layout.getLineCount() > lines || layout.getHeight() > height)) {
            size = Math.max(MIN_TEXT_SIZE, size - 0.5f);
            textPaint.setTextSize(size);
            layout = getStaticlayout();
        }
    }

    /** Text colour (the gradient's first colour). */
    public int getTextColor() {
        return textColor;
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        if (multicolor) setshader();
    }

    /** Second colour of the gradient. */
    public int getTextcolor2() {
        return textcolor2;
    }

    /** Sets the gradient's second colour; takes effect with setMulticolor(true) and setshader(). */
    public void setTextcolor2(int color) {
        textcolor2 = color;
    }

    /** Turns the two-colour gradient on or off; setshader() applies it. */
    public void setMulticolor(boolean multicolor) {
        this.multicolor = multicolor;
    }

    /** Applies a left-to-right gradient from the text colour to the second colour, or removes it when not multicolour. */
    public void setshader() {
        textPaint.setShader(multicolor
                ? new LinearGradient(0, 0, Math.max(1, width), 0, textColor, textcolor2, Shader.TileMode.CLAMP)
                : null);
    }

    /** Opacity of the text, 0 to 255. */
    public int getTextAlpha() {
        return alpha;
    }

    /** Sets the opacity of the text and its shadow, 0 to 255. */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The typeface of the paint. */
    public Typeface getTypeFace() {
        return textPaint.getTypeface();
    }

    /** Sets the typeface of the paint. */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    /** Alignment of the lines in the box. */
    public Layout.Alignment getTextAlign() {
        return alignment;
    }

    /** Sets the alignment of the lines in the box. */
    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Sets the alignment; the position and angle arguments are ignored. */
    public void setTextAlign(Layout.Alignment alignment, int x, int y, int angle) {
        setTextAlign(alignment);
    }

    /** Sets the line spacing: {@code add} pixels extra per line and a height multiplier. */
    public void setLineSpacing(float add, float multiplier) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = multiplier;
    }

    /** Extra pixels added to each line's height. */
    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    /** Sets the letter spacing in ems on the paint; the second argument (callers pass 0) is not used. */
    public void setLetterSpacing(float letterSpacing, float unused) {
        textPaint.setLetterSpacing(letterSpacing);
    }

    /** Letter spacing in ems. */
    public float getLetterspacing() {
        return textPaint.getLetterSpacing();
    }

    /** Sets the shadow's offset in pixels and turns the shadow on. */
    public void setTextShadowAngle(int dx, int dy) {
        shadowDx = dx;
        shadowDy = dy;
        hasShadow = true;
    }

    /** Sets the shadow colour. */
    public void setTextShadowColor(int color) {
        shadowColor = color;
    }

    /** Shadow colour. */
    public int getshadowColor() {
        return shadowColor;
    }

    /** Removes the shadow when {@code remove} is true, restores it otherwise. */
    public void RemoveShadow(boolean remove) {
        hasShadow = !remove;
    }

    /** Lays out the text at the box width with the sticker's paint, alignment and line spacing. */
    public StaticLayout getStaticlayout() {
        applyPaint();
        return new StaticLayout(text, textPaint, Math.max(1, width), alignment,
                lineSpacingMultiplier, lineSpacingExtra, true);
    }

    /** Puts colour, opacity and shadow on the paint. */
    private void applyPaint() {
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        if (hasShadow) {
            int a = Color.alpha(shadowColor) * alpha / 255;
            textPaint.setShadowLayer(SHADOW_RADIUS, shadowDx, shadowDy, (shadowColor & 0xFFFFFF) | (a << 24));
        } else {
            textPaint.clearShadowLayer();
        }
    }

    @Override
    void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        StaticLayout layout = getStaticlayout();
        canvas.save();
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
