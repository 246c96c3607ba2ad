/*
 * Drives DownloadVideoActivity against real files in the app folder: folder() empties it and
 * writes the named files, then each test builds the screen and runs the main looper until the
 * scan's result shows. One test taps the only video row four times, checking the launched intent
 * and the stored ad value after each tap. The other starts with no video, checks the empty view,
 * then grants read access so the screen rescans.
 */
package free.gujarativideostatus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.gujarativideostatus.Activity.DownloadVideoActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The downloads screen and its alternating ad paths. */
public class DownloadsScreenTest extends AppTestCase {

    /** The app folder holding only the given files. */
    private static File folder(String... names) throws Exception {
        File folder = new File(AppConstants.basePath, AppConstants.folderName);
        folder.mkdirs();
        // Clearing first keeps files left by an earlier test out of the list.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        for (String name : names) {
            Files.write(new File(folder, name).toPath(), new byte[]{1, 2, 3});
        }
        return folder;
    }

    @Test
    public void listsVideoFilesAndPlaysEverySecondThroughTheAlternatingAds() throws Exception {
        File video = new File(folder("Song One-42.mp4", "notes.txt"), "Song One-42.mp4");
        // Reset because AppConstants fields are static and outlive a single test.
        AppConstants.playCount = 0;
        waitForConfig();
        // Set after the config has arrived, since the fetch stores this flag as false and would
        // overwrite an earlier value.
        prefs().edit().putBoolean("gujarati_ad_status", true).apply();
        AdCounter.setValue(AdKey.ADS, 1);
        DownloadVideoActivity screen = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstList);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // notes.txt fails the video MIME filter, leaving one row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Song One-42", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());

        // Stored value expected after each play: play / 2 maps plays 1 to 4 to 1, 2, 2, 1, so only
        // the even plays move the rotation.
        int[] ads = {1, 2, 1};
        for (int play = 1; play <= 4; play++) {
            row.findViewById(R.id.layoutItemClicked).performClick();
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
            // Odd plays start the view intent directly; even plays start a chooser wrapping it, so
            // the view intent is taken from EXTRA_INTENT.
            Intent view = play % 2 == 0 ? started[0].getParcelableExtra(Intent.EXTRA_INTENT) : started[0];
            assertEquals(play % 2 == 0 ? Intent.ACTION_CHOOSER : Intent.ACTION_VIEW, started[0].getAction());
            assertEquals(Uri.fromFile(video), view.getData());
            assertEquals("video/*", view.getType());
            assertEquals(ads[play / 2], AdCounter.getValue(AdKey.ADS)); // Google (1) -> 2, Facebook (2) -> 1
        }
    }

    @Test
    public void showsTheEmptyViewWithoutVideoFilesAndScansAgainOnceReadIsGranted() throws Exception {
        folder("notes.txt");
        DownloadVideoActivity screen = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lstList).getVisibility());
        // The screen asked for permission with request code 0, which the later call below answers.
        assertEquals(0, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Without the permission a device's scan sees no files; here they come in with the grant.
        folder("Song One-42.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Answers that request as granted, which makes the screen scan the folder again.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> screen.findViewById(R.id.lstList).getVisibility() == View.VISIBLE && screen.findViewById(R.id.noresult).getVisibility() == View.GONE);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.lstList)).getAdapter().getItemCount());
    }
}
