package free.gujarativideostatus;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The manifest's permissions in two groups: main (storage, asked with request code 8) and other
 * (network, asked with code 4; install-time permissions, so normally already granted). The
 * activity's onRequestPermissionsResult receives the answers.
 */
public class PermissionHelper {
    private static final String[] MAIN = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] OTHER = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasMainPermissions() {
        return granted(MAIN);
    }

    public void requestMainPermissions() {
        ActivityCompat.requestPermissions(activity, MAIN, 8);
    }

    public boolean hasOtherPermissions() {
        return granted(OTHER);
    }

    public void requestOtherPermissions() {
        ActivityCompat.requestPermissions(activity, OTHER, 4);
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
