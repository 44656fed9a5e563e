// Stand-in for the QuickBlox SDK (com.quickblox.chat.QBChatService), which the registry does not serve: the
// chat connection, in memory. login succeeds for a user that QBUsers knows (by id, else login) with the
// right password, else answers 401; no messages travel. Answers come on the main thread.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static QBChatService instance;
    private QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) instance = new QBChatService();
        return instance;
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    public synchronized QBUser getUser() {
        return user;
    }

    public void login(final QBUser qbUser, QBEntityCallback<Void> callback) {
        new Performer<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBUser stored = QBUsers.findStored(qbUser.getId(), qbUser.getLogin());
                if (stored == null || !stored.getPassword().equals(qbUser.getPassword())) {
                    throw new QBResponseException(401, "Unauthorized");
                }
                synchronized (QBChatService.this) {
                    user = qbUser;
                    if (user.getId() == null) user.setId(stored.getId());
                }
                return null;
            }
        }.performAsync(callback);
    }

    public void logout(QBEntityCallback<Void> callback) {
        new Performer<Void>() {
            @Override
            protected Void run(Bundle params) {
                synchronized (QBChatService.this) {
                    user = null;
                }
                return null;
            }
        }.performAsync(callback);
    }

    public synchronized void destroy() {
        user = null;
    }
}
