// Stand-in for the QuickBlox video chat SDK (com.quickblox.videochat.webrtc.QBRTCTypes), which the registry
// does not serve: the kinds of call.
package com.quickblox.videochat.webrtc;

public final class QBRTCTypes {
    private QBRTCTypes() {
    }

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO, QB_CONFERENCE_TYPE_AUDIO
    }
}
