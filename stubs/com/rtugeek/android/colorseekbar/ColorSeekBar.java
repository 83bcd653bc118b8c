/*
 * Stand-in for the ColorSeekBar library (com.rtugeek.android.colorseekbar), written for this project
 * with only the members its callers use.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar showing a gradient through the colour seeds, with a round thumb. Touching or
 * dragging along the bar moves the thumb to one of maxPosition + 1 positions and reports the
 * colour under it.
 */
public class ColorSeekBar extends View {

    /** Told about the colour each time the user moves a thumb. */
    public interface OnColorChangeListener {
        /**
         * colorBarPosition is the thumb's position on the colour bar (0..maxPosition),
         * alphaBarPosition always 255 (there is no alpha bar), color the colour under the thumb.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] colorSeeds = {0xFF000000, 0xFF9900FF, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF,
            0xFFFF0000, 0xFFFF00FF, 0xFFFF6600, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000000};
    private int maxPosition = 100;
    private int colorBarPosition;
    private float thumbHeight;
    private float barHeight;
    private OnColorChangeListener onColorChangeListener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbHeight = dp(20);
        barHeight = dp(4);
        thumbEdgePaint.setStyle(Paint.Style.STROKE);
        thumbEdgePaint.setStrokeWidth(dp(1.5f));
        thumbEdgePaint.setColor(Color.GRAY);
    }

    /** Sets the number of steps along the bar; the thumb stays on the same part of the bar. */
    public void setMaxPosition(int maxPosition) {
        int old = Math.max(1, this.maxPosition);
        this.maxPosition = Math.max(1, maxPosition);
        colorBarPosition = Math.round(colorBarPosition * (float) this.maxPosition / old);
        invalidate();
    }

    /** Does nothing: this stand-in has no alpha bar (its callers pass false). */
    public void setShowAlphaBar(boolean show) {
    }

    /** Sets the thumb's diameter in dp. */
    public void setThumbHeight(float dp) {
        thumbHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    /** Sets the bar's thickness in dp. */
    public void setBarHeight(float dp) {
        barHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    /** Sets the colours the bar runs through, from left to right; the thumb keeps its position. */
    public void setColorSeeds(int[] colors) {
        if (colors != null && colors.length > 0) {
            colorSeeds = colors.clone();
            invalidate();
        }
    }

    /** Moves the colour thumb to the position whose colour is nearest to the given colour. */
    public void setColor(int color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int position = 0; position <= maxPosition; position++) {
            int c = colorAt(position);
            long dr = Color.red(c) - Color.red(color);
            long dg = Color.green(c) - Color.green(color);
            long db = Color.blue(c) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = position;
            }
        }
        colorBarPosition = best;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /** The seed gradient's colour at a position, mixing the two neighbouring seeds. */
    private int colorAt(int position) {
        if (colorSeeds.length == 1) {
            return colorSeeds[0];
        }
        float at = position / (float) maxPosition * (colorSeeds.length - 1);
        int i = Math.min(colorSeeds.length - 2, (int) at);
        float t = at - i;
        int a = colorSeeds[i];
        int b = colorSeeds[i + 1];
        return Color.argb(mix(Color.alpha(a), Color.alpha(b), t), mix(Color.red(a), Color.red(b), t),
                mix(Color.green(a), Color.green(b), t), mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    private float rowHeight() {
        return Math.max(thumbHeight, barHeight) + dp(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) rowHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbHeight / 2f;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = left();
        float right = right();
        float cy = getPaddingTop() + rowHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left, cy - barHeight / 2f, right, cy + barHeight / 2f), barHeight / 2f, barHeight / 2f, barPaint);
        float x = left + (right - left) * colorBarPosition / maxPosition;
        thumbPaint.setColor(colorAt(colorBarPosition));
        canvas.drawCircle(x, cy, thumbHeight / 2f, thumbPaint);
        canvas.drawCircle(x, cy, thumbHeight / 2f, thumbEdgePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                move(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    move(event.getX());
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the thumb under x and reports the colour. */
    private void move(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - left()) / Math.max(1f, right() - left())));
        colorBarPosition = Math.round(fraction * maxPosition);
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, 255, colorAt(colorBarPosition));
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
