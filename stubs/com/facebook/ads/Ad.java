/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: no ad ever loads.
 */
package com.facebook.ads;

/** An ad object, as handed to the listener callbacks. */
public interface Ad {

    /** Releases the ad; it reports nothing afterwards. */
    void destroy();
}
