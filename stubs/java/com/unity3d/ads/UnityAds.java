package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK: no ad network here, so it never gets ready, and initialising or
 * showing reports an error to the listener (on the main thread, as the SDK does).
 */
public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        reportError(UnityAdsError.INITIALIZE_FAILED, "No ad network to initialize game " + gameId);
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
        reportError(UnityAdsError.SHOW_ERROR, "No ad is ready");
    }

    private static void reportError(UnityAdsError error, String message) {
        IUnityAdsListener target = listener;
        if (target != null)
            new Handler(Looper.getMainLooper()).post(() -> target.onUnityAdsError(error, message));
    }
}
