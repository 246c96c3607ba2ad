/*
 * Drives MainHomeActivity under Robolectric through its library tab, its options menu, its
 * two-step runtime permission request and its back-button dialog. Each test opens the screen
 * through home(), which empties the queue of started activities, so later reads of
 * getNextStartedActivity see only what the test's own clicks started. Menu actions that launch
 * other apps are checked through the intent they start, with a fake mail activity registered first
 * so the mail intent resolves. The permission test feeds grant results straight into
 * onRequestPermissionsResult and compares the last request object by identity.
 */
package free.gujarativideostatus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import free.gujarativideostatus.Activity.DownloadVideoActivity;
import free.gujarativideostatus.Activity.MainHomeActivity;
import free.gujarativideostatus.Activity.SearchVideoActivity;
import free.gujarativideostatus.Activity.WatchHistoryActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's Download tab, menu, permission chain and back. */
public class HomeMenuTest extends AppTestCase {
    /**
     * The storage pair the screen asks for first, under request code 8, and the network pair it
     * asks for next, under code 4. The permission test compares each request against these arrays
     * element by element.
     */
    private static final String[] MAIN = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] OTHER = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * One-element grant results handed to onRequestPermissionsResult: YES reports a grant and NO a
     * denial.
     */
    private static final int[] YES = {PackageManager.PERMISSION_GRANTED}, NO = {PackageManager.PERMISSION_DENIED};

    /**
     * Builds the screen only after waitForConfig returns, and runs it through setup() to the
     * resumed state.
     */
    private MainHomeActivity home() {
        waitForConfig();
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ; // onCreate's permission request
        return home;
    }

    /**
     * Pops the oldest started intent and returns its target class name. If nothing was started,
     * getComponent is called on null and the test fails.
     */
    private static String nextStarted(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void downloadTabOpensDownloadsAndWatchHistory() {
        MainHomeActivity home = home();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("4") != null);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.library);
        // Running the pending transactions now makes the tab switch commit at once, so
        // tab.getView() is read after the fragment was shown.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("4");
        // Each click starts one activity, and nextStarted pops it, so the second assertion sees
        // only the watch-history launch.
        tab.getView().findViewById(R.id.openDownloads).performClick();
        assertEquals(DownloadVideoActivity.class.getName(), nextStarted(shadowOf(home)));
        tab.getView().findViewById(R.id.openWatchHistory).performClick();
        assertEquals(WatchHistoryActivity.class.getName(), nextStarted(shadowOf(home)));
    }

    @Test
    public void menuItemsStartTheirIntents() {
        MainHomeActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        shadow.clickMenuItem(R.id.menu_search);
        assertEquals(SearchVideoActivity.class.getName(), nextStarted(shadow));

        // A fake mail app with an ACTION_SENDTO mailto filter lets the request-video intent
        // resolve. The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        shadow.clickMenuItem(R.id.request_video);
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals("Request Video [Gujarati Video Status]", email.getStringExtra(Intent.EXTRA_SUBJECT));

        shadow.clickMenuItem(R.id.action_share_app); // asks for storage first
        // Without WRITE_EXTERNAL_STORAGE the share item asks for it under code 0 and starts
        // nothing. After the grant, a second click starts the share.
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        assertNull(shadow.getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadow.clickMenuItem(R.id.action_share_app);
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConstants.appLink));

        // Rate, more apps and privacy each start a view intent. Its data string is either this
        // package's store page or one of the AppConstants URLs.
        shadow.clickMenuItem(R.id.action_rate_app);
        assertEquals("market://details?id=" + home.getPackageName(), shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.more);
        assertEquals(AppConstants.moreAppsUrl, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.privacy);
        assertEquals(AppConstants.privacyPolicyUrl, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionChainAsksStorageThenNetwork() {
        MainHomeActivity home = home();
        // onCreate has already asked for storage. The chain is walked by calling
        // onRequestPermissionsResult directly, as the system would after its dialog.
        ShadowActivity.PermissionsRequest storage = shadowOf(home).getLastRequestedPermission();
        assertEquals(8, storage.requestCode);
        assertArrayEquals(MAIN, storage.requestedPermissions);
        home.onRequestPermissionsResult(8, MAIN, NO);
        assertSame(storage, shadowOf(home).getLastRequestedPermission()); // a denial ends the chain

        // The shadow application is told the pair is granted before the success callback, so the
        // permission state the screen can query matches the YES result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MAIN);
        home.onRequestPermissionsResult(8, MAIN, YES);
        ShadowActivity.PermissionsRequest network = shadowOf(home).getLastRequestedPermission();
        assertEquals(4, network.requestCode);
        assertArrayEquals(OTHER, network.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OTHER);
        // assertSame compares request objects, so any further request would fail the check, even
        // one for the same permissions.
        home.onRequestPermissionsResult(4, OTHER, YES);
        assertSame(network, shadowOf(home).getLastRequestedPermission()); // all held: nothing more asked
    }

    @Test
    public void backShowsThankYouWhoseLaterCloses() {
        MainHomeActivity home = home();
        // Back does not finish at once. It opens a dialog titled "Thank You", and the activity
        // finishes only after that dialog's positive button is pressed.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You", shadowOf(thanks).getTitle());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted; only then is finishing
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
