package com.brilevik.makermglpub.utilclasses;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to onSingleClick only when the last one it passed on was
 * at least MIN_CLICK_INTERVAL ms before, so fast repeated taps act once.
 */
public abstract class BEICM_OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;
    private boolean mClicked;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mClicked && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mClicked = true;
        mLastClickTime = now;
        onSingleClick(v);
    }
}
