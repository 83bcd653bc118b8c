/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: no ad ever loads.
 */
package com.facebook.ads;

/** Told about the life of an interstitial ad. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
