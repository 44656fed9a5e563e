package com.bradetro.hoantran.itro_host.chatkit.messages;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.hoantran.itro_host.chatkit.commons.ImageLoader;
import com.bradetro.hoantran.itro_host.chatkit.commons.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Messages, newest first (the list is shown bottom-up), with a date header after the last message
 * of each day. Items are messages or Date headers.
 */
public class MessagesListAdapter<MESSAGE extends MyIMessage> extends RecyclerView.Adapter<ViewHolder> {

    protected final List<Object> items = new ArrayList<>();
    private final MessageHolders holders;
    private final String senderId;
    private final ImageLoader imageLoader;
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView.LayoutManager layoutManager;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.getHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof MyIMessage) {
            final MESSAGE message = (MESSAGE) item;
            for (int i = 0; i < viewClickListeners.size(); i++) {
                final int viewId = viewClickListeners.keyAt(i);
                final View view = holder.itemView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(v -> viewClickListeners.get(viewId).onMessageViewClick(view, message));
                }
            }
        }
        holders.bind(holder, item, imageLoader);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    /**
     * Adds a new message at the newest end, with a date header first when it starts a new day.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        if (message == null) return;
        boolean isNewDay = !isPreviousSameDate(0, message.getCreatedAt());
        if (isNewDay) {
            items.add(0, message.getCreatedAt());
        }
        items.add(0, message);
        notifyItemRangeInserted(0, isNewDay ? 2 : 1);
        if (layoutManager != null && scroll) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages at the far end. They come newest first unless reverse is set.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages == null || messages.isEmpty()) return;
        List<MESSAGE> list = new ArrayList<>(messages);
        if (reverse) Collections.reverse(list);

        if (!items.isEmpty()) {
            int lastItemPosition = items.size() - 1;
            Object lastItem = items.get(lastItemPosition);
            // The header of the oldest day shown moves below the added messages of that day.
            if (lastItem instanceof Date && isSameDay(list.get(0).getCreatedAt(), (Date) lastItem)) {
                items.remove(lastItemPosition);
                notifyItemRemoved(lastItemPosition);
            }
        }
        int oldSize = items.size();
        for (int i = 0; i < list.size(); i++) {
            MESSAGE message = list.get(i);
            items.add(message);
            if (list.size() > i + 1) {
                if (!isSameDay(message.getCreatedAt(), list.get(i + 1).getCreatedAt())) {
                    items.add(message.getCreatedAt());
                }
            } else {
                items.add(message.getCreatedAt());
            }
        }
        notifyItemRangeInserted(oldSize, items.size() - oldSize);
    }

    /**
     * Replaces the message with the same id; false when there is none.
     */
    public boolean update(MESSAGE message) {
        if (message == null) return false;
        int position = getMessagePositionById(message.getId());
        if (position < 0) return false;
        items.set(position, message);
        notifyItemChanged(position);
        return true;
    }

    /**
     * Replaces the message with the same id, or adds it at the newest end.
     */
    public void upsert(MESSAGE message) {
        if (!update(message)) {
            addToStart(message, false);
        }
    }

    /**
     * Clicks on the view with this id inside any message row go to the listener with that message.
     */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> onMessageViewClickListener) {
        viewClickListeners.append(viewId, onMessageViewClickListener);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Called by the list when the oldest loaded message scrolls into view.
     */
    void onLoadMore(int page, int total) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, total);
        }
    }

    @SuppressWarnings("unchecked")
    protected int getMessagePositionById(String id) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof MyIMessage && ((MESSAGE) item).getId() != null && ((MESSAGE) item).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isPreviousSameDate(int position, Date dateToCompare) {
        if (items.size() <= position) return false;
        Object item = items.get(position);
        if (!(item instanceof MyIMessage)) return false;
        return isSameDay(((MyIMessage) item).getCreatedAt(), dateToCompare);
    }

    private static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public interface OnMessageViewClickListener<MESSAGE extends MyIMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
