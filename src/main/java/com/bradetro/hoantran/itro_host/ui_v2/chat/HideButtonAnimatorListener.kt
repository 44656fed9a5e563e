/*
 * An animation listener whose end callback only defers to the adapter, adding no behavior of its
 * own.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class HideButtonAnimatorListener : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
    }
}
