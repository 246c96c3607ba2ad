package free.gujarativideostatus;

import android.content.Context;

/**
 * Stand-in for Fabric, which starts crash-reporting kits: crash reporting does nothing here.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void init(Context context, com.crashlytics.android.Crashlytics... kits) {
    }
}
