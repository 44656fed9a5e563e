/*
 * Play Core failure callback that writes only a fixed debug line under the Review tag.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.util.Log
import com.google.android.play.core.tasks.OnFailureListener

object AskForReviewFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.d("Review", "reviewFail: ")
    }
}
