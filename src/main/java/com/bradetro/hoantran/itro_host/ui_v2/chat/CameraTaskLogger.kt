/*
 * Logs each message it is given at debug level under the tag "ted".
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.util.Log

object CameraTaskLogger : Function1<String, Unit> {
    override fun invoke(message: String) {
        Log.d("ted", "message: $message")
    }
}
