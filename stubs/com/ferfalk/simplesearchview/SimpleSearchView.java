/*
 * Stand-in for the SimpleSearchView library (com.ferfalk.simplesearchview), written for this project
 * with only the members its callers use.
 */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search bar (back arrow, text field, clear cross) that stays hidden until showSearch(); the
 * back arrow hides it again.
 */
public class SimpleSearchView extends FrameLayout {

    private final EditText searchEditText;
    private final IconDrawable backIcon = new IconDrawable(true);
    private final IconDrawable clearIcon = new IconDrawable(false);

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(12);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        ImageView back = new ImageView(context);
        back.setImageDrawable(backIcon);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        searchEditText = new EditText(context);
        searchEditText.setHint("Search");
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setBackground(null);

        ImageView clear = new ImageView(context);
        clear.setImageDrawable(clearIcon);
        clear.setPadding(pad, pad, pad, pad);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        bar.addView(back, new LinearLayout.LayoutParams(dp(48), dp(48)));
        bar.addView(searchEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(clear, new LinearLayout.LayoutParams(dp(48), dp(48)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /** Sets the colour behind the bar. */
    public void setSearchbackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setHintTextColor(int color) {
        searchEditText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        searchEditText.setTextColor(color);
    }

    /** Colour of the back arrow. */
    public void setBackIconColor(int color) {
        backIcon.setColor(color);
    }

    /** Colour of the other icons (the clear cross). */
    public void setIconsColor(int color) {
        clearIcon.setColor(color);
    }

    /** Colour of the text cursor (platforms from API 29; older ones keep theirs). */
    public void setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(dp(2), 0);
            searchEditText.setTextCursorDrawable(cursor);
        }
    }

    public void setTextTypeface(Typeface typeface) {
        searchEditText.setTypeface(typeface);
    }

    /** Shows the bar and puts the keyboard on its text field. */
    public void showSearch() {
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Empties and hides the bar and its keyboard. */
    public void closeSearch() {
        searchEditText.setText("");
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** A back arrow or a cross drawn with lines in one colour. */
    private static class IconDrawable extends Drawable {
        private final boolean arrow;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconDrawable(boolean arrow) {
            this.arrow = arrow;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xFF757575);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float s = Math.min(b.width(), b.height());
            float l = b.exactCenterX() - s / 2f;
            float t = b.exactCenterY() - s / 2f;
            paint.setStrokeWidth(s / 10f);
            if (arrow) {
                canvas.drawLine(l + s * 0.15f, t + s / 2f, l + s * 0.85f, t + s / 2f, paint);
                canvas.drawLine(l + s * 0.15f, t + s / 2f, l + s * 0.45f, t + s * 0.2f, paint);
                canvas.drawLine(l + s * 0.15f, t + s / 2f, l + s * 0.45f, t + s * 0.8f, paint);
            } else {
                canvas.drawLine(l + s * 0.2f, t + s * 0.2f, l + s * 0.8f, t + s * 0.8f, paint);
                canvas.drawLine(l + s * 0.8f, t + s * 0.2f, l + s * 0.2f, t + s * 0.8f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
