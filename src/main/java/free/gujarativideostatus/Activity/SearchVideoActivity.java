/*
 * Search screen that lists videos from a paged JSON endpoint; the URL prefix comes from the
 * "Search" preference saved by MainHomeActivity. onCreate requests the bare prefix as the first
 * page. Each edit to the action-bar text field restarts a timer, and when it fires, performSearch
 * clears the list, queries the prefix plus the encoded text, and installs a fresh adapter and
 * paging scroll listener. search sends the request through LoggingApiClient. Its onSuccess stores
 * the page counters that the scroll listeners check before asking for the next page, and appends
 * rows to videoItems. The adapter shares videoItems, so each response is appended to whatever the
 * list holds when it arrives.
 */
package free.gujarativideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import free.gujarativideostatus.HistoryItem;
import cz.msebera.android.httpclient.Header;
import free.gujarativideostatus.VideoListAdapter;
import free.gujarativideostatus.support.LoggingApiClient;
import free.gujarativideostatus.support.NetworkHelper;
import free.gujarativideostatus.support.PagingScrollListener;
import free.gujarativideostatus.support.ResponseListener;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoActivity extends AppCompatActivity {

    private RecyclerView searchResultsView;
    private ProgressBar progressBar;
    private RelativeLayout loaderLayout;
    /**
     * Shared by every adapter created here and by every response callback. performSearch clears it
     * before each new query.
     */
    private ArrayList<HistoryItem> videoItems = new ArrayList<>();
    private VideoListAdapter adapter;
    /**
     * Replaced on every edit. onTextChanged cancels the pending one first, so only the last edit
     * in a quick burst fires.
     */
    private Timer searchTimer;
    private LinearLayoutManager layoutManager;
    private String searchPrefix;
    private String currentUrl = "";
    private String baseSearchUrl;
    /**
     * Used only to number the log lines in performSearch.
     */
    int count = 0;
    /**
     * Paging state from the last response. All three start at 0, so totalRecords > recordsPerPage
     * * currentPage is 0 > 0, which is false, and no page is requested before the first response.
     * For example, with 45 records at 20 per page: on page 2, 45 > 40 requests page 3; on page 3,
     * 45 > 60 is false, so paging stops.
     */
    private int currentPage = 0;
    private int recordsPerPage = 0;
    private int totalRecords = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        loaderLayout = findViewById(R.id.rel_screen_loder);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated search layout becomes the action bar's custom view. It holds the EditText
        // that is looked up further down.
        @SuppressLint("InflateParams") View inflatedLayout = layoutInflater.inflate(R.layout.seach_layout, null);
        actionbar.setCustomView(inflatedLayout);
        layoutManager = new LinearLayoutManager(this);
        SharedPreferences prefdb = getSharedPreferences("MyPref", MODE_PRIVATE);
        searchPrefix = prefdb.getString("Search", "");
        searchResultsView = findViewById(R.id.search_recycler_view);
        progressBar = findViewById(R.id.progressBar);
        searchResultsView.setHasFixedSize(false);
        searchResultsView.setLayoutManager(layoutManager);
        videoItems.clear();
        currentUrl = searchPrefix;
        baseSearchUrl = currentUrl;
        // The first load uses the prefix alone with no typed text. baseSearchUrl keeps that URL so
        // the listener below can page it.
        search(currentUrl);
        adapter = new VideoListAdapter(SearchVideoActivity.this, videoItems);
        searchResultsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        EditText editText = actionbar.getCustomView().findViewById(R.id.edittext);
        editText.addTextChangedListener(searchWatcher);
        // The current_page argument is ignored. The next page number comes from the currentPage
        // value in the last response, and "&currentpage=" assumes the URL already has a query
        // string.
        searchResultsView.addOnScrollListener(new PagingScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (isNetworkAvailable()) {
                    if (totalRecords > recordsPerPage * currentPage) {
                        currentUrl = baseSearchUrl + "&currentpage=" + (currentPage + 1);
                        search(currentUrl);
                    }
                } else {
                    Toast.makeText(SearchVideoActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * INVISIBLE hides the bar but keeps its space in the layout.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Debounces typing. The task is scheduled 1500 ms after the edit, and its run then sleeps 2000
     * ms on the timer thread, so a search starts about 3.5 s after the last keystroke. Cancelling
     * only stops a task that has not started yet: an edit made during the sleep schedules a second
     * search, and both run.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (searchTimer != null) {
                searchTimer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // View changes must happen on the UI thread, so both steps are posted from the
                    // timer thread.
                    runOnUiThread(this::showProgress);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> performSearch(editable));
                }

                // Clears the list and appends the typed text, URL-encoded. It then replaces the
                // scroll listeners of earlier calls, and the one from onCreate, with one that
                // pages this search.
                private void performSearch(Editable editable) {
                    Log.e("Service Called", "" + count++);
                    setProgressVisible(false);
                    videoItems.clear();
                    // The typed text is URL-encoded before it is appended; for example, "a b"
                    // becomes "a%20b".
                    currentUrl = searchPrefix + Uri.encode(editable.toString());
                    String typedSearchUrl = currentUrl;
                    search(currentUrl);
                    adapter = new VideoListAdapter(SearchVideoActivity.this, videoItems);
                    searchResultsView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    searchResultsView.clearOnScrollListeners();
                    searchResultsView.addOnScrollListener(new PagingScrollListener(layoutManager) {
                        @Override
                        public void onLoadMore(int current_page) {
                            if (isNetworkAvailable()) {
                                if (totalRecords > recordsPerPage * currentPage) {
                                    // Uses the captured typedSearchUrl, so paging stays on this
                                    // query even after currentUrl changes.
                                    currentUrl = typedSearchUrl + "&currentpage=" + (currentPage + 1);
                                    search(currentUrl);
                                }

                            } else {
                                Toast.makeText(SearchVideoActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

                private void showProgress() {
                    setProgressVisible(true);
                }
            }, 1500);
        }
    };

    /**
     * Returns true whenever an active network entry exists; it does not check whether that network
     * is connected.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * An empty URL is ignored. When offline no request is sent and no message is shown.
     * Throwables from the helper calls are printed and swallowed.
     */
    @SuppressLint("WrongConstant")
    private void search(String url) {
        if (!url.equals("")) {
            try {
                NetworkHelper.getInstance().logDebug("Search", url);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                if (NetworkHelper.getInstance().isNetworkAvailable(this)) {
                    LoggingApiClient.getInstance().requestJson(url, new ResponseListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            try {
                                NetworkHelper.getInstance().logDebug("Res ", responseString);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            // An empty body is ignored, so the progress bar keeps its current
                            // state.
                            if (!responseString.equals("")) {
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject jsonObjectMain = new JSONObject(responseString);
                                    // The three counters are updated from every non-empty
                                    // response, even one without "Data".
                                    currentPage = Integer.parseInt(jsonObjectMain.getString("Current Page"));
                                    totalRecords = Integer.parseInt(jsonObjectMain.getString("Total Records"));
                                    recordsPerPage = Integer.parseInt(jsonObjectMain.getString("Records/page"));
                                    if (jsonObjectMain.has("Data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jsonObjectMain.has("Data")) {
                                            jsonArray = jsonObjectMain.getJSONArray("Data");
                                        }
                                        List<HistoryItem> searchLists = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            HistoryItem link = new HistoryItem();
                                            JSONObject linkObject = jsonArray.getJSONObject(i);
                                            // Missing fields become empty strings. The thumbnail
                                            // comes from "valbumImage" and the video path from
                                            // "videoThumb".
                                            String id = !linkObject.has("vimageID") ? "" : linkObject.getString("vimageID");
                                            String thumbnailPath = !linkObject.has("valbumImage") ? "" : linkObject.getString("valbumImage");
                                            String videoPath = !linkObject.has("videoThumb") ? "" : linkObject.getString("videoThumb");
                                            link.setId(id);
                                            link.setThumbnailPath(thumbnailPath);
                                            link.setVideoPath(videoPath);
                                            searchLists.add(link);
                                        }
                                        videoItems.addAll(searchLists);
                                        adapter.notifyDataSetChanged();
                                        // The check runs after the append, so the no-result view
                                        // shows only when the whole list is empty, not just this
                                        // page.
                                        if (videoItems.isEmpty()) {
                                            findViewById(R.id.noresult).setVisibility(View.VISIBLE);
                                            Toast.makeText(SearchVideoActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();
                                        } else {
                                            findViewById(R.id.noresult).setVisibility(View.GONE);
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(byte[] response) {

                        }
                    });
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        // The adapter is set in onCreate, so it is not null here. This redraws the rows whenever
        // the screen comes back to the front.
        adapter.notifyDataSetChanged();
        super.onResume();
    }
}
