package com.bradetro.hoantran.itro_host.quickbloc

/**
 * Invites the recipients to the call that was just created: the call details (caller, session,
 * everyone in the call, audio or video) go with the call offer of that session. Nothing is sent
 * when the session is no longer the current one.
 */
fun sendPushMessage(
    recipients: ArrayList<Int>,
    senderName: String?,
    newSessionID: String,
    opponentsIDs: String,
    opponentsNames: String,
    isVideoCall: Boolean
) {
    val session = WebRtcSessionManager.getCurrentSession() ?: return
    if (session.sessionID != newSessionID || !session.opponents.containsAll(recipients)) return
    val userInfo = hashMapOf(
        "message" to "${senderName ?: ""} is calling you",
        "sessionID" to newSessionID,
        "opponentsIDs" to opponentsIDs,
        "contactIdentifier" to opponentsNames,
        "conferenceType" to if (isVideoCall) "1" else "2",
        "timestamp" to System.currentTimeMillis().toString()
    )
    session.startCall(userInfo)
}
