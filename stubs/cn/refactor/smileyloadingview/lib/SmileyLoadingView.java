/*
 * Stand-in for the SmileyLoadingView library (cn.refactor.smileyloadingview.lib), written for this
 * project with only the members its callers use.
 */
package cn.refactor.smileyloadingview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A smiley (two eyes and a mouth arc) drawn with a stroke; while started, the mouth arc turns
 * round the face. The animation only ticks while the view is attached and shown.
 */
public class SmileyLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF face = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;
    private boolean running;

    public SmileyLoadingView(Context context) {
        this(context, null);
    }

    public SmileyLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /** Sets the colour of the eyes and the mouth. */
    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts turning the mouth. */
    public void start() {
        running = true;
        updateAnimation();
    }

    /** Stops turning and shows the plain smiley. */
    public void stop() {
        running = false;
        rotation = 0f;
        updateAnimation();
        invalidate();
    }

    private void updateAnimation() {
        boolean tick = running && isAttachedToWindow() && isShown();
        if (tick && !animator.isStarted()) {
            animator.start();
        } else if (!tick && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (animator != null) {
            updateAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0) {
            return;
        }
        float stroke = side / 10f;
        paint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = side / 2f - stroke;
        face.set(cx - r, cy - r, cx + r, cy + r);
        // mouth: the lower half-arc, turned by the animation
        canvas.drawArc(face, 20f + rotation, 140f, false, paint);
        // eyes
        canvas.drawPoint(cx - r * 0.45f, cy - r * 0.35f, paint);
        canvas.drawPoint(cx + r * 0.45f, cy - r * 0.35f, paint);
    }
}
