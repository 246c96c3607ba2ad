/*
 * Holds the paging helpers that SearchTest also uses, and one test of the Lyrical tab. Each fling
 * past the end loads the next page from the local server: 10 rows, then 20, then the last 4.
 * Tapping a row opens VideoloadActivity with the tapped item and the whole shown list as extras.
 */
package free.gujarativideostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import free.gujarativideostatus.Activity.MainHomeActivity;
import free.gujarativideostatus.Activity.VideoloadActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends AppTestCase {

    /**
     * Scrolls to the end as a user flings, waits for the list to hold count rows, then a second
     * more for any further page.
     */
    static void scrollToEndUntil(RecyclerView list, int count) {
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // After the count is reached, one more second passes and the count is checked again, so a
        // page loaded twice or an extra page fails here.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Taps the row at position, which must be on screen, and returns the video screen it opened. */
    static Intent tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows off screen, hence the
        // precondition. The started intent is read from the application's shadow.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutItemClicked).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void lyricalTabPagesOnScrollAndOpensAVideo() {
        waitForConfig();
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("1") != null
                && home.getSupportFragmentManager().findFragmentByTag("1").getView() != null);
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("1").getView();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEndUntil(list, 20);
        // The third page holds only four rows, so the list stops at 24, and the one-second wait
        // confirms that no fourth page follows.
        scrollToEndUntil(list, 24);
        list.scrollBy(0, 100000);

        Intent intent = tapRow(list, 23);
        assertEquals("65", ((HistoryItem) intent.getSerializableExtra("array")).getId());
        List<HistoryItem> shown = (ArrayList<HistoryItem>) intent.getSerializableExtra("modelarray");
        assertEquals(24, shown.size());
        // Ids run from 42 in feed order, so position i holds 42 + i and the tapped row 23 is 65.
        for (int i = 0; i < 24; i++) {
            assertEquals("" + (42 + i), shown.get(i).getId());
        }
    }
}
