/*
 * Shows one tab of server videos in a two-column grid, fetching JSON pages through
 * LoggingApiClient and appending each page's Data entries to a list the adapter reads directly.
 * Page 1 is loaded only while that list is empty, so a recreated view keeps what was already
 * fetched. Each response overwrites the page counters that the scroll listener checks before
 * asking for the next page. Failed or unparsable responses leave the list unchanged.
 */
package free.gujarativideostatus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.msebera.android.httpclient.Header;

import free.gujarativideostatus.support.EndlessScrollListener;
import free.gujarativideostatus.support.LoggingApiClient;
import free.gujarativideostatus.support.ResponseListener;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab listing the videos of the URL stored in "MyPref" under prefKey: page 1 is that URL, the
 * next pages are URL + "&currentpage=N", loaded as the list is scrolled to its end.
 */
public abstract class VideoListFragment extends Fragment {
    private final String prefKey;
    /**
     * Belongs to the fragment instance, not its view, so items survive view recreation; each new
     * adapter wraps this same list.
     */
    private final ArrayList<HistoryItem> items = new ArrayList<>();
    private VideoListAdapter adapter;
    private String url;
    /**
     * Set only from the latest response; all start at zero, so 0 > 0 blocks any further page until
     * page 1 has answered.
     */
    private int currentPage, totalRecords, recordsPerPage;

    protected VideoListFragment(String prefKey) {
        this.prefKey = prefKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_video_list, container, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        list.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(getActivity(), items);
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onFirstVisibleChanged(int firstVisibleItem) {
            }

            @Override
            public void onLoadMore(int page) {
                // Pages come from the last response's counts: 23 records at 10 a page stop after 3.
                if (totalRecords > recordsPerPage * currentPage) {
                    load(currentPage + 1);
                }
            }
        });
        // Read again on every view creation, before load runs; with nothing stored under prefKey,
        // load returns without a request.
        url = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(prefKey, "");
        if (items.isEmpty()) {
            load(1);
        }
        return list;
    }

    private void load(int page) {
        if (url.isEmpty()) {
            return;
        }
        // Page 1 uses the stored URL as is; page 3 is requested as the URL followed by
        // "&currentpage=3".
        LoggingApiClient.getInstance().requestJson(page == 1 ? url : url + "&currentpage=" + page, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The counts are read before the Data array, so a response missing any of them
                    // throws JSONException and adds no items.
                    currentPage = Integer.parseInt(json.getString("Current Page"));
                    totalRecords = Integer.parseInt(json.getString("Total Records"));
                    recordsPerPage = Integer.parseInt(json.getString("Records/page"));
                    JSONArray data = json.optJSONArray("Data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject video = data.getJSONObject(i);
                        HistoryItem item = new HistoryItem();
                        item.setId(video.optString("vimageID"));
                        item.setThumbnailPath(video.optString("valbumImage"));
                        item.setVideoPath(video.optString("videoThumb"));
                        items.add(item);
                    }
                    // Items are only appended, so existing positions stay put while the grid
                    // redraws.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(byte[] body) {
            }
        });
    }
}
