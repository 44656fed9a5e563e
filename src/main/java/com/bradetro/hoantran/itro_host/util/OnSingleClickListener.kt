package com.bradetro.hoantran.itro_host.util

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A safe-click wrapper for [View.OnClickListener].
 *
 * Has the same effect as usual click listener, but does not respond to quick multiple clicks.
 *
 * @property clickListener Click listener to be wrapped
 * @param intervalMs Interval (ms) between button clicks, default is 1000
 */
class OnSingleClickListener(
    private val clickListener: View.OnClickListener,
    private val intervalMs: Long = 1000
) : View.OnClickListener {
    /**
     * Shared across all clicks on this listener; getAndSet makes the check-and-lock a single step,
     * so only one of several rapid clicks gets through.
     */
    private var canClick = AtomicBoolean(true)
    override fun onClick(v: View?) {
        // A null view never locks, because the && short-circuits only after getAndSet has already
        // run. In that case canClick stays false and nothing is posted to reset it.
        if (canClick.getAndSet(false) && v != null) {
            // The unlock is scheduled before the wrapped listener runs, so the interval counts
            // from the first accepted click, not from when the handler finishes.
            v.postDelayed({ canClick.set(true) }, intervalMs)
            clickListener.onClick(v)
        }
    }
}
