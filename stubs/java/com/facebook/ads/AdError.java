package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError: the code and message of a failed load.
 */
public class AdError {
    /** What every load reports here, as there is no ad network to reach. */
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
