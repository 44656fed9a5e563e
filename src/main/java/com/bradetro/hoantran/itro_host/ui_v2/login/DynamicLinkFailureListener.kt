/*
 * Logs any failure of the dynamic-link lookup it is attached to as a warning under the Splash tag.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

internal object DynamicLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("Splash", "getDynamicLink:onFailure", e)
    }
}
