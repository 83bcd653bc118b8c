package com.brilevik.makermglpub.utilclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. Dragging inside the frame
 * moves it, dragging a corner resizes it (keeping the aspect ratio when one is set). The frame is
 * kept in picture pixels, so the crop does not depend on the view's size.
 */
public class BEICM_CropView extends View {

    private static final int NONE = -1, MOVE = 4;

    private Bitmap bitmap;
    /**
     * Crop frame in picture pixels.
     */
    private final RectF crop = new RectF();
    /**
     * Width / height of the frame, or 0 for a free frame.
     */
    private float aspect;
    private float scale, offsetX, offsetY;
    private final float padding, touchRadius;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    private float lastX, lastY;

    public BEICM_CropView(Context context) {
        this(context, null);
    }

    public BEICM_CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 16 * density;
        touchRadius = 24 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * Shows the picture with the frame over all of it (or the largest centred frame of the
     * current aspect ratio).
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (aspect > 0)
            fitAspect();
        invalidate();
    }

    /**
     * Sets the frame's width / height ratio (0 frees it); the frame becomes the largest centred
     * one of that ratio.
     */
    public void setAspectRatio(float aspect) {
        this.aspect = aspect;
        if (bitmap != null && aspect > 0)
            fitAspect();
        invalidate();
    }

    /**
     * Returns the part of the picture inside the frame, at the picture's resolution.
     */
    public Bitmap getCroppedBitmap() {
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void fitAspect() {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float w = bw, h = bw / aspect;
        if (h > bh) {
            h = bh;
            w = bh * aspect;
        }
        crop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
    }

    /**
     * Fits the picture into the view inside the padding.
     */
    private void computeScale() {
        float availableW = getWidth() - 2 * padding, availableH = getHeight() - 2 * padding;
        scale = Math.min(availableW / bitmap.getWidth(), availableH / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    private RectF toView(RectF r) {
        return new RectF(offsetX + r.left * scale, offsetY + r.top * scale,
                offsetX + r.right * scale, offsetY + r.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        computeScale();
        RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        RectF frame = toView(crop);
        canvas.drawRect(image.left, image.top, image.right, frame.top, dimPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        float r = touchRadius / 3;
        canvas.drawCircle(frame.left, frame.top, r, handlePaint);
        canvas.drawCircle(frame.right, frame.top, r, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return false;
        computeScale();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitTest(x, y);
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    moveFrame((x - lastX) / scale, (y - lastY) / scale);
                } else if (mode != NONE) {
                    resizeFrame(mode, (x - offsetX) / scale, (y - offsetY) / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Corner 0..3 (top-left, top-right, bottom-right, bottom-left) near the touch, else MOVE
     * inside the frame, else NONE.
     */
    private int hitTest(float x, float y) {
        RectF frame = toView(crop);
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius)
                return i;
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    /**
     * Moves the given corner to (bx, by) in picture pixels while the opposite corner stays put.
     */
    private void resizeFrame(int corner, float bx, float by) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        boolean right = corner == 1 || corner == 2, bottom = corner == 2 || corner == 3;
        float ax = right ? crop.left : crop.right;
        float ay = bottom ? crop.top : crop.bottom;
        float maxW = right ? bw - ax : ax, maxH = bottom ? bh - ay : ay;
        float minSize = Math.max(1f, Math.min(32f, Math.min(bw, bh) / 10f));
        float w = Math.min(maxW, Math.max(minSize, right ? bx - ax : ax - bx));
        float h = Math.min(maxH, Math.max(minSize, bottom ? by - ay : ay - by));
        if (aspect > 0) {
            h = w / aspect;
            if (h > maxH) {
                h = maxH;
                w = h * aspect;
            }
        }
        float left = right ? ax : ax - w, top = bottom ? ay : ay - h;
        crop.set(left, top, left + w, top + h);
    }
}
