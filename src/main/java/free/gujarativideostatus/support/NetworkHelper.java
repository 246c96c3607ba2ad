/*
 * Lazily created single instance that offers a connectivity check, which also warns the user by
 * toast when offline, and a debug-log helper.
 */
package free.gujarativideostatus.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class NetworkHelper {
    /**
     * volatile, together with the double-checked lock in getInstance, keeps any thread from seeing
     * a partly built instance.
     */
    private static volatile NetworkHelper instance = null;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when an active network exists and is connected. A false result shows a
     * toast, so call it from a thread with a Looper, such as the main thread.
     */
    public boolean isNetworkAvailable(Context mContext) {
        NetworkInfo activeNetwork = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            showNoNetworkToast(mContext);
        }
        return isConnected;
    }

    private void showNoNetworkToast(Context mContext) {
        Toast.makeText(mContext, "No Network Present!!", Toast.LENGTH_LONG).show();
    }

    public void logDebug(String key, String message) {
        // The key is appended to a fixed prefix to form the log tag.
        Log.d("OMSHANTI" + key, message);
    }
}
