package com.bradetro.hoantran.itro_host.chatkit.commons.models;

/**
 * The author of a message.
 */
public interface IUser {
    /** Compared with the adapter's sender id to tell outgoing messages from incoming ones. */
    String getId();

    String getName();

    /** Avatar URL, or null/empty for none. */
    String getAvatar();
}
