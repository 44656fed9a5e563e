package com.bradetro.hoantran.itro_host.chatkit.messages;

import com.bradetro.hoantran.itro_host.chatkit.commons.models.IUser;

import java.util.Date;

/**
 * A message in the list. Besides the server id it has the id the client gave it when sending
 * (getUIID), so the local copy can be replaced once the server confirms it.
 */
public interface MyIMessage {
    String getId();

    String getUIID();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
