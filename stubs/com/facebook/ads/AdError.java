/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project with
 * only the members its callers use. It reaches no ad service: every load reports "no fill".
 */
package com.facebook.ads;

/** Why an ad failed: a code and a message. */
public class AdError {

    /** The code of a load that found no ad to show. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
