package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: no ad network here, so every load fails with
 * "no fill".
 */
public class i {
    private static final int ERROR_CODE_NO_FILL = 3;
    private String adUnitId;
    private AdListener listener;

    public i(Context context) {
    }

    /** Sets the ad unit id, which a load needs. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: the failure reaches the listener on the main thread, after the caller returns. */
    public void a(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the ad; nothing is ever loaded, so it only logs that. */
    public void b() {
        Log.w("InterstitialAd", "The interstitial has not loaded.");
    }
}
