/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: no ad ever loads.
 */
package com.facebook.ads;

/** Why an ad failed; the listener's onError takes it, though no load here ever reports one. */
public class AdError {
}
