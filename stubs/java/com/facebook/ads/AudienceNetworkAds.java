package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: there is no ad network
 * here, so initialising sets nothing up.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
