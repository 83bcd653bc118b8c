/*
 * Pull-to-refresh layout that installs a BEICM_SmileyLoadingViewHeader as its header with fixed
 * drag and timing settings. Every constructor ends in the three-argument one, so setupViews runs
 * once per instance however it is built.
 */
package com.brilevik.makermglpub.loaders;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BEICM_SamplePtrFrameLayout extends PtrFrameLayout {

    public BEICM_SamplePtrFrameLayout(Context context) {
        this(context, null);
    }

    public BEICM_SamplePtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BEICM_SamplePtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        final BEICM_SmileyLoadingViewHeader header = new BEICM_SmileyLoadingViewHeader(getContext());

        // Drag distance is divided by 1.7, so a 170 px finger pull moves the header about 100 px.
        setResistance(1.7f);
        setLoadingMinTime(1000);
        setDurationToCloseHeader(500);
        // Refresh triggers once the pull reaches the full header height.
        setRatioOfHeaderHeightToRefresh(1.0f);
        setKeepHeaderWhenRefresh(true);
        setHeaderView(header);
        // Registering the header as a UI handler as well as the header view lets it receive pull
        // and refresh state changes.
        addPtrUIHandler(header);
    }

}
