/*
 * Binds watch-history items to rows that draw their title and thumbnail with VideoListAdapter's
 * helpers. The adapter keeps the caller's list by reference, not a copy, so whoever removes an
 * item after the remove listener fires must also update this list and notify the adapter. Taps
 * build the video screen's intent from the tapped item and the whole list.
 */
package free.gujarativideostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.util.ArrayList;

/**
 * Watch-history rows. A tap hands the video screen's intent to the launcher, which may show an ad
 * first; the remove button reports the item and its row to the remove listener.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IntentLauncher {
        void startActivityWithAd(Intent intent);
    }

    public interface OnItemRemoveListener {
        void onItemRemove(HistoryItem item, LinearLayout row);
    }

    private final IntentLauncher launcher;
    private final ArrayList<HistoryItem> items;
    /**
     * Optional: until it is set, the remove button does nothing.
     */
    private OnItemRemoveListener removeListener;

    public HistoryAdapter(IntentLauncher launcher, ArrayList<HistoryItem> items) {
        this.launcher = launcher;
        this.items = items;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_history, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        HistoryItem item = items.get(position);
        VideoListAdapter.showItem(row, item);
        // The intent is built at tap time from the list as it then stands, and videoIntent copies
        // that list, so later removals don't reach a screen already opened.
        row.setOnClickListener(v -> launcher.startActivityWithAd(VideoListAdapter.videoIntent(v.getContext(), item, items)));
        row.findViewById(R.id.imgRemove).setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.onItemRemove(item, row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
