/*
 * Shows one video chosen by the intent extra "array", with a row of related videos taken from
 * "modelarray". onCreate records the item in HistoryDatabase, builds the stream and thumbnail URLs
 * from the stored prelink, and sets localPath when the download folder already holds a copy named
 * after the video. Playback and sharing use localPath when it is set. Otherwise a share or
 * download tap starts an AsyncTask that writes the file, reports progress in notification 1, sets
 * localPath and, for shares, hands the file on. While a task runs, DownloadDatabase holds a marker
 * for the video id, and each button shows a wait message instead of starting another task.
 */
package free.gujarativideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;

import free.gujarativideostatus.AppConstants;
import android.support.v4.content.ContextCompat;
import free.gujarativideostatus.DownloadDatabase;
import free.gujarativideostatus.HistoryDatabase;
import free.gujarativideostatus.HistoryItem;
import cz.msebera.android.httpclient.Header;
import free.gujarativideostatus.LoadingDialog;
import free.gujarativideostatus.VideoScaleType;
import free.gujarativideostatus.support.LoggingApiClient;
import free.gujarativideostatus.support.MainAppAds;
import free.gujarativideostatus.support.NetworkHelper;
import free.gujarativideostatus.support.ResponseListener;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the seven share icons and the download icon through onClick, which initViews registers.
 * A tap on a related item starts a fresh instance of this class with the new item and finishes the
 * current one, so each instance serves exactly one video.
 */
public class VideoloadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root layout. It is used only as the anchor for the wait snackbars shown while a download for
     * this id is marked as running.
     */
    private LinearLayout mainLayout;
    /**
     * downloadIcon switches to the complete image and stops taking clicks once a copy is known,
     * either from the folder scan in onCreate or when a download task succeeds.
     */
    private ImageView downloadIcon, thumbnailView, playIcon;
    private TextView titleView;
    /**
     * Derived values, traced: a thumbnail path ending in "Song Name.jpg" with id "42" gives
     * videoName "Song Name" and downloadFileName "Song Name-42", so the file is stored as "Song
     * Name-42.mp4". prelink, promotedUrl and promotedPrelink come from the "MyPref" preferences,
     * and videoTitle is overwritten each time a related row is bound.
     */
    private String videoName, downloadUrl, downloadFileName, promotedUrl, videoTitle, prelink, promotedPrelink;
    /**
     * Item handed in as the "array" extra. Every DownloadDatabase call parses its id with
     * Integer.parseInt, so the id must be a decimal integer for downloads and shares to go ahead.
     */
    private HistoryItem videoModel;
    /**
     * This screen's player. initViews sets it each time this screen is created.
     */
    private VideoView videoView;
    /**
     * Set by whichever download task ran last. Its onPostExecute turns it into localPath, or
     * removes it when the download failed.
     */
    private File downloadedFile;
    /**
     * Absolute path of a copy of this video on disk, or null while none is known. Playback and
     * every share action use it instead of downloading again. onCreate sets it from the folder
     * scan, and each task that finishes its download sets it from downloadedFile.
     */
    private String localPath = null;
    private final int mode = 1;
    /**
     * Box around the player. onConfigurationChanged gives it a 16:9-style height in portrait and
     * makes it fill the window in landscape.
     */
    private View headerContainer;
    /**
     * Snapshot of the active network, taken once in initViews. The share and download checks call
     * isConnected on this snapshot, while onPlayClick queries ConnectivityManager again through
     * isNetworkAvailable.
     */
    private NetworkInfo activeNetworkInfo;
    /**
     * Kept as a field because the load callback renders from it after loadAd has returned.
     */
    private NativeBannerAd nativeAd;
    /**
     * Both are replaced in the onPreExecute of every download task and are read by that task's
     * progress and completion callbacks. Every task posts under notification id 1, so a newer
     * notification replaces an older one.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private Toolbar toolbar;
    /**
     * Opened in onCreate. It holds one marker per video id while a download task runs, and the
     * click handlers treat an empty string from getDownload as meaning no task is running.
     */
    private DownloadDatabase downloadDatabase;
    /**
     * Shown for the two-second pause before an ad. It is dismissed in the Handler callbacks, in
     * onDestroy and in onBackPressed.
     */
    private LoadingDialog loadingDialog;

    /**
     * Creates the native banner with the placement id from the fb_nativ_banner string resource and
     * starts loading it. Nothing appears until onAdLoaded runs, and a failed load only writes a
     * log line, leaving the layad container empty. onCreate calls this after initViews, so the
     * layout is already inflated when the callback looks up the container.
     */
    private void loadNativeAd() {
        nativeAd = new NativeBannerAd(this, getString(R.string.fb_nativ_banner));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // The message and the code are joined with no separator in this log line.
                Log.e("nativeerror", adError.getErrorMessage() + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Renders the loaded ad into the ready-made HEIGHT_100 view template. The Activity
                // is passed as the context used to build that view.
                View adView = NativeBannerAdView.render(VideoloadActivity.this, nativeAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = findViewById(R.id.layad);
                // The container is looked up when the ad arrives rather than cached, so the layout
                // only has to keep the layad id.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }

        });
        // Asynchronous: the call returns at once and the listener above fires later.
        nativeAd.loadAd();
    }

    @SuppressLint("WrongConstant")
    private void scanVideo(String path) {
        // Asks the media scanner to index the file. Passing null MIME types lets the scanner infer
        // the type from the extension. When the scan finishes, the listener receives the path and
        // a content Uri, and shareVideo sends that Uri instead of the raw file path.
        MediaScannerConnection.scanFile(this, new String[]{path}, null, this::shareVideo);
    }

    /**
     * Sends the scanned video through the system chooser, with the promotional text and
     * AppConstants.appLink. Only uri goes into the intent, and the scanner passes a null uri when
     * it could not index the file, in which case the intent carries no stream.
     */
    private void shareVideo(String path, Uri uri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Gujarati Status Videos:- " + AppConstants.appLink);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "");

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Marks this point in the task, so a task reset clears the launched share activity instead
        // of bringing it back.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(sharingIntent, "Share Video"));
    }

    /**
     * Runs the same scan as scanVideo, but the lambda forwards the scanned path and Uri to
     * shareToPackage together with the chosen package. The try covers only starting the scan,
     * because shareToPackage runs later from the scan callback.
     */
    @SuppressLint("WrongConstant")
    private void scanAndShareToPackage(String path, String packageName) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null,
                    (scannedPath, uri) -> shareToPackage(packageName, scannedPath, uri));
        } catch (Exception ex) {
            Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setPackage sends the intent straight to that one app with no chooser. Callers check
     * isPackageInstalled first, because startActivity throws ActivityNotFoundException when no
     * activity in that package accepts the intent.
     */
    private void shareToPackage(String packageName, String path, Uri uri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.setPackage(packageName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Gujarati Status Videos:- " + AppConstants.appLink);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(sharingIntent);
    }

    /**
     * The order of steps matters. The layout must be set before initViews looks up views, the
     * toolbar must become the action bar before getSupportActionBar is used, and the database must
     * be open before the download-marker check. A missing "array" or "modelarray" extra makes a
     * later dereference throw.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoload);
        initViews();
        loadNativeAd();
        downloadDatabase = new DownloadDatabase(getApplicationContext());
        // Must be open before getDownload below, and before any click handler or task uses the
        // database.
        downloadDatabase.open();
        toolbar.bringToFront();
        // getSupportActionBar returns null until a toolbar is installed here, so the two calls
        // after this line depend on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created once here and shared by the download flow and the related-item ad flow.
        loadingDialog = new LoadingDialog(this, "Showing Ad...");
        // Each key defaults to "" when it was never stored.
        SharedPreferences sa = getSharedPreferences("MyPref", MODE_PRIVATE);
        promotedUrl = sa.getString("Promoted", "");
        promotedPrelink = sa.getString("Promoted_prelink", "");
        prelink = sa.getString("Prelink", "");
        // The toolbar's up arrow just finishes the screen, with none of the orientation handling
        // that onBackPressed does.
        toolbar.setNavigationOnClickListener(this::closeScreen);
        // The item must arrive as a Serializable HistoryItem. The next line dereferences it, so a
        // missing extra throws there.
        videoModel = (HistoryItem) getIntent().getSerializableExtra("array");
        File file = new File(videoModel.getThumbnailPath());
        // Strips the extension with lastIndexOf("."), so "clip.part.jpg" gives "clip.part". A file
        // name with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        videoName = file.getName().substring(0, file.getName().lastIndexOf("."));
        HistoryDatabase historyDatabase = new HistoryDatabase(this);
        try {
            if (videoModel != null) {
                // Every visit adds the item to history, including visits reached from the related
                // row.
                historyDatabase.addItem(videoModel);
            }
            // This is the base name on disk: every task appends ".mp4", and the folder scan below
            // looks for that same name. If anything earlier in this block throws, the catch leaves
            // downloadFileName null.
            downloadFileName = videoName + "-" + videoModel.getId();
            Log.e("Saveid", "" + downloadFileName);
        } catch (Exception e) {
        }

        // Look for an already downloaded copy of this video
        File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + AppConstants.folderName);
        // listFiles returns null when the folder does not exist or cannot be read, which skips the
        // scan and leaves localPath null. For each regular file in the folder, the inner loop
        // compares every entry name with downloadFileName + ".mp4". A folder that holds "Song
        // Name-42.mp4" sets localPath to the folder path followed by "/Song Name-42.mp4".
        if (videoFile.listFiles() != null) {
            File[] videoFilesList = videoFile.listFiles();
            for (File videoFiles : videoFilesList) {
                if (videoFiles.isFile()) {
                    String[] names = videoFile.list();
                    for (String name : names) {
                        if (name.equals(downloadFileName + ".mp4")) {
                            localPath = videoFile + "/" + name;
                        }
                    }
                }
            }
        }

        try {
            if (videoModel.getId() != null) {
                // The icon shows as complete only when no task is marked for this id and a copy
                // was found. A non-numeric id makes parseInt throw, and the catch below only logs,
                // so the icon stays as it is.
                if (downloadDatabase.getDownload(Integer.parseInt(videoModel.getId())).equals("") && localPath != null) {
                    downloadIcon.setImageResource(R.drawable.ic_download_complete);
                    downloadIcon.setClickable(false);
                }
            }
        } catch (Exception ex) {
            Log.e("Exception", "" + ex);
        }

        // Shuffled in place, so the related row's order changes on each visit. A missing extra
        // makes shuffle throw NullPointerException.
        ArrayList<HistoryItem> videoModels = (ArrayList<HistoryItem>) getIntent().getSerializableExtra("modelarray");
        Collections.shuffle(videoModels);
        RecyclerView videoListRecyclerView = findViewById(R.id.recyclerViewRelated);
        videoListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is an inner class, so it reads prelink, promotedUrl and videoView directly
        // from this activity.
        VideoloadActivity.RelatedVideosAdapter relatedVideosAdapter = new VideoloadActivity.RelatedVideosAdapter(this, videoModels);
        videoListRecyclerView.setAdapter(relatedVideosAdapter);
        // The adapter was set on the line before, so this only asks for a full bind of the list
        // that is already attached.
        relatedVideosAdapter.notifyDataSetChanged();

        // Only spaces are encoded. For example, prelink "P/" with path "a b.mp4" gives
        // "P/a%20b.mp4", and all other characters pass through unchanged.
        downloadUrl = prelink + videoModel.getVideoPath().replace(" ", "%20");
        // Uses the same encoding for the thumbnail. The placeholder stays up until Picasso has
        // loaded the image, and stays if the load fails.
        Picasso.get().load(prelink + videoModel.getThumbnailPath().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).into(thumbnailView);
        titleView.setText(videoName);

        playIcon.setOnClickListener(this::onPlayClick);
        videoView.setOnErrorListener(this::onPlaybackError);
        // When playback completes, the thumbnail and play icon come back, so the next tap on
        // playIcon plays the video again.
        videoView.setOnCompletionListener(this::showThumbnail);
        // Assertions are off by default on Android, so this line does not guard anything; a null
        // controls object would throw on the next line.
        assert videoView.getVideoControls() != null;
        // The screen-change button in the player's controls calls toggleOrientation.
        videoView.getVideoControls().setOnScreenChangeClickListener(this::toggleOrientation);
    }

    /**
     * Used only as the toolbar navigation listener; the View argument is ignored.
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * The network check wraps both branches, so even the local copy plays only while some network
     * is active. Any running playback is paused first, and stopPlayback then resets the player
     * before the new URI is set.
     */
    private void onPlayClick(final View unused) {
        if (isNetworkAvailable()) {
            if (videoView.isPlaying())
                videoView.pause();
            // A known local copy takes priority over streaming, so a downloaded video plays from
            // disk.
            if (localPath != null) {
                Log.e("val", "" + localPath);
                videoView.stopPlayback();
                thumbnailView.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(localPath));
                // Sizes the view from the video's aspect ratio, and FIT_CENTER then fits the
                // picture inside it without cropping.
                videoView.setMeasureBasedOnAspectRatioEnabled(true);
                videoView.setScaleType(VideoScaleType.FIT_CENTER);
                // The prepared listener is set after setVideoURI.
                videoView.setOnPreparedListener(this::playLocalWhenPrepared);
            } else {
                Log.e("val", "" + downloadUrl);
                // downloadUrl is prelink followed by the video path, so it is empty only when both
                // are empty; in that case the tap does nothing.
                if (!downloadUrl.equals("")) {
                    videoView.stopPlayback();
                    thumbnailView.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(downloadUrl));
                    videoView.setMeasureBasedOnAspectRatioEnabled(true);
                    videoView.setScaleType(VideoScaleType.FIT_CENTER);
                    // Playback starts only in the prepared callback, once the player has loaded
                    // enough of the stream.
                    videoView.setOnPreparedListener(this::playRemoteWhenPrepared);
                }
            }
        } else {
            if (videoView.isPlaying())
                videoView.pause();
            Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts playback once the local file is prepared; the remote callback below does the same
     * thing for a stream.
     */
    private void playLocalWhenPrepared() {
        videoView.start();
    }

    private void playRemoteWhenPrepared() {
        videoView.start();
    }

    /**
     * Logs the error, pauses the player if it is playing, and brings back the thumbnail and play
     * icon so the user can tap again.
     */
    private boolean onPlaybackError(Exception e) {
        e.printStackTrace();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Used as the completion listener. INVISIBLE keeps the player laid out and taking up space,
     * unlike GONE, which hides the thumbnail when playback starts.
     */
    private void showThumbnail() {
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the current orientation and requests the other one. setRequestedOrientation fixes the
     * orientation, so after the first tap, turning the device no longer rotates the screen. An
     * orientation that is neither portrait nor landscape matches no branch, and nothing happens.
     */
    private void toggleOrientation(final View unused) {
        // Each tap flips the screen.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Looks up every view the screen uses and wires up the click listeners; onCreate calls it
     * right after setContentView. It also takes the network snapshot, asks for storage permission
     * with request code 123 when the permission is missing, and relaxes StrictMode.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.linearlayout);
        toolbar = findViewById(R.id.toolbar);
        headerContainer = findViewById(R.id.layoutHeaderContainer);
        downloadIcon = findViewById(R.id.imgDownloadVideoDetails);
        videoView = findViewById(R.id.video_view);
        thumbnailView = findViewById(R.id.imageViewThumbDetails);
        playIcon = findViewById(R.id.imgPlayIco);
        titleView = findViewById(R.id.txtVideoTitleDetails);
        // createFromAsset throws when the font asset is missing, so this name must match a file
        // under assets.
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "Gotham Medium Regular.ttf"));
        ImageView shareWhtasapp = findViewById(R.id.imgWhtasappAction);
        ImageView shareFacebook = findViewById(R.id.imgFacebookAction);
        ImageView shareInsta = findViewById(R.id.imgInstragramAction);
        ImageView shareMessenger = findViewById(R.id.imgMessengerAction);
        ImageView shareHike = findViewById(R.id.imgHikeAction);
        ImageView shareWhatsandroid = findViewById(R.id.imgShareWhatsandroid);
        ImageView shareall = findViewById(R.id.imgShareAction);
        // All share icons and the download icon route to onClick, which tells them apart by view
        // id.
        shareWhtasapp.setOnClickListener(this);
        shareFacebook.setOnClickListener(this);
        shareInsta.setOnClickListener(this);
        shareMessenger.setOnClickListener(this);
        shareHike.setOnClickListener(this);
        shareWhatsandroid.setOnClickListener(this);
        shareall.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which is why those two calls come first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Taken once here, so the share and download checks do not see later changes in
        // connectivity.
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Request code 123 is the one onRequestPermissionsResult looks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // permitAll stops StrictMode from flagging disk or network work on the main thread from
        // here on, because the thread policy stays set on the thread that installs it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Each share case follows the same steps. It pauses playback, confirms storage permission on
     * Android 6 and later, checks that the target package is installed, checks the network
     * snapshot, and then reads the download marker. An empty marker with a local copy shares at
     * once; with no copy it starts the matching download task, which shares when done. A non-empty
     * marker shows the wait snackbar.
     */
    @Override
    public void onClick(View v) {
        // A switch on R.id values works because resource ids in an app module are compile-time
        // constants.
        switch (v.getId()) {
            case R.id.imgWhtasappAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // checkStoragePermission returns false right after asking, so this tap ends
                    // here. Once the permission is granted, the user has to tap again.
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        // Checked before the network, so a missing app is reported even when
                        // offline.
                        if (isPackageInstalled("com.whatsapp")) {
                            // Reads the snapshot from initViews, not the current network state.
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        // A non-numeric id makes parseInt throw
                                        // NumberFormatException. The catch below only logs it, so
                                        // the tap shows nothing.
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                        Log.e("getsingledata", "" + str);
                                    }
                                    assert str != null;
                                    // When getId() returns null, str stays null and the equals
                                    // call throws NullPointerException, which the catch logs. The
                                    // assert above does not run, because assertions are off by
                                    // default on Android.
                                    if (str.equals("")) {
                                        if (localPath != null) {
                                            // A copy already on disk is scanned and shared without
                                            // downloading it again.
                                            scanAndShareToPackage(localPath, "com.whatsapp");
                                        } else {
                                            // The task sets the marker in its onPreExecute, so
                                            // later taps show the snackbar until it finishes.
                                            // doInBackground never reads the execute argument.
                                            new WhatsappDownloadTask().execute("");
                                        }
                                    } else {
                                        // A task for this id is still marked as running.
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Below Android 6, storage permission is granted at install time, so the same
                    // steps run without the permission check.
                    if (isPackageInstalled("com.whatsapp")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                if (str.equals("") && str != null) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.whatsapp");
                                    } else {
                                        new WhatsappDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Same steps as the first case, for a different target package and its own download
            // task.
            case R.id.imgFacebookAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (isPackageInstalled("com.facebook.katana")) {
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                    }
                                    Log.e("getsingledata", "" + str);
                                    if (str.equals("") && str != null) {
                                        if (localPath != null) {
                                            scanAndShareToPackage(localPath, "com.facebook.katana");
                                        } else {
                                            new FacebookDownloadTask().execute("");
                                        }
                                    } else {
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isPackageInstalled("com.facebook.katana")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.facebook.katana");
                                    } else {
                                        new FacebookDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps again, for another target package and its matching download task.
            case R.id.imgInstragramAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (isPackageInstalled("com.instagram.android")) {
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                    }
                                    Log.e("getsingledata", "" + str);
                                    assert str != null;
                                    if (str.equals("")) {
                                        if (localPath != null) {
                                            scanAndShareToPackage(localPath, "com.instagram.android");
                                        } else {
                                            new InstagramDownloadTask().execute("");
                                        }
                                    } else {
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isPackageInstalled("com.instagram.android")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.instagram.android");
                                    } else {
                                        new InstagramDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Same steps for another target package and its matching download task.
            case R.id.imgMessengerAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (isPackageInstalled("com.facebook.orca")) {
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                    }
                                    Log.e("getsingledata", "" + str);
                                    assert str != null;
                                    if (str.equals("")) {
                                        if (localPath != null) {
                                            scanAndShareToPackage(localPath, "com.facebook.orca");
                                        } else {
                                            new MessengerDownloadTask().execute("");
                                        }
                                    } else {
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isPackageInstalled("com.facebook.orca")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.facebook.orca");
                                    } else {
                                        new MessengerDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Same steps for another target package and its matching download task.
            case R.id.imgHikeAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (isPackageInstalled("com.bsb.hike")) {
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                    }
                                    Log.e("getsingledata", "" + str);
                                    assert str != null;
                                    if (str.equals("")) {
                                        if (localPath != null) {
                                            scanAndShareToPackage(localPath, "com.bsb.hike");
                                        } else {
                                            new HikeDownloadTask().execute("");
                                        }
                                    } else {
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isPackageInstalled("com.bsb.hike")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.bsb.hike");
                                    } else {
                                        new HikeDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // A second icon with the same target package and the same download task as the first
            // case.
            case R.id.imgShareWhatsandroid:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (isPackageInstalled("com.whatsapp")) {
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                try {
                                    String str = null;
                                    if (videoModel.getId() != null) {
                                        str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                    }
                                    Log.e("getsingledata", "" + str);
                                    assert str != null;
                                    if (str.equals("")) {
                                        if (localPath != null) {
                                            scanAndShareToPackage(localPath, "com.whatsapp");
                                        } else {
                                            new WhatsappDownloadTask().execute("");
                                        }
                                    } else {
                                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isPackageInstalled("com.whatsapp")) {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanAndShareToPackage(localPath, "com.whatsapp");
                                    } else {
                                        new WhatsappDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Shares through the system chooser, so there is no package check. A local copy goes
            // to scanVideo, and a missing copy starts ShareDownloadTask.
            case R.id.imgShareAction:
                if (videoView.isPlaying())
                    videoView.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStoragePermission()) {
                        return;
                    } else {
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            try {
                                String str = null;
                                if (videoModel.getId() != null) {
                                    str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                                }
                                Log.e("getsingledata", "" + str);
                                assert str != null;
                                if (str.equals("")) {
                                    if (localPath != null) {
                                        scanVideo(localPath);
                                    } else {
                                        new ShareDownloadTask().execute("");
                                    }
                                } else {
                                    Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Log.e("Exception", "" + ex);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        try {
                            String str = null;
                            if (videoModel.getId() != null) {
                                str = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                            }
                            Log.e("getsingledata", "" + str);
                            assert str != null;
                            if (str.equals("")) {
                                if (localPath != null) {
                                    scanVideo(localPath);
                                } else {
                                    new ShareDownloadTask().execute("");
                                }
                            } else {
                                Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Log.e("Exception", "" + ex);
                        }
                    } else {
                        Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Starts a plain download, with no share at the end. The marker must be empty before
            // anything else happens. After that, the permission (Android 6 and later), the network
            // snapshot and localPath are checked, in that order.
            case R.id.imgDownloadVideoDetails:
                // Read only for the log line below.
                String str = downloadDatabase.getAllDownloads();
                try {
                    String str1 = null;
                    if (videoModel.getId() != null) {
                        str1 = downloadDatabase.getDownload(Integer.parseInt(videoModel.getId()));
                    }
                    Log.e("getalldata", "" + str);
                    Log.e("getsingledata", "" + str1);
                    assert str1 != null;
                    // An empty status means no download of this video is running
                    if (str1.equals("")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (!checkStoragePermission()) {
                                return;
                            } else {
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    if (localPath == null) {
                                        // When this ad flag is on, the download waits behind a
                                        // two-second loading dialog. The flag defaults to false
                                        // when it was never stored.
                                        if (MainAppAds.prefs.getBoolean(getString(R.string.gujarati_ad_status), false)) {
                                            // A Handler created with no Looper argument binds to
                                            // the current thread's Looper, which is the main
                                            // thread here. That lets handleMessage dismiss the
                                            // dialog and call execute, which must run on the main
                                            // thread.
                                            @SuppressLint("HandlerLeak")
                                            Handler handler = new Handler() {
                                                public void handleMessage(Message message) {
                                                    loadingDialog.dismiss();
                                                    // The download starts before the ad is shown, so the
                                                    // file is written while the ad is on screen.
                                                    // UnityAds.show is skipped when no ad is ready.
                                                    new VideoDownloadTask().execute("");
                                                    if (UnityAds.isReady()) {
                                                        UnityAds.show(VideoloadActivity.this);
                                                    }
                                                }
                                            };
                                            loadingDialog.show();
                                            // The sleep runs on a background thread so the main
                                            // thread keeps drawing the dialog. After 2000 ms, the
                                            // empty message wakes the Handler.
                                            Thread thread = new Thread() {
                                                public void run() {
                                                    try {
                                                        sleep(2000);
                                                        handler.sendEmptyMessage(0);
                                                    } catch (Exception ex) {
                                                        Log.e("threadmessage", ex.getMessage());
                                                    }
                                                }
                                            };
                                            thread.start();
                                        } else {
                                            new VideoDownloadTask().execute("");
                                        }
                                    } else {
                                        // A copy already exists, so no task starts.
                                        Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Same flow without the permission check, for versions before Android
                            // 6.
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                if (localPath == null) {
                                    if (MainAppAds.prefs.getBoolean(getString(R.string.gujarati_ad_status), false)) {
                                        @SuppressLint("HandlerLeak")
                                        Handler handler = new Handler() {
                                            public void handleMessage(Message message) {
                                                loadingDialog.dismiss();
                                                new VideoDownloadTask().execute("");
                                                if (UnityAds.isReady()) {
                                                    UnityAds.show(VideoloadActivity.this);
                                                }
                                            }
                                        };
                                        loadingDialog.show();
                                        Thread thread = new Thread() {
                                            public void run() {
                                                try {
                                                    sleep(2000);
                                                    handler.sendEmptyMessage(0);
                                                } catch (Exception ex) {
                                                    Log.e("threadmessage", ex.getMessage());
                                                }
                                            }
                                        };
                                        thread.start();
                                    } else {
                                        new VideoDownloadTask().execute("");
                                    }
                                } else {
                                    Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A task for this id is still running.
                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    // Reached from a null id or an id parseInt rejects; either way the tap ends
                    // with only this log line.
                    Log.e("Exception", "" + ex);
                }
                break;
        }
    }

    /**
     * Returns true when the permission is already held or the device is below Android 6. Otherwise
     * it requests the permission with code 0 and returns false at once, without waiting for the
     * answer. Both rationale branches make the same request, and onRequestPermissionsResult only
     * inspects code 123.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any non-null active network counts as available; unlike the share checks, this does not call
     * isConnected.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * In portrait it shows the action bar and leaves fullscreen; in landscape it hides the action
     * bar and goes fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.show();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            // Sets a roughly 16:9 height from the screen width. For example, a width of 1080 px
            // gives 1080 / 1.78 = 606.7, truncated to 606 px. The MATCH_PARENT width set in
            // landscape is left unchanged.
            params.height = (int) (displayMetrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            // In landscape the header, and the player inside it, fill the window.
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Asks PackageManager for the package's info. NameNotFoundException means it is not installed;
     * any other outcome counts as installed.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * In landscape, back first returns the screen to portrait instead of leaving. In portrait it
     * leaves the screen, clearing localPath and pausing the player.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            localPath = null;
            videoView.pause();
            finish();
        }
        // Runs in both branches, so a back press never leaves the loading dialog on screen.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to request code 123, the one initViews uses, pass this check; answers to
        // checkStoragePermission's code 0 do not.
        if (requestCode == 123 && permissions.length == 1) {
            String permission = permissions[0];
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            }
        }
    }

    /**
     * Feeds the horizontal related row. Position 0 is always the promoted-app card, every later
     * position is a video card, and there are at most 10 positions. As an inner class it reads
     * prelink, promotedUrl, promotedPrelink, videoView and loadingDialog straight from the
     * activity, and writes videoTitle back to it.
     */
    public class RelatedVideosAdapter extends RecyclerView.Adapter {

        private ArrayList<HistoryItem> relatedVideos;
        /**
         * The Context passed in must be an Activity, or this cast throws ClassCastException. The
         * adapter uses it to start the next screen and to finish this one.
         */
        final Activity activity;

        RelatedVideosAdapter(Context context, ArrayList<HistoryItem> models) {
            activity = (Activity) context;
            relatedVideos = models;
        }

        /**
         * Common base type, so bindHolder can take both card types and createHolder can return
         * either.
         */
        class RelatedItemViewHolder extends RecyclerView.ViewHolder {
            RelatedItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Row for one related video. Its click listener is attached once, here, and reads the
         * holder's current adapter position when tapped.
         */
        class VideoViewHolder extends VideoloadActivity.RelatedVideosAdapter.RelatedItemViewHolder {
            final TextView titleText;
            final ImageView thumbnail;
            final LinearLayout clickLayout;

            VideoViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.txtVideoTitle);
                thumbnail = view.findViewById(R.id.imgThumbVideo);
                clickLayout = view.findViewById(R.id.layoutItemClicked);
                clickLayout.setOnClickListener(this::onItemClick);
            }

            /**
             * clickCount is a global in AppConstants, so the every-third-tap count carries across
             * screens. On those taps, with the ad flag on, the next screen opens after a
             * two-second dialog; on other taps it opens at once. Every path starts a new instance
             * of this activity with the tapped item and finishes this one. For example, the 3rd
             * and 6th taps take the ad path, and the 4th and 5th do not.
             */
            private void onItemClick(final View unused) {
                AppConstants.clickCount++;
                // Playback stops here, before the screen is replaced.
                if (VideoloadActivity.this.videoView.isPlaying()) {
                    VideoloadActivity.this.videoView.pause();
                }
                // Every third click goes through the ad flow
                if (AppConstants.clickCount % 3 == 0) {
                    Intent intent = new Intent(VideoloadActivity.RelatedVideosAdapter.this.activity, VideoloadActivity.class);
                    if (VideoloadActivity.RelatedVideosAdapter.this.relatedVideos != null && VideoloadActivity.RelatedVideosAdapter.this.relatedVideos.size() != 0) {
                        // Passes the tapped item as the new "array" and the same list as
                        // "modelarray". It also passes videoTitle as "textname", which holds the
                        // title of whichever row was bound last, not necessarily the tapped one.
                        intent.putExtra("array", VideoloadActivity.RelatedVideosAdapter.this.relatedVideos.get(getAdapterPosition()));
                        intent.putExtra("modelarray", VideoloadActivity.RelatedVideosAdapter.this.relatedVideos);
                        intent.putExtra("textname", VideoloadActivity.this.videoTitle);
                    }
                    if (MainAppAds.prefs.getBoolean(getString(R.string.gujarati_ad_status), false)) {
                        @SuppressLint("HandlerLeak")
                        Handler handler = new Handler() {
                            public void handleMessage(Message message) {
                                loadingDialog.dismiss();
                                if (UnityAds.isReady()) {
                                    // The new screen starts and this one finishes whether or not
                                    // an ad is ready; UnityAds.show is called only when one is.
                                    VideoloadActivity.RelatedVideosAdapter.this.activity.startActivity(intent);
                                    VideoloadActivity.RelatedVideosAdapter.this.activity.finish();
                                    UnityAds.show(VideoloadActivity.this);
                                } else {
                                    VideoloadActivity.RelatedVideosAdapter.this.activity.startActivity(intent);
                                    VideoloadActivity.RelatedVideosAdapter.this.activity.finish();
                                }
                            }
                        };
                        loadingDialog.show();
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    sleep(2000);
                                    handler.sendEmptyMessage(0);
                                } catch (Exception ex) {
                                    Log.e("threadmessage", ex.getMessage());
                                }
                            }
                        };
                        thread.start();
                        // Set as soon as the delay begins, before the handler runs and whether or
                        // not an ad turns out to be ready.
                        AppConstants.adShown = true;
                    } else {
                        VideoloadActivity.RelatedVideosAdapter.this.activity.startActivity(intent);
                        VideoloadActivity.RelatedVideosAdapter.this.activity.finish();
                    }
                } else {
                    // The other two taps out of three skip the ad and open the next screen at
                    // once.
                    Intent intent = new Intent(VideoloadActivity.RelatedVideosAdapter.this.activity, VideoloadActivity.class);
                    if (VideoloadActivity.RelatedVideosAdapter.this.relatedVideos != null && VideoloadActivity.RelatedVideosAdapter.this.relatedVideos.size() != 0) {
                        intent.putExtra("array", VideoloadActivity.RelatedVideosAdapter.this.relatedVideos.get(getAdapterPosition()));
                        intent.putExtra("modelarray", VideoloadActivity.RelatedVideosAdapter.this.relatedVideos);
                        intent.putExtra("textname", VideoloadActivity.this.videoTitle);
                        VideoloadActivity.RelatedVideosAdapter.this.activity.startActivity(intent);
                        VideoloadActivity.RelatedVideosAdapter.this.activity.finish();
                    }
                }
            }
        }

        /**
         * Row for the promoted app. It gets no click listener here; one is attached only after the
         * promoted JSON arrives in bindHolder.
         */
        class AdViewHolder extends VideoloadActivity.RelatedVideosAdapter.RelatedItemViewHolder {
            final TextView titleText;
            final ImageView thumbnail;
            final LinearLayout clickLayout;

            AdViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.txtAdTitle);
                thumbnail = view.findViewById(R.id.imgThumbAd);
                clickLayout = view.findViewById(R.id.adlayoutItemClicked);
            }

        }

        /**
         * The raw adapter receives a plain ViewHolder. Every holder that createHolder builds
         * extends RelatedItemViewHolder, so this cast holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder relatedItemViewHolder, @SuppressLint("RecyclerView") int i) {
            bindHolder((VideoloadActivity.RelatedVideosAdapter.RelatedItemViewHolder) relatedItemViewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * Fills a row according to its view type. Video rows get a thumbnail built from prelink
         * and a title. The promoted row sends a new request to promotedUrl on every bind, so
         * scrolling it back into view fetches the data again.
         */
        public void bindHolder(VideoloadActivity.RelatedVideosAdapter.RelatedItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (holder.getItemViewType() == 1) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Guards only the thumbnail load; the title lines below still index into the list.
                if (relatedVideos.size() != 0) {
                    String img = relatedVideos.get(position).getThumbnailPath().replace(" ", "%20");
                    Picasso.get().load(prelink + img).into(videoViewHolder.thumbnail);
                }
                File file = new File(relatedVideos.get(position).getThumbnailPath());
                // Strips the extension the same way onCreate does, so "clip.mp4.jpg" becomes
                // "clip.mp4", and a name with no dot throws.
                videoTitle = file.getName().substring(0, file.getName().lastIndexOf("."));
                videoViewHolder.titleText.setText(videoTitle);
            }
            if (holder.getItemViewType() == 0) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // An empty or never-stored promotedUrl leaves the card as inflated, with no image,
                // title or click action.
                if (!promotedUrl.equals("")) {
                    try {
                        NetworkHelper.getInstance().logDebug("URL", promotedUrl);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (NetworkHelper.getInstance().isNetworkAvailable(activity)) {
                            // Asynchronous: the listener fills the holder captured here when the
                            // reply arrives.
                            LoggingApiClient.getInstance().requestJson(promotedUrl, new ResponseListener() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    try {
                                        NetworkHelper.getInstance().logDebug("ResRelated", response);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                    if (!response.equals("")) {
                                        try {
                                            final JSONObject jsonObject = new JSONObject(response);
                                            // Each entry in "Data" overwrites the same image,
                                            // title and click listener, so the card shows only the
                                            // last entry; with three entries, only the third
                                            // remains.
                                            if (jsonObject.has("Data")) {
                                                final JSONArray jArray = jsonObject.getJSONArray("Data");
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    final JSONObject object = jArray.getJSONObject(i);
                                                    final String promotedImg = object.getString("appImage");
                                                    // Spaces in the image name become %20 before
                                                    // promotedPrelink is put in front. The logo stays as
                                                    // a placeholder until the image loads.
                                                    Picasso.get().load(promotedPrelink + promotedImg.replace(" ", "%20")).placeholder(R.drawable.logo).into(adViewHolder.thumbnail);
                                                    adViewHolder.titleText.setText(object.getString("Application Name"));
                                                    // A tap opens "Application Link" with ACTION_VIEW
                                                    // when it is non-empty, and then pauses the player
                                                    // either way.
                                                    adViewHolder.clickLayout.setOnClickListener(view -> {
                                                        try {
                                                            Log.e("applink", "" + object.getString("Application Link"));
                                                            if (!object.getString("Application Link").equals("")) {
                                                                VideoloadActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.getString("Application Link"))));
                                                            }
                                                            videoView.pause();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                }

                                // A failed request changes nothing, so the card keeps its inflated
                                // state.
                                @Override
                                public void onFailure(byte[] response) {

                                }
                            });
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * Caps the row at 10 positions: 15 items give 10, and 4 items give 4. Position 0 is the
         * promoted card, so with 15 items the videos at indexes 1 to 9 are shown, and index 0 of
         * the shuffled list never appears as a video.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if (relatedVideos.size() >= 10) {
                size = 10;
            } else {
                size = relatedVideos.size();
            }
            return size;
        }

        /**
         * Inflates the layout for view type 0 or 1. getItemViewType returns only those two values,
         * so the null return is never reached.
         */
        public VideoloadActivity.RelatedVideosAdapter.RelatedItemViewHolder createHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new VideoloadActivity.RelatedVideosAdapter.AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.relatedadlayout, parent, false));
                case 1:
                    return new VideoloadActivity.RelatedVideosAdapter.VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));
            }
            return null;
        }

        /**
         * Only position 0 gets the promoted card.
         */
        @Override
        public int getItemViewType(int position) {
            if (position != 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Ends a download task that failed or broke off, result giving the reason: the part written is
     * removed, so no later visit takes it for a copy, and the marker is cleared so a new tap
     * starts again. localPath stays null and nothing is shared.
     */
    private void onDownloadFailed(String result) {
        Log.e("download", result);
        if (downloadedFile != null) {
            downloadedFile.delete();
        }
        // Reuses the builder of the task that failed, so the same notification 1 changes to the
        // failure text.
        notificationBuilder.setContentText("Download failed");
        // A maximum of zero with indeterminate off removes the progress bar.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(1, notificationBuilder.build());
        downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plain download for the download icon. It is started with execute, which queues AsyncTasks on
     * one serial background thread, so a second task waits until this one finishes. Its channel is
     * created with low importance and no vibration; the share tasks use high importance under the
     * same channel id.
     */
    @SuppressLint("StaticFieldLeak")
    private class VideoDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the notification
            // fields are ready before any progress arrives.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8 and later, the builder's channel id must match the channel created
            // below, or the notification is not shown.
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            // createNotificationChannel does not change the importance of a channel that already
            // exists, so whichever task first creates channel "10001" fixes whether it is low or
            // high.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(false);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Setting the marker here makes every button show the wait snackbar until
            // onPostExecute or onDownloadFailed clears it.
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs on the background thread. It returns null when the whole body was written, and an
         * error text otherwise, and onPostExecute tells the two apart.
         */
        @Override
        protected String doInBackground(String... params) {
            int count;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                // mkdirs returns false when the folder already exists; its result is not needed.
                path.mkdirs();
                URL url = new URL(downloadUrl);
                // Set before connecting, so even a connection failure leaves onDownloadFailed a
                // file to delete.
                downloadedFile = new File(path, downloadFileName + ".mp4");
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // A non-200 reply ends the task early with this message as the result, and
                    // onPostExecute then reports the failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    }
                    // -1 when the server sends no length. The progress step below is then skipped,
                    // and the bar stays empty.
                    int fileLength = connection.getContentLength();
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(downloadedFile);
                    byte data[] = new byte[4096];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // total is a long, so total * 100 cannot overflow; 30,000,000 bytes
                            // times 100 would exceed the int range. For example, 2,048,000 bytes
                            // of 8,192,000 gives 25.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    connection.disconnect();
                } catch (IOException e) {
                    // Covers failures while connecting or reading; the exception text becomes the
                    // result.
                    Log.e("e", "" + e);
                    return e.toString();
                }
            } catch (IOException e) {
                // Catches MalformedURLException from new URL, which is a subclass of IOException,
                // for example when downloadUrl has no scheme.
                Log.e("e", "" + e);
                return e.toString();
            }
            // null tells onPostExecute that the file is complete.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Called on the main thread with the percentage from publishProgress; the maximum of
            // 100 matches that scale.
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result is the reason the download failed; only a whole file becomes localPath.
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                // Later plays and shares use this path instead of downloading again.
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            // The same icon state that onCreate sets when a copy is found.
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            // Clears the marker set in onPreExecute, so the download and share buttons start a new
            // task again. If a task never reaches onPostExecute, the id stays marked and every
            // later tap shows the wait snackbar.
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Downloads the same way as VideoDownloadTask, then shares the finished file straight to one
     * package. Streams and the connection are closed in finally, and the loop stops when the task
     * is cancelled.
     */
    @SuppressLint("StaticFieldLeak")
    private class WhatsappDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            // Replaces the fields set by any earlier task, so progress and completion from here
            // update this task's notification.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // High importance, unlike VideoDownloadTask; it takes effect only if this task is
                // the first to create the channel.
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            // Tells the user that the share follows once the file is written.
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Declared before the try, so finally can close whatever was opened.
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Assigned after connect and before the response check, so onPostExecute can
                // remove it when the download fails.
                downloadedFile = new File(path, downloadFileName + ".mp4");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Returns early when cancelled. AsyncTask then calls onCancelled instead of
                    // onPostExecute, so this null is not taken as success.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Every exception, including runtime ones, is turned into the failure text.
                return e.toString();
            } finally {
                // finally also runs after the early returns for an HTTP error or for cancellation.
                // Errors while closing the streams are ignored and do not change the result.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                // Disconnects on every path, including failures before the stream was opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Shares the path just set; the scan callback then sends it to the target package.
            scanAndShareToPackage(localPath, "com.whatsapp");
        }
    }

    /**
     * Same steps as the previous share task, with a different target package at the end.
     */
    @SuppressLint("StaticFieldLeak")
    private class FacebookDownloadTask extends AsyncTask<String, Integer, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            // Replaces the shared notification fields, as the onPreExecute of every task does.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Assigned before the response check, so onPostExecute can remove it when the
                // download fails.
                downloadedFile = new File(path, downloadFileName + ".mp4");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the failure text passed to onDownloadFailed.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Scans the finished file and sends it to this task's package.
            scanAndShareToPackage(localPath, "com.facebook.katana");
        }
    }

    /**
     * Same steps again, for another target package.
     */
    @SuppressLint("StaticFieldLeak")
    private class InstagramDownloadTask extends AsyncTask<String, Integer, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                downloadedFile = new File(path, downloadFileName + ".mp4");
                // Any status other than 200 returns before the output stream is opened, so no
                // bytes are written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // Same percentage formula as VideoDownloadTask; the long total keeps large
                        // files from overflowing.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Scans the finished file and sends it to this task's package.
            scanAndShareToPackage(localPath, "com.instagram.android");
        }
    }

    /**
     * Same steps again, for another target package.
     */
    @SuppressLint("StaticFieldLeak")
    private class HikeDownloadTask extends AsyncTask<String, Integer, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                downloadedFile = new File(path, downloadFileName + ".mp4");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // -1 when the length is unknown, which skips every progress update below.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Scans the finished file and sends it to this task's package.
            scanAndShareToPackage(localPath, "com.bsb.hike");
        }
    }

    /**
     * Same steps again, for another target package.
     */
    @SuppressLint("StaticFieldLeak")
    private class MessengerDownloadTask extends AsyncTask<String, Integer, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                downloadedFile = new File(path, downloadFileName + ".mp4");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancelled task ends here, without onPostExecute running, so its marker
                    // stays set.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Scans the finished file and sends it to this task's package.
            scanAndShareToPackage(localPath, "com.facebook.orca");
        }
    }

    /**
     * The same download, after which scanVideo hands the file to the system chooser instead of to
     * one package.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareDownloadTask extends AsyncTask<String, Integer, String> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(videoName + ".mp4")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.noti_icon_small)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            downloadDatabase.addDownload(Integer.parseInt(videoModel.getId()));
            // Shows the same notice as the package-specific tasks, although the file goes to the
            // chooser.
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName);
                path.mkdirs();
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                downloadedFile = new File(path, downloadFileName + ".mp4");
                // Any status other than 200 ends the task before a file is opened, and
                // onDownloadFailed reports it.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(downloadedFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onDownloadFailed(result);
                return;
            }
            if (downloadedFile != null) {
                localPath = downloadedFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            downloadIcon.setImageResource(R.drawable.ic_download_complete);
            downloadIcon.setClickable(false);
            downloadDatabase.removeDownload(Integer.parseInt(videoModel.getId()));

            // Goes through the chooser via scanVideo, as the share-all icon does when a copy
            // already exists.
            scanVideo(localPath);
        }
    }
}
