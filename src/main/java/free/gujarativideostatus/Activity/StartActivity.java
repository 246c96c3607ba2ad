/*
 * On create it goes full screen, warns with a task-closing dialog when offline, wires the start
 * button, and compares the installed versionCode with the version number stored as a string. The
 * start button opens MainHomeActivity, through MainAppAds.showFbInterstitialThenStart when the
 * ad-status preference is true. versionCode and newVersionCode are shared with onPause, which
 * shows the update dialog again while the installed version is older.
 */
package free.gujarativideostatus.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import free.gujarativideostatus.support.MainAppAds;
import free.gujarativideostatus.support.NetworkHelper;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

/**
 * Splash screen. Shows an offline dialog, a start button and a forced-update check against the
 * "playStoreVersionCode1" preference (the store version MainAppAds stores).
 */
public class StartActivity extends AppCompatActivity {
    private int versionCode;
    /**
     * Stays 0 when the stored value is missing or not a number, so versionCode < newVersionCode is
     * false for any positive installed version.
     */
    private int newVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView, so the window starts full
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences prefdb = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeVersionCode = prefdb.getString("playStoreVersionCode1", "");

        try {
            if (!NetworkHelper.getInstance().isNetworkAvailable(this)) {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertdialog.setTitle("Network Unavailable!");
                alertdialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertdialog.setPositiveButton("OK", this::exitApp);
                alertdialog.setCancelable(false);
                alertdialog.show();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        findViewById(android.support.v4.R.id.start).setOnClickListener(this::openMainActivity);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        assert packageInfo != null;
        // The installed version, compared with the stored store version below.
        versionCode = packageInfo.versionCode;
        try {
            assert storeVersionCode != null;
            // For example, a stored "12" with an installed 10 gives 10 < 12, and the update dialog
            // shows. A stored "" throws a NumberFormatException, which is caught, and no dialog
            // shows.
            newVersionCode = Integer.parseInt(storeVersionCode);

            if (versionCode < newVersionCode) {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(StartActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertdialog.setTitle("Update Version Available");
                alertdialog.setMessage("Please Update app to new feature to continue using.");
                alertdialog.setPositiveButton("UPDATE", this::openStoreFromUpdateDialog);
                // Cannot be cancelled, so UPDATE is the only way out; it opens the store page and
                // dismisses the dialog.
                alertdialog.setCancelable(false);
                alertdialog.show();
            }

        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }

    }

    private void exitApp(DialogInterface dialogInterface, int i) {
        finishAffinity();
    }

    private void openMainActivity(View view) {
        Intent intent = new Intent(StartActivity.this, MainHomeActivity.class);
        // If the ad-status key is absent, the default false starts MainHomeActivity directly.
        if (MainAppAds.prefs.getBoolean(getString(R.string.gujarati_ad_status), false)) {
            MainAppAds.showFbInterstitialThenStart(intent, StartActivity.this);
        } else {
            startActivity(intent);

        }
    }

    private void openStoreFromUpdateDialog(DialogInterface dialogInterface, int i) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        }
        dialogInterface.dismiss();
    }

    /**
     * The dialog is shown again on every pause while the installed version is older, unless the
     * screen is closing. Leaving for the store returns the user to a blocking dialog.
     */
    @Override
    protected void onPause() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(StartActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        if (versionCode < newVersionCode && !isFinishing()) {

            alertdialog.setTitle("New Version Available");
            alertdialog.setMessage("Please Update app to new version to continue using.");

            alertdialog.setPositiveButton("UPDATE", this::openStoreFromPauseDialog);
            alertdialog.setCancelable(false);
            alertdialog.show();
        }

        super.onPause();

    }

    private void openStoreFromPauseDialog(DialogInterface dialogInterface, int i) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        }
        dialogInterface.dismiss();
    }

}
