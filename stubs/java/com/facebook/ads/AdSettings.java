package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdSettings: test devices only matter to an ad
 * network serving ads, and there is none here, so adding one changes nothing.
 */
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
