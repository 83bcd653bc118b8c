/*
 * Stand-in for the ColorPicker library (com.flask.colorpicker), written for this project with only the
 * members its callers use.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of colour dots (hue around, saturation outwards, in "density" rings) above a brightness
 * strip. Touching a dot picks its hue and saturation, touching the strip picks the brightness.
 */
public class ColorPickerView extends View {

    /** How the wheel's dots are drawn: FLOWER, dots growing outwards, is the only type. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private int density = 10;
    private final float[] hsv = {0f, 0f, 1f};
    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 when no touch is going on, 1 while the wheel is touched, 2 while the strip is touched. */
    private int touching;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(dp(2));
    }

    /** Sets the number of rings of dots (at least 2). */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /** Shows the given colour, made opaque, as the picked one. */
    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /** The picked colour, opaque. */
    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(280) : MeasureSpec.getSize(widthMeasureSpec);
        int side = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(width, MeasureSpec.getSize(heightMeasureSpec) - (int) stripSpace());
        }
        setMeasuredDimension(width, Math.max(0, side) + (int) stripSpace());
    }

    private float stripSpace() {
        return dp(12) + dp(28);
    }

    private float wheelSide() {
        return Math.min(getWidth(), getHeight() - stripSpace());
    }

    /** Distance between rings. */
    private float step() {
        return wheelSide() / 2f / (density - 0.5f);
    }

    private static int dotsInRing(int ring) {
        return ring == 0 ? 1 : Math.round((float) (2 * Math.PI * ring));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = wheelSide() / 2f;
        float step = step();
        float[] dot = {0f, 0f, hsv[2]};
        for (int ring = 0; ring < density; ring++) {
            int count = dotsInRing(ring);
            dot[1] = ring / (float) (density - 1);
            float radius = step * (0.25f + 0.3f * dot[1]);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dot[0] = (float) Math.toDegrees(angle);
                dotPaint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * ring * step),
                        cy - (float) (Math.sin(angle) * ring * step), radius, dotPaint);
            }
        }
        // mark the picked dot
        double angle = Math.toRadians(hsv[0]);
        float ringDistance = hsv[1] * (density - 1) * step;
        markPaint.setColor(hsv[2] > 0.5f ? Color.DKGRAY : Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(angle) * ringDistance), cy - (float) (Math.sin(angle) * ringDistance),
                step * 0.5f, markPaint);

        // brightness strip from black to the full-brightness colour
        float top = wheelSide() + dp(12);
        float bottom = getHeight();
        float[] full = {hsv[0], hsv[1], 1f};
        stripPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK, Color.HSVToColor(full), Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), bottom, stripPaint);
        float x = hsv[2] * getWidth();
        markPaint.setColor(hsv[2] > 0.5f ? Color.DKGRAY : Color.WHITE);
        canvas.drawRect(x - dp(3), top, x + dp(3), bottom, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = event.getY() > wheelSide() + dp(6) ? 2 : 1;
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                touching = 0;
                int color = getSelectedColor();
                for (OnColorSelectedListener listener : selectedListeners) {
                    listener.onColorSelected(color);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Picks the nearest dot (wheel touch) or the brightness under x (strip touch). */
    private void pick(float x, float y) {
        int before = getSelectedColor();
        if (touching == 2) {
            hsv[2] = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth())));
        } else if (touching == 1) {
            float dx = x - getWidth() / 2f;
            float dy = wheelSide() / 2f - y;
            int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step()));
            int count = dotsInRing(ring);
            double angle = Math.atan2(dy, dx);
            if (angle < 0) {
                angle += 2 * Math.PI;
            }
            int index = (int) Math.round(angle / (2 * Math.PI) * count) % count;
            hsv[0] = ring == 0 ? hsv[0] : 360f * index / count;
            hsv[1] = ring / (float) (density - 1);
        }
        invalidate();
        if (getSelectedColor() != before) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        int color = getSelectedColor();
        for (OnColorChangedListener listener : changedListeners) {
            listener.onColorChanged(color);
        }
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
