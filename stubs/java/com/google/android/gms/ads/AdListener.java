package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: every event does nothing unless overridden.
 */
public abstract class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad was clicked. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The ad logged an impression. */
    public void d() {
    }

    /** The user left the application. */
    public void e() {
    }

    /** The ad opened. */
    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
