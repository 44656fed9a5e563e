// Stand-in for the QuickBlox video chat SDK (com.quickblox.videochat.webrtc.QBRTCSession), which the registry
// does not serve: one call between the chat user and the opponents. It keeps its state only: no media, no
// signalling.
package com.quickblox.videochat.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QBRTCSession {
    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW, QB_RTC_SESSION_ACTIVE, QB_RTC_SESSION_CLOSED
    }

    private final String sessionID = UUID.randomUUID().toString();
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private final Integer callerID;
    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    private Map<String, String> userInfo;

    QBRTCSession(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType, Integer callerID) {
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
        this.callerID = callerID;
    }

    public String getSessionID() { return sessionID; }
    public List<Integer> getOpponents() { return opponents; }
    public QBRTCTypes.QBConferenceType getConferenceType() { return conferenceType; }
    public Integer getCallerID() { return callerID; }
    public QBRTCSessionState getState() { return state; }
    public Map<String, String> getUserInfo() { return userInfo; }

    public void startCall(Map<String, String> userInfo) {
        this.userInfo = userInfo;
        if (state == QBRTCSessionState.QB_RTC_SESSION_NEW) state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
    }

    /**
     * The userInfo argument is ignored, and the call only moves the state to closed. In the SDK,
     * hangUp also signals the hang-up to the opponents.
     */
    public void hangUp(Map<String, String> userInfo) {
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
    }
}
