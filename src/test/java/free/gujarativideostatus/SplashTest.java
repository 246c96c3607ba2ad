/*
 * Drives StartActivity, the splash screen. With no network it shows a toast and a dialog whose OK
 * finishes the app. Otherwise its start button opens MainHomeActivity, either at once or, when the
 * ad status preference is on, after a loading dialog and the ad step. A stored store version above
 * the installed one shows a non-cancelable update dialog; its button leads to the store page, and
 * a second dialog shows when the screen pauses.
 */
package free.gujarativideostatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import free.gujarativideostatus.Activity.MainHomeActivity;
import free.gujarativideostatus.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen and its Facebook ad path. */
public class SplashTest extends AppTestCase {

    @Test
    public void offlineDialogOkClosesTheApp() {
        // A null active network is how the shadow connectivity manager reports being offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle());
        // OK's effect is posted, so the main looper is idled before checking that the screen is
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensHomeDirectlyOrThroughTheFacebookAd() {
        waitForConfig();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // stored store version 12 = installed 12
        // Before the ad status preference is turned on, start opens the home screen with no
        // dialog.
        splash.findViewById(android.support.v4.R.id.start).performClick();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putBoolean("gujarati_ad_status", true).apply();
        // With ads on and the ADS counter at 2, start shows a LoadingDialog, the home screen opens
        // only after that dialog, and the counter ends at 1.
        AdCounter.setValue(AdKey.ADS, 2);
        splash.findViewById(android.support.v4.R.id.start).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // A one-element array lets the lambda keep the intent it popped, because captured locals
        // must stay effectively final. Reading the queue again after waitFor would find it empty.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertFalse(loading.isShowing());
        assertEquals(MainHomeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, AdCounter.getValue(AdKey.ADS));
    }

    @Test
    public void newerStoreVersionBlocksWithUpdateAgainOnPause() {
        waitForConfig();
        // The stored 13 against an installed 12 is what makes the update dialog appear.
        prefs().edit().putString("playStoreVersionCode1", "13").apply();
        // A fake store app with a market VIEW filter lets the details intent resolve.
        ComponentName store = new ComponentName("store.app", "store.app.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, market);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Version Available", shadowOf(update).getTitle());
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals("market://details?id=gujarativideostatus2018.gujaratistatusvideo.gujaratisong", details.getDataString());

        // Pausing brings back a second dialog with a different title, and it is showing.
        controller.pause();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Version Available", shadowOf(again).getTitle());
        assertTrue(again.isShowing());
    }
}
