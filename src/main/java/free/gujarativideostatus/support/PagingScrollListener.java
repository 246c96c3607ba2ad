/*
 * Same paging rule as EndlessScrollListener, without the first-visible callback: subclasses get
 * onLoadMore with the next page number.
 */
package free.gujarativideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal;
    private int currentPage;
    /**
     * True while a requested page is awaited. It starts true, so the first batch must arrive
     * before page 2 can be asked for.
     */
    private boolean loading;
    private final LinearLayoutManager layoutManager;

    protected PagingScrollListener(LinearLayoutManager layoutManager) {
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // An emptied list resets the listener to wait for a new first batch, page 1 again.
        if (visibleItemCount == 0) {
            currentPage = 1;
            previousTotal = 0;
            loading = true;
        }

        if (loading) {
            // The count must pass previousTotal by two. For example, a first batch of 10 against 0
            // ends the wait, and previousTotal becomes 10.
            if (totalItemCount > previousTotal + 1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // With total 10, 4 visible and first 5, 6 <= 6 requests page 2.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 1 /*visibleThreshold*/)) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
