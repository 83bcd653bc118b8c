/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity and BEICM_LayoutPanelAdapter).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A FrameLayout that draws its children (e.g. the background image) and then its stickers in list
 * order, and lets the user select, drag, pinch-zoom/rotate and use the corner icons of the
 * selected sticker. Gestures are reported to an {@link OnStickerOperationListener}.
 */
public class StickerView extends FrameLayout {

    /** Callbacks for what the user and the editor do with stickers. */
    public interface OnStickerOperationListener {
        /** A sticker was added by addSticker; it is the current sticker. */
        void onStickerAdded(Sticker sticker);

        /** A sticker was tapped and became the current sticker. */
        void onStickerClicked(Sticker sticker);

        /** The current sticker was removed. */
        void onStickerDeleted(Sticker sticker);

        /** A drag of the sticker ended. */
        void onStickerDragFinished(Sticker sticker);

        /** A zoom/rotate (zoom icon or two fingers) of the sticker ended. */
        void onStickerZoomFinished(Sticker sticker);

        /** The sticker was flipped (no flip icon or call is used by this project). */
        void onStickerFlipped(Sticker sticker);

        /** The sticker was tapped twice in quick succession. */
        void onStickerDoubleTapped(Sticker sticker);

        /** A tap landed on no sticker; the selection was cleared. */
        void onBackgroundClick();
    }

    private static final String TAG = "StickerView";
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3, DONE = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, drawSelection = true;

    private int mode = NONE;
    private BitmapStickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY, midX, midY, oldDistance, oldRotation;
    private boolean moved;
    private Sticker lastClicked;
    private long lastClickTime;

    /** Creates the view from a layout. */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.argb(200, 120, 120, 120));
        borderPaint.setStrokeWidth(Math.max(1f, density));
    }

    /** Sets the icons drawn at the corners of the selected sticker. */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Locks the view: while locked, touches select and move nothing. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps each dragged sticker's centre inside the view when true. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Sets the listener for sticker operations. */
    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker on top with its unrotated top-left at (x, y), turned by its getRotation() around its centre; it becomes current. */
    public void addSticker(Sticker sticker, int x, int y) {
        sticker.matrix.reset();
        sticker.matrix.postTranslate(x, y);
        sticker.matrix.postRotate(sticker.getRotation(), x + sticker.getWidth() / 2f, y + sticker.getHeight() / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Number of stickers on the canvas. */
    public int getStickerCount() {
        return stickers.size();
    }

    /** The live list of stickers, in drawing order (first drawn lowest). */
    public List<Sticker> getstickers() {
        return stickers;
    }

    /** Replaces the stickers with {@code list} (which may be the live list itself, reordered) and redraws. */
    public void setSticker(List<Sticker> list) {
        if (list != stickers) {
            List<Sticker> copy = new ArrayList<>(list);
            stickers.clear();
            stickers.addAll(copy);
        }
        if (!stickers.contains(currentSticker)) currentSticker = null;
        invalidate();
    }

    /** Redraws the stickers, e.g. after the list was reordered. */
    public void invalidatestickerview() {
        invalidate();
    }

    /** The selected sticker, or null. */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Selects {@code sticker} (null clears the selection). */
    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Redraws after a change to a sticker on the canvas; a sticker not on the canvas takes the
     * place and matrix of the current one. Returns false when there is nothing to replace.
     */
    public boolean replace(Sticker sticker) {
        if (sticker == null) return false;
        if (!stickers.contains(sticker)) {
            if (currentSticker == null) return false;
            sticker.matrix.set(currentSticker.matrix);
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** Removes the current sticker and reports it to onStickerDeleted; false when none is selected. */
    public boolean removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null || !stickers.remove(sticker)) return false;
        currentSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    /** Removes every sticker without callbacks. */
    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /** Left of the current sticker's unrotated box (its centre minus half its scaled width), 0 without one. */
    public float getCurrentStickerpositionX() {
        if (currentSticker == null) return 0;
        return currentSticker.getMappedCenter()[0] - (float) getcurrentstickerwidth() / 2f;
    }

    /** Top of the current sticker's unrotated box (its centre minus half its scaled height), 0 without one. */
    public float getCurrentStickerpositionY() {
        if (currentSticker == null) return 0;
        return currentSticker.getMappedCenter()[1] - (float) getcurrentstickerheight() / 2f;
    }

    /** Width of the current sticker as shown (width times its scale), 0 without one. */
    public double getcurrentstickerwidth() {
        return currentSticker == null ? 0 : currentSticker.getWidth() * currentSticker.getCurrentScale();
    }

    /** Height of the current sticker as shown (height times its scale), 0 without one. */
    public double getcurrentstickerheight() {
        return currentSticker == null ? 0 : currentSticker.getHeight() * currentSticker.getCurrentScale();
    }

    /** Angle in degrees of the current sticker, 0 without one. */
    public float getrotationvalue() {
        return currentSticker == null ? 0 : currentSticker.getCurrentAngle();
    }

    /** Turns the current sticker around its centre to the absolute angle {@code rotation} in degrees. */
    public void setrotation(int rotation) {
        if (currentSticker == null) return;
        float[] c = currentSticker.getMappedCenter();
        currentSticker.matrix.postRotate(rotation - currentSticker.getCurrentAngle(), c[0], c[1]);
        invalidate();
    }

    /** Renders the children and stickers, without selection marks, into a w x h picture file (PNG for .png, else JPEG on white). */
    public void save(File file, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean png = file.getName().toLowerCase().endsWith(".png");
        if (!png) canvas.drawColor(Color.WHITE);
        if (getWidth() > 0 && getHeight() > 0) canvas.scale(w / (float) getWidth(), h / (float) getHeight());
        drawSelection = false;
        try {
            draw(canvas);
        } finally {
            drawSelection = true;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save failed: " + file, e);
        }
        bitmap.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (!sticker.isIsinvisible()) sticker.draw(canvas);
        }
        if (drawSelection && currentSticker != null && !currentSticker.isIsinvisible() && !locked) {
            float[] p = currentSticker.getMappedCorners();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                int g = icon.getGravity();
                icon.draw(canvas, p[2 * g], p[2 * g + 1], iconRadius);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && mode != ICON && event.getPointerCount() >= 2) {
                    mode = ZOOM;
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(currentSticker.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    mode = DONE;
                    zoomFinished();
                }
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /** Picks a corner icon at the current sticker's corners, else the topmost visible unlocked sticker under the finger. */
    private void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        mode = NONE;
        currentIcon = null;
        if (currentSticker != null && !currentSticker.isIsinvisible()) {
            float[] p = currentSticker.getMappedCorners();
            for (BitmapStickerIcon icon : icons) {
                int g = icon.getGravity();
                if (distance(p[2 * g], p[2 * g + 1], downX, downY) <= iconRadius * 1.5f) {
                    currentIcon = icon;
                    break;
                }
            }
        }
        if (currentIcon != null) {
            mode = ICON;
            float[] c = currentSticker.getMappedCenter();
            midX = c[0];
            midY = c[1];
            oldDistance = distance(midX, midY, downX, downY);
            oldRotation = angle(midX, midY, downX, downY);
            downMatrix.set(currentSticker.matrix);
            if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionDown(this, event);
        } else {
            Sticker hit = findStickerAt(downX, downY);
            if (hit != null) {
                currentSticker = hit;
                downMatrix.set(hit.matrix);
                mode = DRAG;
            }
        }
        invalidate();
    }

    private void onMove(MotionEvent event) {
        if (!moved && distance(downX, downY, event.getX(), event.getY()) > touchSlop) moved = true;
        if (mode == DRAG && currentSticker != null && moved) {
            currentSticker.matrix.set(downMatrix);
            currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            if (constrained) constrain(currentSticker);
            invalidate();
        } else if (mode == ZOOM && currentSticker != null && event.getPointerCount() >= 2) {
            float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
            float turn = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
            currentSticker.matrix.set(downMatrix);
            currentSticker.matrix.postScale(scale, scale, midX, midY);
            currentSticker.matrix.postRotate(turn, midX, midY);
            invalidate();
        } else if (mode == ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    private void onUp(MotionEvent event) {
        if (mode == ICON && currentIcon != null) {
            if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionUp(this, event);
        } else if (mode == DRAG && currentSticker != null) {
            Sticker sticker = currentSticker;
            if (moved) {
                if (listener != null) listener.onStickerDragFinished(sticker);
            } else if (sticker == lastClicked && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastClicked = null;
                if (listener != null) listener.onStickerDoubleTapped(sticker);
            } else {
                lastClicked = sticker;
                lastClickTime = event.getEventTime();
                if (listener != null) listener.onStickerClicked(sticker);
            }
        } else if (mode == NONE && !moved) {
            currentSticker = null;
            if (listener != null) listener.onBackgroundClick();
        }
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    /** Scales and rotates the current sticker around its centre so the corner follows the finger (zoom icon). */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || oldDistance == 0) return;
        float scale = distance(midX, midY, event.getX(), event.getY()) / oldDistance;
        float turn = angle(midX, midY, event.getX(), event.getY()) - oldRotation;
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, midX, midY);
        currentSticker.matrix.postRotate(turn, midX, midY);
        invalidate();
    }

    /** Reports the end of a zoom/rotate of the current sticker. */
    void zoomFinished() {
        if (currentSticker != null && listener != null) listener.onStickerZoomFinished(currentSticker);
    }

    /** Topmost visible, unlocked sticker containing the point, or null. */
    private Sticker findStickerAt(float x, float y) {
        List<Sticker> reversed = new ArrayList<>(stickers);
        Collections.reverse(reversed);
        for (Sticker sticker : reversed) {
            if (!sticker.isIsinvisible() && !sticker.isIsloack() && sticker.contains(x, y)) return sticker;
        }
        return null;
    }

    /** Moves the sticker back so its centre stays inside the view. */
    private void constrain(Sticker sticker) {
        float[] c = sticker.getMappedCenter();
        float dx = 0, dy = 0;
        if (c[0] < 0) dx = -c[0];
        if (c[0] > getWidth()) dx = getWidth() - c[0];
        if (c[1] < 0) dy = -c[1];
        if (c[1] > getHeight()) dy = getHeight() - c[1];
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
