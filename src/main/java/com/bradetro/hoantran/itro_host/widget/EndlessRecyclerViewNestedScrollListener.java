/*
 * Each scroll compares the adapter's item count with the last count seen, to learn whether a
 * requested page has arrived, and calls onLoadMore at the scroll view's bottom. The loading flag
 * allows one request at a time, and resetState restores the page, the count and the flag for a
 * reload.
 */
package com.bradetro.hoantran.itro_host.widget;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Endless loading for a list that sits in a NestedScrollView, where the list itself never
 * scrolls: the next page is asked for when the scroll view reaches its bottom.
 */
public abstract class EndlessRecyclerViewNestedScrollListener implements NestedScrollView.OnScrollChangeListener {
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Because this starts true, no request is made until the list first holds items.
     */
    private boolean loading = true;
    private final int startingPageIndex = 0;

    private final LinearLayoutManager mLayoutManager;

    public EndlessRecyclerViewNestedScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // This is the NestedScrollView's content; when there is none yet, nothing can be measured.
        View child = view.getChildAt(view.getChildCount() - 1);
        if (child == null) return;
        int totalItemCount = mLayoutManager.getItemCount();

        // A smaller count means the list was reloaded, so paging restarts.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // For example, content 3000 px high in a 1000 px view is at its bottom from scrollY 2000.
        boolean atBottom = scrollY >= (child.getMeasuredHeight() - view.getMeasuredHeight());
        // Only downward scrolling asks for a page; loading then blocks repeats until the count
        // grows.
        if (!loading && atBottom && scrollY > oldScrollY) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, NestedScrollView view);
}
