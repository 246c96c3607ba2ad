/*
 * Lists the video files found in AppConstants.basePath/folderName and opens a tapped one in a
 * player, sometimes after an interstitial ad. onCreate asks for storage permission and starts
 * LoadVideosTask, which scans on a background thread and then shows either the list or an empty
 * view. A permission grant runs a second scan. onVideoClick counts plays in the shared
 * AppConstants.playCount. When ads are enabled, every second play loads an AdMob or Facebook
 * interstitial, picked by AdCounter. The video starts once that load succeeds or fails, and the
 * counter then switches to the other network.
 */
package free.gujarativideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import free.gujarativideostatus.AdCounter;
import free.gujarativideostatus.AdKey;
import free.gujarativideostatus.AppConstants;
import free.gujarativideostatus.LoadingDialog;
import free.gujarativideostatus.VideoListAdapter;
import free.gujarativideostatus.support.MainAppAds;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadVideoActivity extends AppCompatActivity implements VideoListAdapter.VideoClickListener {
    VideoListAdapter adapter;
    /**
     * Filled by reassignment in doInBackground, not by adding to it, and read in onPostExecute.
     * The adapter is built on the same list.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Created once in onCreate and reused on every ad click.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        findViewById(R.id.back).setOnClickListener(view -> {
            goBack(view);
        });
        // The result is ignored, so the scan at the end of onCreate runs even without permission.
        // A later grant triggers a fresh scan through onRequestPermissionsResult.
        checkStoragePermission();
        emptyView = findViewById(R.id.noresult);
        recyclerView = findViewById(R.id.lstList);
        ((TextView)findViewById(R.id.history)).setText(getString(R.string.download_history));
        progressDialog = new LoadingDialog(this, "Showing Ad...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        new LoadVideosTask().execute();
    }

    private void goBack(View view) {
        super.onBackPressed();
    }


    /**
     * On API 23 and above this returns false and asks for READ_EXTERNAL_STORAGE with request code
     * 0 when it is not granted; onRequestPermissionsResult scans again once it is. Both rationale
     * branches make the same request. Lower APIs always return true.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request in checkStoragePermission. An empty grantResults array, as
        // from a dismissed request, skips the rescan.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new LoadVideosTask().execute();
        }
    }

    @Override
    public void onVideoClick(Intent intent) {
        // Incremented before the parity test. For example, count 3 plays at once and count 4 goes
        // to the ad path.
        AppConstants.playCount++;
        // An ad is shown only on every second play
        if (AppConstants.playCount % 2 == 0) {
            // The enable flag is read from MainAppAds.prefs under a string-resource key. An absent
            // key counts as false and plays the video directly.
            if (MainAppAds.prefs.getBoolean(getString(R.string.gujarati_ad_status), false)) {
                // 1 selects the AdMob interstitial, anything else the Facebook one
                if (AdCounter.getValue(AdKey.ADS) == 1) {
                    // Not cancelable, so the user waits until the load either succeeds or fails.
                    // Both outcomes dismiss it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The shared interstitial gets a new listener on each click, which captures
                    // this click's intent. It is set before loadAd so the load's callbacks reach
                    // it.
                    MainAppAds.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            progressDialog.dismiss();
                            // On failure the chooser still opens, and a Unity ad is shown only if
                            // one is ready.
                            startActivity(Intent.createChooser(intent, "Play video"));
                            if (UnityAds.isReady())
                                UnityAds.show(DownloadVideoActivity.this);
                            // Both outcomes write 2, so the next ad goes to Facebook.
                            AdCounter.setValue(AdKey.ADS, 2);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            progressDialog.dismiss();
                            // The chooser is started first and the interstitial is shown right
                            // after, only if it reports loaded.
                            startActivity(Intent.createChooser(intent, "Play video"));
                            if (MainAppAds.interstitialAd != null && MainAppAds.interstitialAd.isLoaded()) {
                                MainAppAds.interstitialAd.show();
                            }
                            AdCounter.setValue(AdKey.ADS, 2);
                        }


                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                    if (MainAppAds.interstitialAd != null) {
                        // The request carries device ids taken from string resources, registered
                        // as test devices.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(getString(R.string.SamsungTest)).addTestDevice(getString(R.string.LYFTest))
                                .addTestDevice(getString(R.string.Oppotest)).addTestDevice(getString(R.string.Oppotest))
                                .build();
                        MainAppAds.interstitialAd.loadAd(adRequest);
                    }
                } else {
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    MainAppAds.fbInterstitialAd.setAdListener(new InterstitialAdListener() {

                        @Override
                        public void onAdLoaded(Ad ad) {
                            progressDialog.dismiss();
                            startActivity(Intent.createChooser(intent, "Play video"));
                            if (MainAppAds.fbInterstitialAd != null && MainAppAds.fbInterstitialAd.isAdLoaded())
                                MainAppAds.fbInterstitialAd.show();
                            // Both outcomes write 1, so the next ad goes to Google.
                            AdCounter.setValue(AdKey.ADS, 1);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Failures of dismiss are swallowed so the chooser below still opens.
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            startActivity(Intent.createChooser(intent, "Play video"));
                            if (UnityAds.isReady())
                                UnityAds.show(DownloadVideoActivity.this);
                            AdCounter.setValue(AdKey.ADS, 1);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                    });
                    if (MainAppAds.fbInterstitialAd != null) {
                        MainAppAds.fbInterstitialAd.loadAd();
                    }
                }
            } else {
                // Without ads the intent is started directly. Only the ad paths wrap it in a
                // chooser.
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background scan replaces the list.
            videoPaths.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced by the result of AppConstants.getFiles for the folder, with the
            // "video" argument.
            videoPaths = AppConstants.getFiles(new File(AppConstants.basePath + "/" + AppConstants.folderName), "video");
            try {
                // Delays the result by half a second before onPostExecute runs. An interrupt is
                // only logged.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // With no files the list is hidden but keeps its space (INVISIBLE). Otherwise a new
            // adapter is built on every scan.
            if (videoPaths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new VideoListAdapter(DownloadVideoActivity.this, videoPaths);
                recyclerView.setAdapter(adapter);
            }
        }

    }
}
