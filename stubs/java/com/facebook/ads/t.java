package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAdListener.
 */
public interface t {
    /** The load failed. */
    void a(Ad ad, AdError adError);

    /** The ad loaded. */
    void a(Ad ad);

    /** The ad was clicked. */
    void b(Ad ad);

    /** The ad logged an impression. */
    void c(Ad ad);

    /** The ad's media finished downloading. */
    void d(Ad ad);
}
