/*
 * Forwards a click to the hosting activity's back handling, and does nothing once the fragment is
 * detached.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.View

class BackClickListener(private val fragment: CreateProblemFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.onBackPressed()
    }
}
