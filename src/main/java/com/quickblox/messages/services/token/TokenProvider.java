/*
 * Abstracts fetching and deleting a push-messaging token for one sender ID.
 */
package com.quickblox.messages.services.token;

import java.io.IOException;

public interface TokenProvider {

    String getToken(String senderId) throws IOException;
    void deleteToken(String senderId) throws IOException;
}
