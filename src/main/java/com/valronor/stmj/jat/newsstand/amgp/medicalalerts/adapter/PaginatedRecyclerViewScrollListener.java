/*
 * Keeps three values between scroll events: the last page asked for, the row count at that time,
 * and whether a page is pending. Each onScrolled call first restarts when the list has shrunk,
 * then clears the pending flag once the list has grown. It then asks for the next page when the
 * last visible row is close enough to the end.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls near its end. The first page (page 0) is
 * loaded by the screen itself, so the first call of {@link #onLoadMore} asks for page 1.
 * <p>
 * A page is asked for once: the next request waits until the list has grown. A page that brings
 * no new rows therefore ends the paging for this listener.
 */
public abstract class PaginatedRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Number of rows left below the last visible one at which the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;

    /**
     * The last page asked for.
     */
    private int mCurrentPage = 0;

    /**
     * Row count of the list when the last page was asked for.
     */
    private int mPreviousTotalItemCount = 0;

    /**
     * True while a page was asked for and the list has not grown since.
     */
    private boolean mLoading = true;

    public PaginatedRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // The list was emptied (a new first page replaced it): start the paging again.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            // The pending flag stays true only for an empty list, so paging waits for the new
            // first page; a shorter list that is not empty can ask for page 1 at once.
            mLoading = totalItemCount == 0;
        }

        // The list grew, so the page asked for has arrived.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            // Recording the new count means only a further increase ends the next wait.
            mPreviousTotalItemCount = totalItemCount;
        }

        // Example: with 20 rows and row 15 the last visible, 15 + 5 = 20 is not above 20, so
        // nothing happens. At row 16 the sum is 21, so the next page is asked for.
        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount, recyclerView);
            // Set after onLoadMore, so scroll events that arrive before the new rows ask for
            // nothing.
            mLoading = true;
        }
    }

    /**
     * Called when the next page is needed.
     *
     * @param page            Index of the page to load, 1 for the page after the first one
     * @param totalItemsCount Number of rows in the list now
     * @param view            The list
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
