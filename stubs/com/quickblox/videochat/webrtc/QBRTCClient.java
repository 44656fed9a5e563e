// Stand-in for the QuickBlox video chat SDK (com.quickblox.videochat.webrtc.QBRTCClient), which the registry
// does not serve: makes call sessions (QBRTCSession) for the logged-in chat user; no media.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

import java.util.List;

public class QBRTCClient {
    private static QBRTCClient instance;

    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) instance = new QBRTCClient();
        return instance;
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType type) {
        QBUser caller = QBChatService.getInstance().getUser();
        return new QBRTCSession(opponents, type, caller == null ? null : caller.getId());
    }
}
