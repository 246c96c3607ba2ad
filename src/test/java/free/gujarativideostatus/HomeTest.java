package free.gujarativideostatus;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import free.gujarativideostatus.Activity.MainHomeActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestCase {

    @Test
    public void homeSavesTheFeedAndTabsSwitchFragments() {
        waitForConfig();
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = controller.get();
        // The "Search" key serves as the sign that the feed response was stored. The other three
        // keys are then read without waiting.
        waitFor(() -> prefs().contains("Search"));
        assertEquals("http://127.0.0.1:18473/list?cat=Lyrical", prefs().getString("Lyrical", null));
        assertEquals("http://127.0.0.1:18473/list?cat=Trending", prefs().getString("Trending", null));
        assertEquals("http://127.0.0.1:18473/search?q=", prefs().getString("Search", null));
        assertEquals("http://127.0.0.1:18473/", prefs().getString("Prelink", null));

        Fragment lyrical = home.getSupportFragmentManager().findFragmentByTag("1");
        RecyclerView list = (RecyclerView) lyrical.getView();
        // The lyrical tab's view is the RecyclerView itself, and ten rows is its first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(lyrical.isVisible());

        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Selecting an item queues fragment transactions, which are run at once so the visibility
        // checks need no wait. The old tab is hidden rather than removed.
        navigation.setSelectedItemId(R.id.special);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertTrue(lyrical.isHidden());
        assertEquals("Special", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());

        // Recreated (a rotation): the feed's four fragments replace the restored ones.
        controller.recreate();
        // The newest dialog after recreate is the one the new feed request shows. The fragment
        // count is taken only after that dialog closes and the pending transactions run.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals(4, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aFailedFeedRequestClosesTheLoadingDialog() {
        waitForConfig();
        // commit, not apply, so the failing URL is stored before the activity is built and reads
        // it.
        prefs().edit().putString("Gujarati", "http://127.0.0.1:18473/nofeed").commit();
        Robolectric.buildActivity(MainHomeActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());
        assertEquals("Videos could not be loaded, try again", ShadowToast.getTextOfLatestToast());
    }
}
