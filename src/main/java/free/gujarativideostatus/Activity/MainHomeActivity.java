/*
 * Main screen: it fetches a feed of endpoint URLs, picks one entry at random, saves that entry's
 * URLs to the "MyPref" preferences, and then builds a bottom navigation over four fragments that
 * share one container. onCreate asks for permissions and starts Unity Ads. It then reads the feed
 * URL from the "Gujarati" preference and either shows a blocking offline dialog or calls loadFeed.
 * loadFeed shows a loading dialog and sends a Volley GET; the parseFeed or handleFeedError
 * callback dismisses that dialog. The tabs only respond after parseFeed has attached
 * navigationListener, which hides currentFragment and shows the chosen fragment, so
 * currentFragment must always name the visible one.
 */
package free.gujarativideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import free.gujarativideostatus.AppConstants;
import free.gujarativideostatus.BottomNavigationBehavior;
import free.gujarativideostatus.DownloadFragment;
import free.gujarativideostatus.LoadingDialog;
import free.gujarativideostatus.LyricalFragment;
import free.gujarativideostatus.PermissionHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import free.gujarativideostatus.SpecialFragment;
import com.android.volley.toolbox.StringRequest;
import free.gujarativideostatus.TrendingFragment;
import free.gujarativideostatus.support.NetworkHelper;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * All four fragments are created once per activity instance and added in parseFeed. Tabs
     * switch them with hide and show instead of replace, so a hidden fragment is not removed from
     * the manager.
     */
    final Fragment lyricalFragment = new LyricalFragment();
    final Fragment specialFragment = new SpecialFragment();
    final Fragment trendingFragment = new TrendingFragment();
    final Fragment downloadFragment = new DownloadFragment();
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Starts at lyricalFragment. This matches parseFeed, which adds lyricalFragment without the
     * extra hide(...) call applied to the other three.
     */
    Fragment currentFragment = lyricalFragment;
    /**
     * Read in onCreate from the "Gujarati" preference, with an empty string as the default when
     * that key is absent.
     */
    private String feedUrl;
    /**
     * These five URLs come from the one randomly chosen feed entry. parseFeed saves them under the
     * keys "Trending", "Lyrical", "Special", "Search" and "Prelink". SearchVideoActivity reads
     * "Search". trendingUrl is read from the entry under the R.string.Demanded key but stored as
     * "Trending".
     */
    private String trendingUrl = "";
    private String lyricalUrl = "";
    private String specialUrl = "";
    private String searchUrl = "";
    private String prelinkUrl = "";

    private BottomNavigationView bottomNavigation;
    private LoadingDialog progressDialog;

    /**
     * Each case hides whatever currentFragment holds and shows its own fragment in one
     * transaction, then updates currentFragment, so the next switch hides the right fragment.
     * Returning true marks the item as selected. An unknown id returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.lyrical:
                    toolbar.setTitle("Lyrical");
                    fragmentManager.beginTransaction().hide(currentFragment).show(lyricalFragment).commit();
                    currentFragment = lyricalFragment;
                    return true;

                case R.id.trending:
                    toolbar.setTitle("Trending");
                    fragmentManager.beginTransaction().hide(currentFragment).show(trendingFragment).commit();
                    currentFragment = trendingFragment;
                    return true;

                case R.id.special:
                    toolbar.setTitle("Special");
                    fragmentManager.beginTransaction().hide(currentFragment).show(specialFragment).commit();
                    currentFragment = specialFragment;
                    return true;

                case R.id.library:
                    toolbar.setTitle("Download");
                    fragmentManager.beginTransaction().hide(currentFragment).show(downloadFragment).commit();
                    currentFragment = downloadFragment;
                    return true;

            }
            return false;
        }
    };

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The permission request is asynchronous, so onCreate carries on with the layout and the
        // feed whatever the user answers.
        checkPermissions();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        UnityAdsListener unityAdsListener = new UnityAdsListener();
        // Starts Unity Ads with the id from resources. The listener below only logs readiness and
        // errors.
        UnityAds.initialize(this, getString(R.string.uniy_id), unityAdsListener);

        SharedPreferences prefdb = getSharedPreferences("MyPref", MODE_PRIVATE);
        feedUrl = prefdb.getString("Gujarati", "");

        try {
            // When offline, the non-cancelable dialog's OK closes the whole task through exitApp,
            // and loadFeed is never called. Any Throwable from the helper or the dialog is
            // printed, and the screen stays without a feed.
            if (!NetworkHelper.getInstance().isNetworkAvailable(this)) {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertdialog.setTitle("Network Unavailable!");
                alertdialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertdialog.setPositiveButton("OK", this::exitApp);
                alertdialog.setCancelable(false);
                alertdialog.show();
            } else {
                loadFeed();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void exitApp(DialogInterface dialogInterface, int i) {
        finishAffinity();
    }

    /**
     * If the main permissions are missing, only those are requested. Otherwise the else-if
     * condition depends only on hasOtherPermissions, because hasMainPermissions is already known
     * to be true there. After a grant, onRequestPermissionsResult calls back in here, so the main
     * set and the other set are asked in turn.
     */
    private void checkPermissions() {
        Log.e("MainHomeActivity", "checkPermissions: ");
        PermissionHelper permissions = new PermissionHelper(MainHomeActivity.this);
        if (!permissions.hasMainPermissions()) {
            permissions.requestMainPermissions();
        } else if (!permissions.hasMainPermissions() || !permissions.hasOtherPermissions()) {
            permissions.requestOtherPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e("MainHomeActivity",
                "onRequestPermissionsResult() called with: " + "requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        // Codes 8, 4, 7 and 2 are all handled alike: if the first result is a grant,
        // checkPermissions runs again to ask for the next set. A denial, or an empty result from a
        // cancelled request, ends the chain. Code 0 from checkStoragePermission has no case, so
        // sharing does not resume after that grant and needs another tap.
        switch (requestCode) {
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                }
                break;
            case 7:
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                }
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The dialog is dismissed in parseFeed, or in handleFeedError when the request fails. With a
     * null feedUrl the dialog shows and no request is made.
     */
    public void loadFeed() {
        // A new dialog is created on every call and stored in the field, which is the one the two
        // callbacks dismiss.
        progressDialog = new LoadingDialog(MainHomeActivity.this, "Waiting for Moment");
        progressDialog.show();
        if (feedUrl != null) {
            StringRequest feedRequest = new StringRequest(Request.Method.GET, feedUrl, this::parseFeed, this::handleFeedError);
            // Volley delivers both callbacks on the main thread, so parseFeed can touch views
            // directly. A new request queue is created on each call.
            Volley.newRequestQueue(this).add(feedRequest);
        }

    }

    private void handleFeedError(VolleyError volleyError) {
        progressDialog.dismiss();
        Toast.makeText(this, "Videos could not be loaded, try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects a JSON object holding a "Data" array. If "Data" is absent, nothing further happens
     * and the tabs stay unwired. If any of the five keys is missing from the chosen entry,
     * getString throws a JSONException; it is caught and printed, and nothing is saved or wired.
     */
    private void parseFeed(String responseString) {
        progressDialog.dismiss();
        try {
            JSONObject jsonObjectMain = new JSONObject(responseString);
            if (jsonObjectMain.has("Data")) {
                JSONArray jsonArray = jsonObjectMain.getJSONArray("Data");
                // Picks one entry at random, so different launches may use different server
                // entries. For example, with 3 entries, nextInt(3) returns 0, 1 or 2.
                int index = new Random().nextInt(jsonArray.length());
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                lyricalUrl = jsonObject.getString(getString(R.string.Lyrical));
                specialUrl = jsonObject.getString(getString(R.string.Special));
                trendingUrl = jsonObject.getString(getString(R.string.Demanded));
                searchUrl = jsonObject.getString(getString(R.string.Search));
                prelinkUrl = jsonObject.getString(getString(R.string.Prelink));
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("Lyrical", lyricalUrl);
                editor.putString("Special", specialUrl);
                editor.putString("Trending", trendingUrl);
                editor.putString("Search", searchUrl);
                editor.putString("Prelink", prelinkUrl);
                // apply writes to disk in the background, but later reads of "MyPref" in the same
                // process see the new values at once. SearchVideoActivity relies on this for
                // "Search".
                editor.apply();

                bottomNavigation = findViewById(R.id.navigation);
                bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
                bottomNavigation.refreshDrawableState();
                // The cast requires the navigation view's parent to be a CoordinatorLayout. The
                // behavior attached here is the one that layout applies to the view.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
                layoutParams.setBehavior(new BottomNavigationBehavior());

                // All four fragments share one container. The tags "1" to "4" do not follow the
                // order in which the fragments are added. Fragments the manager restored after a
                // recreation are removed first, so the new ones do not stack on them.
                FragmentTransaction restored = fragmentManager.beginTransaction();
                for (Fragment fragment : fragmentManager.getFragments()) {
                    restored.remove(fragment);
                }
                restored.commit();
                // Each add goes in its own commit, and the commits run in the order they were
                // made. Only lyricalFragment is left visible, matching the starting value of
                // currentFragment.
                fragmentManager.beginTransaction().add(R.id.frame_container, lyricalFragment, "1").commit();
                fragmentManager.beginTransaction().add(R.id.frame_container, downloadFragment, "4").hide(downloadFragment).commit();
                fragmentManager.beginTransaction().add(R.id.frame_container, trendingFragment, "3").hide(trendingFragment).commit();
                fragmentManager.beginTransaction().add(R.id.frame_container, specialFragment, "2").hide(specialFragment).commit();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Sends the app link as plain text through a chooser, so the user picks the target app.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Gujarati Status Videos:- " + AppConstants.appLink);
        share.setType("text/plain");
        Intent openShare = Intent.createChooser(share, "Share Using");
        startActivity(openShare);
    }

    /**
     * On API 23 and above, it returns true only when WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests the permission with request code 0 (both branches make the same
     * request) and returns false. Below API 23 it always returns true.
     */
    private boolean checkStoragePermission() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
            return true;

        } else {
            return true;
        }
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item id is tested by its own if. Only the privacy item returns true directly; every
        // other item falls through to the result of the superclass.
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            startActivity(new Intent(MainHomeActivity.this, SearchVideoActivity.class));
        }

        if (id == R.id.request_video) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"requests@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Video [Gujarati Video Status]");

            // The chooser opens only if some app handles mailto, so a device without a mail app
            // just does nothing.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(emailIntent, "Choose App"));
            }
        }

        // On API 23 and above, sharing waits for the storage permission. If it is not granted yet,
        // the request is shown and this tap shares nothing.
        if (id == R.id.action_share_app) { // check and request permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkStoragePermission()) {
                    shareApp();
                }
            } else {//lower api version, would ask on installation
                shareApp();
            }
        }
        if (id == R.id.action_rate_app) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
        if (id == R.id.more) {
            Uri moreAppsUri = Uri.parse(AppConstants.moreAppsUrl);
            Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, moreAppsUri);
            startActivity(moreAppsIntent);
        }

        if (id == R.id.privacy) {
            Uri uri = Uri.parse(AppConstants.privacyPolicyUrl);
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(privacyIntent);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens this dialog. LATER closes the
        // whole task. Rate Now opens the store page and leaves this activity open.
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(MainHomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertdialog.setTitle("Thank You");
        alertdialog.setMessage("Thank You For Using Our Application Please Give Us Your Suggestions and Feedback ");
        alertdialog.setNegativeButton("Rate Now", this::openRatePage);

        alertdialog.setPositiveButton("LATER", this::exitAppLater);
        alertdialog.show();
    }

    private void openRatePage(DialogInterface dialogInterface, int i) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // The store page opens only if some app can handle the market URI.
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        }
    }

    private void exitAppLater(DialogInterface dialogInterface, int i) {
        finishAffinity();
    }


    /**
     * Only readiness and errors are logged; the start and finish callbacks are left empty.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e("unityready", "" + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.e("unityerror", "" + error);
        }
    }
}
