/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad for a placement. With no ad service behind it, loadAd() does nothing, so the
 * ad never becomes loaded, the listener is never told anything and show() shows nothing.
 */
public class InterstitialAd implements Ad {

    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Takes the listener; nothing is ever reported to it. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Does nothing: no ad is ever loaded. */
    public void loadAd() {
    }

    /** Always false: no ad is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Whether the ad was destroyed (a loaded ad is never there to expire). */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Shows nothing, since no ad is loaded; returns false. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
