package free.gujarativideostatus;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Firebase Task that a remote config fetch returns: it holds the finished outcome
 * and hands it to each listener on the main thread, as a Firebase Task does.
 */
public class ConfigFetchResult {
    public interface OnCompleteListener {
        void onComplete(ConfigFetchResult result);
    }

    private final boolean successful;

    public ConfigFetchResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ConfigFetchResult addOnCompleteListener(OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
