/*
 * Builds the call screen in code around the session held by WebRtcSessionManager, showing call
 * kind, direction and opponents. start records whether the call is incoming, starts CallService
 * and opens the screen; endCall undoes each of those and finishes. A missing or closed session
 * sends onCreate straight to endCall.
 */
package com.bradetro.hoantran.itro_host.quickbloc.call

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.quickbloc.WebRtcSessionManager
import com.bradetro.hoantran.itro_host.quickbloc.services.CallService
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.quickblox.videochat.webrtc.QBRTCSession
import com.quickblox.videochat.webrtc.QBRTCTypes

/**
 * The call screen for the current call session: what kind of call it is, with whom, and a button
 * to end it. Ending it hangs up the session and leaves the screen; the call service runs while the
 * screen shows a call.
 */
class CallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = WebRtcSessionManager.getCurrentSession()
        // With no session, or one already closed, there is nothing to show, so the screen tears
        // down at once; returning before setContentView leaves no layout.
        if (session == null || session.state == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            endCall()
            return
        }
        val incoming = intent.getBooleanExtra(EXTRA_IS_INCOMING_CALL, false)

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(Color.parseColor("#263238"))
        val status = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 20f
            gravity = Gravity.CENTER
            text = callTitle(session, incoming)
        }
        val hangUp = Button(this).apply {
            // Labels come from getLanguageValue by key, with Vietnamese text as the second
            // argument.
            text = getLanguageValue("LBL_END_CALL", "Kết thúc", this@CallActivity)
            setOnClickListener {
                // Hangs up with an empty info map, then tears down the same way as the
                // closed-session path.
                session.hangUp(HashMap())
                endCall()
            }
        }
        layout.addView(status)
        layout.addView(hangUp)
        setContentView(layout)
    }

    private fun callTitle(session: QBRTCSession, incoming: Boolean): String {
        val video = session.conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
        val kind = if (video) {
            getLanguageValue("LBL_VIDEO_CALL", "Cuộc gọi video", this)
        } else {
            getLanguageValue("LBL_AUDIO_CALL", "Cuộc gọi thoại", this)
        }
        val direction = if (incoming) {
            getLanguageValue("LBL_INCOMING_CALL", "Cuộc gọi đến", this)
        } else {
            getLanguageValue("LBL_CALLING", "Đang gọi", this)
        }
        // Example: a video call placed to opponents 12 and 34 gives the video label, the calling
        // label and "12, 34" on three lines.
        return "$kind\n$direction\n" + session.opponents.joinToString(", ")
    }

    private fun endCall() {
        // The shared session is cleared first, so sendPushMessage finds no current session
        // afterwards and sends nothing.
        WebRtcSessionManager.setCurrentSession(null)
        SharedPrefsHelper.save(EXTRA_IS_INCOMING_CALL, false)
        CallService.stop(this)
        finish()
    }

    companion object {
        /** Also the preference that tells whether the running call came in. */
        private const val EXTRA_IS_INCOMING_CALL = "conversation_reason"

        fun start(context: Context, isIncomingCall: Boolean) {
            // The flag is kept in preferences as well as in the extra, so it lasts beyond this
            // intent; endCall sets it back to false.
            SharedPrefsHelper.save(EXTRA_IS_INCOMING_CALL, isIncomingCall)
            CallService.start(context)
            val intent = Intent(context, CallActivity::class.java)
            // Brings an existing CallActivity to the front instead of stacking a second one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall)
            // Starting an activity from a non-Activity context, such as a service, needs NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
