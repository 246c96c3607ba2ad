package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: there is no ad network
 * here, so initialising sets nothing up.
 */
public class g {
    /** Initialises the SDK. */
    public static void a(Context context) {
    }
}
