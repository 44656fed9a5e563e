package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.util.Log

/**
 * Logs every message at debug level under the tag "ted", prefixed with "message: ".
 */
internal object CameraTaskLogger : (String) -> Unit {
    override fun invoke(message: String) {
        Log.d("ted", "message: $message")
    }
}
