package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeBannerAd: no ad network here, so loads
 * always fail.
 */
public class v implements Ad {
    private t listener;

    public v(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(t listener) {
        this.listener = listener;
    }

    /** Loads the ad: the failure reaches the listener on the main thread, after the caller returns. */
    public void h() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.a(this, AdError.NETWORK_ERROR);
        });
    }
}
