/*
 * Drives VideoloadActivity against the local server, opened with the intent
 * VideoListAdapter.videoIntent builds for the first of twelve fixed items and the whole list. The
 * tests cover the watch-history entry, streaming and its fallbacks, downloading into a file under
 * external storage, and share buttons that download first when no copy exists. They also cover the
 * related row with its promoted app and ad-gated opens, orientation handling, and the permission
 * and network gates. setUp grants storage, turns the ad status off and resets the static click
 * counter, so each test starts from the same state; ScannerShadow makes media scans finish at
 * once.
 */
package free.gujarativideostatus;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import free.gujarativideostatus.Activity.VideoloadActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video screen, started with the extras a tab row gives.
 */
@Config(shadows = VideoScreenTest.ScannerShadow.class)
public class VideoScreenTest extends AppTestCase {
    /**
     * Root of the local server. It is also stored as "Prelink", which the screen joins with an
     * item's relative paths.
     */
    private static final String BASE = "http://127.0.0.1:18473/";
    /**
     * Titles of the twelve items, also used as their thumbnail and video file names.
     */
    private static final String[] TITLES = {"Song One", "Love in Rain", "Garba Night", "Mother Song", "Village Love",
            "Festival Lights", "Sweet Friendship", "Garba Raas", "Monsoon Song", "First Love", "Kite Festival", "River Bank"};
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Twelve items with ids "42" to "53", rebuilt before each test; item 0 is "Song One".
     */
    private final ArrayList<HistoryItem> items = new ArrayList<>();
    private Application app;
    /**
     * Where a finished download of item 42 lands: the title and the id joined by a dash, under the
     * app folder.
     */
    private File copy;
    /**
     * Kept from the last open() so a test can drive configuration changes.
     */
    private ActivityController<VideoloadActivity> controller;

    /** The platform's scanner answers with the file's Uri; Robolectric's only records the path. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            // Calls back at once with the first path and its file Uri, so code waiting on the scan
            // carries on.
            listener.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        waitForConfig();
        // commit writes these before any activity reads them. With the ad status off, downloads
        // and opens skip the loading dialog.
        prefs().edit().putString("Prelink", BASE).putBoolean("gujarati_ad_status", false).commit();
        shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < TITLES.length; i++) {
            HistoryItem item = new HistoryItem();
            item.setId("" + (42 + i));
            item.setThumbnailPath("thumbs/" + TITLES[i] + ".jpg");
            item.setVideoPath("videos/" + TITLES[i] + ".mp4");
            items.add(item);
        }
        copy = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName + "/Song One-42.mp4");
        // clickCount is static, so it keeps its value across tests unless it is reset here.
        AppConstants.clickCount = 0;
    }

    private VideoloadActivity open() {
        // Each call builds a new screen and replaces controller. The extras come from the same
        // helper the list rows use.
        controller = Robolectric.buildActivity(VideoloadActivity.class, VideoListAdapter.videoIntent(app, items.get(0), items)).setup();
        return controller.get();
    }

    @Test
    public void openAddsHistoryFindsTheCopyAndFillsTheRelatedRow() throws Exception {
        // An empty file at the copy path is enough for the screen to treat item 42 as already
        // downloaded.
        copy.getParentFile().mkdirs();
        new FileOutputStream(copy).close();
        VideoloadActivity screen = open();
        // Opening adds the item to history with its id, thumbnail path and video path as passed.
        HistoryItem watched = new HistoryDatabase(app).getAllHistory().get(0);
        assertEquals("42 thumbs/Song One.jpg videos/Song One.mp4", watched.getId() + " " + watched.getThumbnailPath() + " " + watched.getVideoPath());
        assertEquals("Song One", ((TextView) screen.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        ImageView download = screen.findViewById(R.id.imgDownloadVideoDetails);
        assertEquals(R.drawable.ic_download_complete, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertFalse(download.isClickable());
        ImageView thumb = screen.findViewById(R.id.imageViewThumbDetails);
        // The thumbnail's drawable turns into Picasso's once the image load finishes.
        waitFor(() -> thumb.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        assertEquals(10, related.getAdapter().getItemCount());
        // The list in the screen's intent no longer matches the ids handed in, in order or
        // content, while the related row shows ten entries. The promoted app then appears in row
        // 0, and an entry is logged under "nativeerror".
        List<?> shown = (List<?>) screen.getIntent().getSerializableExtra("modelarray");
        assertNotEquals(ids(items), ids(shown));
        waitForPromoted(related);
        assertFalse(ShadowLog.getLogsForTag("nativeerror").isEmpty());
    }

    @Test
    public void playStreamsAndErrorOrEndBringsTheThumbnailBack() {
        VideoloadActivity screen = open();
        View thumb = screen.findViewById(R.id.imageViewThumbDetails), play = screen.findViewById(R.id.imgPlayIco);
        VideoView video = screen.findViewById(R.id.video_view);
        // exomedia's VideoView holds a platform VideoView as child 0, whose shadow records the URI
        // and holds the listeners.
        ShadowVideoView player = shadowOf((android.widget.VideoView) video.getChildAt(0));
        play.performClick();
        // The space in the relative path is encoded as %20 when it is joined with BASE.
        assertEquals(BASE + "videos/Song%20One.mp4", player.getVideoURIString());
        assertEquals(View.GONE, thumb.getVisibility());
        // Listeners are fired by hand. Prepared starts playback; an error brings back the
        // thumbnail and play icon, a completion brings back the play icon, and both hide the
        // video.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, video.getVisibility());
        play.performClick();
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, video.getVisibility());

        // Offline, play shows a toast instead of streaming.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play.performClick();
        assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheServersBytesOnceThenPlaysTheCopy() throws Exception {
        VideoloadActivity screen = open();
        ImageView download = screen.findViewById(R.id.imgDownloadVideoDetails);
        download.performClick();
        assertTrue(ShadowToast.showedToast("Download Started"));
        // A second tap while the first download runs shows a snackbar. Idling the main looper lets
        // the snackbar show before its text is read.
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait until video download", ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The icon stops being clickable once the download finishes. The saved bytes must equal a
        // direct fetch of the same URL.
        waitFor(() -> !download.isClickable());
        assertEquals(R.drawable.ic_download_complete, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertArrayEquals(fetch(BASE + "videos/Song%20One.mp4"), Files.readAllBytes(copy.toPath()));
        DownloadDatabase downloads = new DownloadDatabase(app);
        downloads.open();
        assertEquals("", downloads.getDownload(42));
        // The first notification is the finished one, titled with the video's file name.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Song One.mp4", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        // Play now takes the copy.
        screen.findViewById(R.id.imgPlayIco).performClick();
        VideoView video = screen.findViewById(R.id.video_view);
        // Once a copy exists, play uses its absolute path instead of the server URL.
        assertEquals(copy.getAbsolutePath(), shadowOf((android.widget.VideoView) video.getChildAt(0)).getVideoURIString());

        // With the ad status on, the download starts after the loading dialog.
        copy.delete();
        prefs().edit().putBoolean("gujarati_ad_status", true).commit();
        // On a new screen with ads on, the download tap shows the LoadingDialog. By the time the
        // icon locks, the file is written and the dialog is closed.
        VideoloadActivity b = open();
        b.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(loadingShown());
        waitFor(() -> !b.findViewById(R.id.imgDownloadVideoDetails).isClickable());
        assertTrue(copy.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDownloadKeepsNoCopyAndSharesNothing() {
        items.get(0).setVideoPath("videos/Gone.mp4"); // the server answers 404
        VideoloadActivity screen = open();
        ImageView download = screen.findViewById(R.id.imgDownloadVideoDetails);
        download.performClick();
        // Failure is awaited through its toast. The icon stays clickable, and the notification
        // reports the failure.
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(download.isClickable());
        Notification failed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Download failed", failed.extras.getString(Notification.EXTRA_TEXT));
        screen.findViewById(R.id.imgShareAction).performClick(); // the marker was cleared: a new task runs
        // Share with no copy shows this toast first and starts a download. That download fails the
        // same way, so nothing is shared and no file is left.
        assertEquals("Video Share after Download", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(copy.exists());
    }

    @Test
    public void shareButtonsDownloadThenShareOrShareTheCopy() {
        // Seven share buttons line up with seven packages; null marks the generic share, which
        // goes through a chooser. names covers only the six app-specific buttons.
        int[] buttons = {R.id.imgWhtasappAction, R.id.imgFacebookAction, R.id.imgInstragramAction, R.id.imgMessengerAction,
                R.id.imgHikeAction, R.id.imgShareWhatsandroid, R.id.imgShareAction};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.facebook.orca", "com.bsb.hike", "com.whatsapp", null};
        String[] names = {"Whatsapp", "Facebook", "Instagram", "Messanger", "Hike", "Whatsapp"};
        VideoloadActivity screen = open();
        // With none of the apps installed, each app-specific button only asks for that app to be
        // installed.
        for (int i = 0; i < names.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals("Install " + names[i] + " First", ShadowToast.getTextOfLatestToast());
        }
        // Installs the six packages; two of the buttons use the same WhatsApp package.
        for (int i = 0; i < names.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // For each button, on a fresh screen with no copy, the first tap downloads and then
        // shares, so the start is awaited. The second tap shares the existing copy at once.
        for (int i = 0; i < buttons.length; i++) {
            copy.delete();
            VideoloadActivity s = open();
            s.findViewById(buttons[i]).performClick();
            waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
            assertShared(shadowOf(s).getNextStartedActivity(), packages[i]);
            s.findViewById(buttons[i]).performClick();
            assertShared(shadowOf(s).getNextStartedActivity(), packages[i]);
        }
    }

    private void assertShared(Intent intent, String pkg) {
        // The generic share starts a chooser. Its inner intent carries no package, so the null pkg
        // still matches.
        if (pkg == null) {
            assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(pkg, intent.getPackage());
        // Every share streams the file Uri of the same copy, which must hold bytes.
        assertEquals(Uri.fromFile(copy), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy.length() > 0);
    }

    @Test
    public void relatedRowOpensVideosAndThePromotedApp() {
        VideoloadActivity screen = open();
        RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        waitForPromoted(related);
        // Row 0 is the promoted app and opens its page under BASE. Row 1 opens the second video of
        // the screen's list.
        related.getChildAt(0).performClick();
        Intent promoted = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + BASE + "apps/garba-beats", promoted.getAction() + " " + promoted.getData());
        List<?> shown = (List<?>) screen.getIntent().getSerializableExtra("modelarray");
        related.getChildAt(1).performClick();
        assertOpened(screen, shown.get(1));

        // Every third tap takes the ad path, which opens the video with the ad status off or on.
        for (boolean ads : new boolean[]{false, true}) {
            // A count of 2 makes the next tap the third. loadingShown must match the ad status,
            // and the start is awaited because the ad path may open the video later.
            AppConstants.clickCount = 2;
            prefs().edit().putBoolean("gujarati_ad_status", ads).commit();
            VideoloadActivity b = open();
            ((RecyclerView) b.findViewById(R.id.recyclerViewRelated)).getChildAt(1).performClick();
            assertEquals(ads, loadingShown());
            waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
            assertOpened(b, ((List<?>) b.getIntent().getSerializableExtra("modelarray")).get(1));
        }
    }

    private static void assertOpened(VideoloadActivity from, Object item) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), next.getComponent().getClassName());
        // Opening a related video starts a new video screen with that item and finishes the
        // current one.
        assertEquals(((HistoryItem) item).getId(), ((HistoryItem) next.getSerializableExtra("array")).getId());
        assertTrue(from.isFinishing());
    }

    @Test
    public void screenChangeButtonBackAndConfigurationChangeTurnTheScreen() {
        VideoloadActivity screen = open();
        // The screen-change button is the first child of the video controls.
        View change = ((ViewGroup) ((VideoView) screen.findViewById(R.id.video_view)).getVideoControls()).getChildAt(0);
        View header = screen.findViewById(R.id.layoutHeaderContainer);
        change.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The requested orientation is only recorded. Switching qualifiers and calling
        // configurationChange performs the rotation the system would do.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(screen.getSupportActionBar().isShowing());
        // In landscape the action bar hides and the header fills the height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, header.getLayoutParams().height);
        // Back in landscape asks for portrait instead of closing.
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(screen.getSupportActionBar().isShowing());
        // In portrait the header height is the width divided by 1.78, cut to an int, so a
        // 320-pixel width gives 179. A second back then finishes the screen.
        assertEquals((int) (screen.getResources().getDisplayMetrics().widthPixels / 1.78), header.getLayoutParams().height);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutPermissionOrNetworkTapsOnlyAskOrTell() {
        shadowOf(app).denyPermissions(STORAGE);
        VideoloadActivity screen = open();
        // With storage denied, opening asks under code 123, and the download and share taps ask
        // again under code 0 without any toast.
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        screen.findViewById(R.id.imgShareAction).performClick();
        assertEquals(0, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(STORAGE);
        // With storage granted but no network, both taps show the same toast and write no file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideoloadActivity b = open();
        for (int id : new int[]{R.id.imgDownloadVideoDetails, R.id.imgShareAction}) {
            b.findViewById(id).performClick();
            assertEquals("There is no Internet Connectivity", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(copy.exists());
    }

    /** Row 0 shows the last app of the server's promoted list. */
    private static void waitForPromoted(RecyclerView related) {
        waitFor(() -> "Garba Beats".equals(((TextView) related.getChildAt(0).findViewById(R.id.txtAdTitle)).getText().toString()));
    }

    /**
     * True only when the newest dialog is a LoadingDialog that is still showing; a closed one or
     * another dialog type gives false.
     */
    private static boolean loadingShown() {
        return ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Maps the untyped serialized list to ids so two lists can be compared in order.
     */
    private static List<String> ids(List<?> list) {
        return list.stream().map(item -> ((HistoryItem) item).getId()).collect(Collectors.toList());
    }

    /**
     * Reads the server's bytes directly, 4096 at a time, for comparison with the saved copy.
     */
    private static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
