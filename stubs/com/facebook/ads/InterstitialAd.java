/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: every load reports "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad for a placement. With no ad service behind it, loadAd() reports a "no fill"
 * error to the listener on the main thread, so the ad never becomes loaded and show() shows
 * nothing.
 */
public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Asks for an ad; the listener hears onError with a "no fill" AdError. */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE,
                            "No fill for placement " + placementId));
                }
            }
        });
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
        handler.removeCallbacksAndMessages(null);
    }
}
