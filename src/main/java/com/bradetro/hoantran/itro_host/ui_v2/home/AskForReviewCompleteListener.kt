/*
 * Play Core completion callback that writes only a fixed debug line under the Review tag, whatever
 * the task's outcome.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.util.Log
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

object AskForReviewCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d("Review", "reviewComplete: ")
    }
}
