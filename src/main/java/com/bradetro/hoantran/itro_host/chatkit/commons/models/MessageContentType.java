package com.bradetro.hoantran.itro_host.chatkit.commons.models;

import com.bradetro.hoantran.itro_host.chatkit.messages.MyIMessage;

/**
 * Marks a message that may have content other than text; the registered content checkers decide
 * which holder shows it.
 */
public interface MessageContentType extends MyIMessage {

    /**
     * A message that can show an image; a null URL means it has none and is shown as text.
     */
    interface Image extends MyIMessage {
        String getImageUrl();
    }
}
