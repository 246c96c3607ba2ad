/*
 * Runs the watch-history screen under Robolectric and checks that it lists, opens and removes
 * videos. Two videos are written to the history database, and the ad settings and counter are
 * fixed before the screen is built. The screen's background read runs on a paused executor, which
 * shows the rows only appear once the main thread handles the result. The test then opens the
 * first row twice, checking the started intent and the ad counter. Finally it removes rows through
 * the confirm dialog until the empty message shows. The helpers below seed, wait for and remove
 * rows.
 */
package free.gujarativideostatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.gujarativideostatus.Activity.VideoloadActivity;
import free.gujarativideostatus.Activity.WatchHistoryActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The watch-history screen and its Google ad path. */
public class WatchHistoryTest extends AppTestCase {

    /**
     * Only the id is checked later; the thumbnail and video paths are built from the title, e.g.
     * "Song One" gives thumbs/Song One.jpg and videos/Song One.mp4.
     */
    private static void watched(HistoryDatabase db, String id, String title) {
        HistoryItem item = new HistoryItem();
        item.setId(id);
        item.setThumbnailPath("thumbs/" + title + ".jpg");
        item.setVideoPath("videos/" + title + ".mp4");
        db.addItem(item);
    }

    /**
     * Waits until the adapter holds exactly count items and, if any, position 0 has a bound
     * holder, then returns that holder's view; for count 0 it returns null.
     */
    private static View row(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count && (count == 0 || list.findViewHolderForAdapterPosition(0) != null));
        return count == 0 ? null : list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps the row's remove icon and answers the dialog. */
    private static void remove(View row, int button) {
        // button is a DialogInterface button constant, chosen on the dialog the remove icon opens.
        row.findViewById(R.id.imgRemove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs whatever the dialog click posted to the main looper, so the caller's checks see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOpensEverySecondThroughTheAdAndRemoves() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        watched(db, "42", "Song One");
        watched(db, "43", "Love in Rain");
        // The field is static, so it is reset here to keep this test independent of what ran
        // before.
        AppConstants.adClickCount = 0;
        waitForConfig();
        prefs().edit().putBoolean("gujarati_ad_status", true).apply();
        AdCounter.setValue(AdKey.ADS, 1);
        // The history is read off the main thread; the shown list changes only back on it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        WatchHistoryActivity screen = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstList);
        // The read has run, yet the list below is still empty, because its result is delivered on
        // the main thread, which has not run it yet.
        background.runAll();
        assertEquals(0, list.getAdapter().getItemCount());
        // Restores the normal executor, so later tasks are not held back.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The test expects the video added last, id 43, at position 0.
        View row = row(list, 2);
        assertEquals("Love in Rain", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());

        for (int tap = 1; tap <= 2; tap++) {
            row.performClick();
            Intent[] started = new Intent[1];
            // A one-slot array lets the lambda store the intent it finds.
            waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(VideoloadActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("43", ((HistoryItem) started[0].getSerializableExtra("array")).getId());
        }
        assertEquals(2, AdCounter.getValue(AdKey.ADS)); // the second tap took the Google path

        // Cancelling the dialog must leave both rows in the database.
        remove(row, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getAllHistory().size());
        remove(row, DialogInterface.BUTTON_POSITIVE);
        // Position 0 is read again; after the first removal it should hold id 42.
        row = row(list, 1);
        assertEquals("42", db.getAllHistory().get(0).getId());
        remove(row, DialogInterface.BUTTON_POSITIVE);
        // Removing the last row should show the empty-state view.
        waitFor(() -> screen.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals("You have not watched any video!", ((TextView) screen.findViewById(R.id.novideotxt)).getText().toString());
        assertEquals(0, db.getAllHistory().size());
    }
}
