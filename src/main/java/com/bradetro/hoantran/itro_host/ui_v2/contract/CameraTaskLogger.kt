/*
 * Logs a Throwable at debug level and can be passed wherever a (Throwable) -> Unit is expected.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.util.Log

internal object CameraTaskLogger : (Throwable) -> Unit {
    override fun invoke(message: Throwable) {
        Log.d("ted", "message: $message")
    }
}
