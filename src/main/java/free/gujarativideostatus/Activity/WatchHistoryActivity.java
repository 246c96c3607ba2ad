/*
 * Lists the saved watch history in a RecyclerView, lets the user remove an entry after a YES/NO
 * dialog, and sends item launches through an ad gate. onCreate binds the adapter to the `history`
 * list, and loadHistory refills that list from HistoryDatabase on an AsyncTask. The list is
 * changed only in place, by clear and addAll, never reassigned. A removal deletes the database row
 * and then reloads the whole list. Every second launch may show an interstitial when the stored ad
 * flag is on.
 */
package free.gujarativideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.gujarativideostatus.AdCounter;
import free.gujarativideostatus.AdKey;
import free.gujarativideostatus.AppConstants;
import free.gujarativideostatus.HistoryAdapter;
import free.gujarativideostatus.HistoryDatabase;
import free.gujarativideostatus.HistoryItem;
import free.gujarativideostatus.support.MainAppAds;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.ArrayList;

/**
 * As the adapter's IntentLauncher, this activity receives the intents to launch through
 * startActivityWithAd, so ad pacing is decided here.
 */
public class WatchHistoryActivity extends AppCompatActivity implements HistoryAdapter.IntentLauncher {

    private LinearLayout noresult;
    private HistoryAdapter adapter;
    /**
     * The one list handed to the adapter; loadHistory empties it at once and onPostExecute fills
     * it on the main thread.
     */
    private ArrayList<HistoryItem> history = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView no_video_txt;
    private HistoryDatabase historyDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the download-video layout; the heading view is set to the watch-history text
        // below.
        setContentView(R.layout.activity_download_video);
        historyDb = new HistoryDatabase(this);
        this.noresult = findViewById(R.id.noresult);
        findViewById(R.id.back).setOnClickListener(v -> this.goBack(v));
        this.recyclerView = findViewById(R.id.lstList);
        no_video_txt = findViewById(R.id.novideotxt);
        ((TextView) findViewById(R.id.history)).setText(getString(R.string.watch_histry));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setNestedScrollingEnabled(false);
        // The adapter must exist before loadHistory runs, since loadHistory calls
        // notifyDataSetChanged on it at once; with the two lines swapped that call would hit a
        // null field.
        this.adapter = new HistoryAdapter(this, this.history);
        loadHistory();
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemRemoveListener((item, view) -> confirmRemove(item, view));
    }

    private void goBack(View v) {
        super.onBackPressed();
    }

    /**
     * Only the YES button deletes; NO just closes the dialog.
     */
    private void confirmRemove(HistoryItem item, LinearLayout view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Remove")
                .setMessage(getString(R.string.delete_confirm))
                .setPositiveButton("YES", (d, which) -> removeHistoryItem(item, d, which))
                .setNegativeButton("NO", (d, which) -> dismissDialog(d, which));
        alertBuilder.show();
    }

    /**
     * The database row goes first. The list is then rebuilt by loadHistory, which hides the
     * no-result view and shows it again only if the reload comes back empty.
     */
    private void removeHistoryItem(HistoryItem item, DialogInterface dialog, int which) {
        dialog.dismiss();
        this.historyDb.deleteHistory(item.getId());
        // Dropping the cached row views before the notify makes every row bind to a fresh view.
        this.recyclerView.getRecycledViewPool().clear();
        this.adapter.notifyDataSetChanged();
        if (this.history.isEmpty()) {
            this.noresult.setVisibility(View.VISIBLE);
        } else if (history.size()<=1 && history.contains(null)) {
            noresult.setVisibility(View.VISIBLE);
        }
        loadHistory();
    }

    /**
     * Static handler for the NO button; it closes the dialog and changes nothing else.
     */
    private static void dismissDialog(DialogInterface d, int which) {
        d.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the list and hides the no-result view at once, then reads the database off the main
     * thread and refills the list on it. The no-result view comes back only if the load finds
     * nothing.
     */
    @SuppressLint({"WrongConstant"})
    private void loadHistory() {
        this.noresult.setVisibility(View.GONE);
        this.history.clear();
        this.recyclerView.getRecycledViewPool().clear();
        this.adapter.notifyDataSetChanged();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The database read runs on the background thread. The adapter's list is changed
                // and refreshed only in onPostExecute, on the main thread.
                return WatchHistoryActivity.this.historyDb.getAllHistory();
            }

            @Override
            @SuppressLint({"WrongConstant"})
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Replaced whole, so loads that overlap leave one copy of each row.
                history.clear();
                // The background result is cast to ArrayList<HistoryItem>; any other type would
                // throw ClassCastException here on the main thread.
                history.addAll((ArrayList<HistoryItem>) o);
                refreshList();
                // An empty result and a lone null entry both count as no history. For example,
                // [null] has size 1 and contains null, so the no-result view and message show.
                if (history.isEmpty()) {
                    noresult.setVisibility(View.VISIBLE);
                    no_video_txt.setText("You have not watched any video!");
                } else if (history.size()<=1 && history.contains(null)) {
                    noresult.setVisibility(View.VISIBLE);
                    no_video_txt.setText("You have not watched any video!");
                }
            }
        }.execute(new Object[0]);
    }

    private void refreshList() {
        recyclerView.getRecycledViewPool().clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void startActivityWithAd(Intent intent) {
        // The counter goes up before the test. Starting from 0, the first launch makes it 1 and
        // starts directly, and the second makes it 2 and checks the ad flag; odd counts never show
        // an ad.
        AppConstants.adClickCount++;
        if (AppConstants.adClickCount % 2 == 0) {
            SharedPreferences prefs = MainAppAds.prefs;
            // The flag is read with a string resource as the key and defaults to false, so no ad
            // shows until a config fetch has saved true.
            boolean ad_status = prefs.getBoolean(getString(R.string.gujarati_ad_status), false);
            if (ad_status) {
                // An ADS value of 1 picks the Google interstitial and any other value the Audience
                // Network one. Each show path in MainAppAds sets the value that selects the other
                // network, so the two alternate.
                if (AdCounter.getValue(AdKey.ADS) == 1) {
                    MainAppAds.showInterstitialThenStart(intent, WatchHistoryActivity.this);
                } else {
                    MainAppAds.showFbInterstitialThenStart(intent, WatchHistoryActivity.this);
                }
            } else {
                WatchHistoryActivity.this.startActivity(intent);
            }
        } else {
            WatchHistoryActivity.this.startActivity(intent);
        }
    }
}
