package com.bradetro.hoantran.itro_host.quickbloc

import com.quickblox.videochat.webrtc.QBRTCSession

/**
 * The call in progress, shared by the screen that starts a call and the call screen.
 */
object WebRtcSessionManager {
    private var currentSession: QBRTCSession? = null

    fun getCurrentSession(): QBRTCSession? {
        return currentSession
    }

    fun setCurrentSession(session: QBRTCSession?) {
        currentSession = session
    }
}
