package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad network here, so loads
 * always fail.
 */
public class k implements Ad {
    private n listener;

    public k(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(n listener) {
        this.listener = listener;
    }

    /** Loads the ad: the failure reaches the listener on the main thread, after the caller returns. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError(this, AdError.NETWORK_ERROR);
        });
    }

    /** Whether the ad is loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the ad; nothing is ever loaded, so nothing is shown. */
    public boolean c() {
        return false;
    }
}
