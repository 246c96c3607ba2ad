/*
 * Paging trigger for a RecyclerView driven by a LinearLayoutManager: on each scroll event it
 * decides whether to ask the subclass for the next page, and it also reports the first visible
 * position every time.
 */
package free.gujarativideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading;
    private  int currentPage;
    private LinearLayoutManager layoutManager;
    /**
     * Item count at the moment the last awaited load was taken as finished.
     */
    private int previousTotal;

    protected EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.currentPage = 1;
        this.loading = true;
        this.previousTotal = 0;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // No children means the list was emptied, so it waits again for the first batch, page 1.
        if (visibleItemCount == 0) {
            this.currentPage = 1;
            this.previousTotal = 0;
            this.loading = true;
        }
        // A load counts as done only once the count grows by at least two past previousTotal. For
        // example, with previousTotal 20 a total of 21 keeps waiting, and 22 ends the wait.
        if (this.loading && totalItemCount > this.previousTotal + 1) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // With total 30, 5 visible and first 25, 25 <= 26 requests the next page. Setting loading
        // blocks a repeat until the count grows again.
        if (!this.loading && totalItemCount - visibleItemCount <= firstVisibleItem + 1) {
            this.currentPage++;
            onLoadMore(this.currentPage);
            this.loading = true;
        }
        onFirstVisibleChanged(firstVisibleItem);
    }

    public abstract void onFirstVisibleChanged(int firstVisibleItem);

    public abstract void onLoadMore(int page);
}
