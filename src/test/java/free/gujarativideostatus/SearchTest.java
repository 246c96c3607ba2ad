/*
 * Drives SearchVideoActivity against the local server. With no text the screen pages through all
 * videos; typed text replaces the list with matching results, paged the same way, or shows the
 * empty view. Setup seeds the two preference URLs the screen builds its requests from and waits
 * for the first page of ten. The paging and tapping helpers come from VideoListTest.
 */
package free.gujarativideostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import free.gujarativideostatus.Activity.SearchVideoActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static free.gujarativideostatus.VideoListTest.scrollToEndUntil;
import static free.gujarativideostatus.VideoListTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {
    /**
     * Set up in openSearch before each test and used by the helpers below.
     */
    private SearchVideoActivity search;
    private RecyclerView list;

    @Before
    public void openSearch() {
        // The URLs the feed hands out, as MainHomeActivity saves them.
        prefs().edit().putString("Search", "http://127.0.0.1:18473/search?q=").putString("Prelink", "http://127.0.0.1:18473/").commit();
        search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        list = search.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    private void type(String text) {
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.edittext)).setText(text);
    }

    @Test
    public void typedTextListsAndPagesMatchesOnly() {
        // 23 titles hold "t" (the first of all videos, Song One, does not): three pages.
        type("t");
        // Checking the first title as well as the count tells the search results apart from the
        // ten rows of all videos that were already shown.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && titleAt(0).toLowerCase().contains("t"));
        scrollToEndUntil(list, 20);
        scrollToEndUntil(list, 23);
        // Scrolls to the bottom so row 22 has a view holder for tapRow to click.
        list.scrollBy(0, 100000);

        Intent intent = tapRow(list, 22);
        // "modelarray" carries every row shown and "array" the tapped one. Twenty-three distinct
        // ids, all with thumbnail names containing "t", show that the pages neither repeated rows
        // nor mixed in other videos.
        List<HistoryItem> shown = (ArrayList<HistoryItem>) intent.getSerializableExtra("modelarray");
        assertEquals(23, shown.size());
        assertEquals(23, shown.stream().map(HistoryItem::getId).distinct().count());
        assertTrue(shown.stream().allMatch(item -> new File(item.getThumbnailPath()).getName().toLowerCase().contains("t")));
        assertEquals(shown.get(22).getId(), ((HistoryItem) intent.getSerializableExtra("array")).getId());

        // The toolbar's home item finishes the screen.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void allVideosPageOnAndTypedTextIsSearchedWhole() {
        scrollToEndUntil(list, 20);
        list.scrollBy(0, 100000);
        assertEquals("Village Fair", titleAt(19)); // the 20th video, so page 2 followed page 1
        // The query holds an ampersand, and only one row, "Radha & Krishna", must come back. That
        // requires the ampersand to reach the server inside the q value rather than splitting it.
        type("& Krishna");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && titleAt(0).equals("Radha & Krishna"));
        type("zzz");
        // No matches leave the adapter empty and show the noresult view.
        waitFor(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private String titleAt(int position) {
        // A row that is not laid out yet has no view holder. Returning "" keeps waitFor polling
        // instead of throwing.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
    }
}
