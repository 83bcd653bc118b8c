/*
 * Maps the pull-to-refresh UI callbacks onto a smiley loading view: it starts when a refresh
 * begins and stops on reset and on completion. The smiley is added centred at a fixed size from
 * resources, with vertical padding from resources around it.
 */
package com.brilevik.makermglpub.loaders;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brilevik.makermglpub.R;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a smiley loading view that spins while a refresh runs and stops when
 * the header resets or the refresh completes.
 */
public class BEICM_SmileyLoadingViewHeader extends FrameLayout implements PtrUIHandler {

    private SmileyLoadingView smileyLoadingView;

    public BEICM_SmileyLoadingViewHeader(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.ptr_header_padding);
        setPadding(0, padding, 0, padding);
        smileyLoadingView = new SmileyLoadingView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.ptr_header_smiley_size);
        addView(smileyLoadingView, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Stopping here as well as on completion leaves the smiley still whenever the header is
        // reset.
        smileyLoadingView.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        smileyLoadingView.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        smileyLoadingView.stop();
    }

    /**
     * Pull progress is ignored; the smiley only animates while a refresh runs.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
