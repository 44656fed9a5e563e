/*
 * A RecyclerView that lays its adapter out bottom-up and asks the adapter for older messages when
 * the user scrolls near the oldest loaded one. setAdapter wires a reversed vertical
 * LinearLayoutManager to both the list and the adapter, so the adapter can scroll to position 0,
 * the newest message. Its scroll listener tracks the item count so it asks again only after the
 * previous request has added items.
 */
package com.bradetro.hoantran.itro_host.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The message list: newest message at the bottom, older ones loaded when scrolled to the top.
 */
public class MessagesList extends RecyclerView {
    // Rows left above the oldest visible one when older messages are asked for.
    private static final int VISIBLE_THRESHOLD = 5;

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the adapter with a bottom-up layout and the scroll listener that loads older messages.
     */
    public <MESSAGE extends MyIMessage> void setAdapter(final MessagesListAdapter<MESSAGE> adapter) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without change animations, notifyItemChanged swaps the row without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);

        setItemAnimator(itemAnimator);
        setLayoutManager(layoutManager);
        // The adapter uses it to scroll to position 0 after addToStart.
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int currentPage = 0;
            private int previousTotalItemCount = 0;
            private boolean loading = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The list shrank, for example after being cleared, so paging restarts; with
                // nothing left, it waits for the first batch.
                if (totalItemCount < previousTotalItemCount) {
                    currentPage = 0;
                    previousTotalItemCount = totalItemCount;
                    if (totalItemCount == 0) loading = true;
                }
                // New items have arrived, so the pending request is treated as answered.
                if (loading && totalItemCount > previousTotalItemCount) {
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }
                // In the reversed layout the highest visible position is the oldest loaded item;
                // with 20 items and position 16 visible, 16 + 5 = 21 > 20, so page 1 is requested
                // with total 20.
                if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
                    currentPage++;
                    adapter.onLoadMore(currentPage, totalItemCount);
                    loading = true;
                }
            }
        });
        super.setAdapter(adapter);
    }
}
