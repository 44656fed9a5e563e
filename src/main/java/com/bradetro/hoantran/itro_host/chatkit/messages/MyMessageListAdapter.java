package com.bradetro.hoantran.itro_host.chatkit.messages;

import com.bradetro.hoantran.itro_host.chatkit.commons.ImageLoader;

/**
 * The message adapter of the chat screen. A message sent from this device is shown at once with
 * the id the client gave it (getUIID); the server's copy then replaces it by that id.
 */
public class MyMessageListAdapter<MESSAGE extends MyIMessage> extends MessagesListAdapter<MESSAGE> {

    public MyMessageListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        super(senderId, holders, imageLoader);
    }

    /**
     * Replaces the message with the same client id; false when there is none.
     */
    public boolean updateByUiid(MESSAGE message) {
        if (message == null || message.getUIID() == null || message.getUIID().isEmpty()) return false;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof MyIMessage && message.getUIID().equals(((MyIMessage) item).getUIID())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }
}
