/*
 * Function object that logs a throwable's message at debug level.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.util.Log

internal object CameraTaskErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.d("ted", "message: ${throwable.message}")
    }

}
