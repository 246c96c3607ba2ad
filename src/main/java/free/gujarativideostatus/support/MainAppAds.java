/*
 * Application class that starts crash reporting and the ad SDKs, then fetches ad and link settings
 * from two sources, Firebase Remote Config and a JSON endpoint whose URL is decrypted from a
 * resource. Both sources write the same five keys into the "MyPref" SharedPreferences, so
 * whichever finishes last wins. The static fields are shared with activities. Each show method
 * puts up a loading dialog and loads an interstitial. When the ad loads or fails, it starts the
 * target activity and sets AdCounter's ADS value so the next gated launch uses the other network.
 */
package free.gujarativideostatus.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.UnityAds;

import free.gujarativideostatus.AdCounter;
import free.gujarativideostatus.AdKey;
import free.gujarativideostatus.BaseApplication;
import free.gujarativideostatus.ConfigFetchResult;
import free.gujarativideostatus.CrashReporter;
import cz.msebera.android.httpclient.Header;
import free.gujarativideostatus.LoadingDialog;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAppAds extends BaseApplication {
    private String gujaratiLink, promotedLink,promotedPrelink;
    private Boolean adStatus;
    String playStoreVersionCode = "", decryptedConfig="";
    /**
     * Assigned in onCreate. Android runs the Application's onCreate before any activity, so
     * activities can read it directly.
     */
    public static SharedPreferences prefs;
    @SuppressLint({"StaticFieldLeak"})
    public static FirebaseRemoteConfig remoteConfig;
    public static InterstitialAd interstitialAd;
    @SuppressLint({"StaticFieldLeak"})
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.init(this, new com.crashlytics.android.Crashlytics());
        // A decryption failure is only printed, so startup goes on and the later request uses
        // whatever decryptedConfig holds.
        try {
            decryptedConfig = decryptConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudienceNetworkAds.initialize(this);
        com.facebook.ads.AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Must run before startAdFetch, since fetchAdConfig calls remoteConfig at once.
        initRemoteConfig();
        AdCounter.init(this);
        // prefs is set before startAdFetch because both fetch callbacks write to it.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        initFbInterstitial(this);
        // Made at start, but showInterstitialThenStart replaces it with a new instance on each
        // call.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        startAdFetch();
    }

    private void startAdFetch() {
        // Both fetches start on a separate thread so onCreate returns without waiting.
        new Thread(() -> fetchAdConfig()).start();
    }

    private void fetchAdConfig() {
        remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // A cache expiration of 0 seconds asks the server for values instead of serving cached
        // ones.
        remoteConfig.fetch(0L)
                .addOnCompleteListener(result-> applyRemoteConfig(result));
        ApiClient.getInstance().requestJson(decryptedConfig, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headerArray, String res) {
                try {
                    NetworkHelper.getInstance().logDebug("Res ", res);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                if (!res.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        JSONArray jsonArray = obj.getJSONArray("Data");
                        // Picks one random entry of the "Data" array; with 3 entries the index is
                        // 0 to 2. An empty array makes nextInt(0) throw IllegalArgumentException,
                        // which the JSONException catch does not handle.
                        JSONObject jsonObject = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length()));
                        // Field names come from string resources, while the preference keys
                        // written below are literals.
                        gujaratiLink = jsonObject.getString(getString(R.string.Gujarati));
                        promotedLink = jsonObject.getString(getString(R.string.Promoted));
                        promotedPrelink = jsonObject.getString(getString(R.string.Promoted_prelink));
                        playStoreVersionCode = jsonObject.getString(getString(R.string.playStoreVersionCode1));
                        adStatus = jsonObject.getBoolean(getString(R.string.gujarati_ad_status));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("Gujarati", gujaratiLink);
                        editor.putString("playStoreVersionCode1", playStoreVersionCode);
                        editor.putString("Promoted", promotedLink);
                        editor.putString("Promoted_prelink", promotedPrelink);
                        // A missing or mistyped field throws before edit(), so nothing is saved.
                        // Fields read earlier stay assigned in memory.
                        editor.putBoolean("gujarati_ad_status", adStatus);
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(byte[] body) {
            }

        });
    }

    /**
     * Receives the fetch task result. On success it activates the fetched values so the getters
     * read them, then saves the same five keys as the JSON path.
     */
    private void applyRemoteConfig(ConfigFetchResult result) {
        if (result.isSuccessful()) {
            remoteConfig.activateFetched();
            gujaratiLink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Gujarati));
            adStatus = FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.gujarati_ad_status));
            playStoreVersionCode = FirebaseRemoteConfig.getInstance().getString(getString(R.string.playStoreVersionCode1));
            promotedLink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted));
            promotedPrelink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted_prelink));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Gujarati", gujaratiLink);
            editor.putString("playStoreVersionCode1", playStoreVersionCode);
            editor.putString("Promoted", promotedLink);
            editor.putString("Promoted_prelink", promotedPrelink);
            editor.putBoolean("gujarati_ad_status", adStatus);
            editor.apply();
        }
    }

    /**
     * Base64-decodes a string resource, decrypts it with the "AES" transformation's default mode,
     * and builds a String with the platform charset. The result becomes the URL of the config
     * request.
     */
    private String decryptConfig() throws Exception {
        final SecretKeySpec secret = buildAesKey();
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        final byte[] bytes = Base64.decode(getString(R.string.dec), Base64.DEFAULT);
        return new String(cipher.doFinal(bytes));
    }

    /**
     * The key is the SHA-256 digest of a fixed passphrase, 32 bytes long, which gives an AES-256
     * key.
     */
    private static SecretKeySpec buildAesKey() throws Exception {
        final MessageDigest hashBuilder = MessageDigest.getInstance("SHA-256");
        final byte[] aesKeyBytes = "YOUR_KEY_PASSWORD".getBytes("UTF-8");
        hashBuilder.update(aesKeyBytes, 0, aesKeyBytes.length);
        final byte[] hash = hashBuilder.digest();
        return new SecretKeySpec(hash, "AES");
    }
    public void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings fetchConfig = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(fetchConfig);
    }

    /**
     * Each call builds a new interstitial into the static field. The non-cancelable dialog stays
     * up until the ad loads or fails.
     */
    public static void showInterstitialThenStart(Intent intent, Activity ctx) {
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(ctx.getResources().getString(R.string.interstitial_full_screen));
        LoadingDialog dialog = new LoadingDialog(ctx, "Showing Ad...");
        dialog.setCancelable(false);
        dialog.show();
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Dismiss errors are swallowed so the launch below still runs if the dialog can no
                // longer be dismissed.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // On failure the target still starts, and a Unity ad shows if one is ready. ADS
                // becomes 2, so the next gated launch uses Audience Network.
                ctx.startActivity(intent);
                if (UnityAds.isReady()) {
                    UnityAds.show(ctx);
                }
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
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // The target is started first, then the ad is shown if it reports as loaded.
                ctx.startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                AdCounter.setValue(AdKey.ADS, 2);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        if (interstitialAd != null) {
            // The request registers test device IDs read from string resources.
            com.google.android.gms.ads.AdRequest adstatus = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(ctx.getString(R.string.SamsungTest)).addTestDevice(ctx.getString(R.string.LYFTest)).addTestDevice(ctx.getString(R.string.Oppotest)).addTestDevice(ctx.getString(R.string.Oppotest)).build();
            interstitialAd.loadAd(adstatus);
        }

    }
    public static void initFbInterstitial(Context context) {
        // Created once at app start with the unit id from resources; showFbInterstitialThenStart
        // reuses this object and only sets a new listener.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_interstitial));

    }

    public static void showFbInterstitialThenStart(Intent intent, Activity ctx) {
        LoadingDialog dialog = new LoadingDialog(ctx, "Showing Ad...");
        dialog.setCancelable(false);
        dialog.show();
        // Each call sets a new listener on the shared ad object, with this call's intent and
        // dialog.
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                ctx.startActivity(intent);
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                }
                // ADS becomes 1, so the next gated launch uses the Google interstitial.
                AdCounter.setValue(AdKey.ADS, 1);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // After logging the message, it follows the load path except that a ready Unity ad
                // is shown in place of this one.
                Log.e("fb", " " + adError.getErrorMessage());
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                ctx.startActivity(intent);
                if (UnityAds.isReady()) {
                    UnityAds.show(ctx);
                }
                AdCounter.setValue(AdKey.ADS, 1);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

        });
        if (fbInterstitialAd != null) {
            fbInterstitialAd.loadAd();
        }
    }

}
