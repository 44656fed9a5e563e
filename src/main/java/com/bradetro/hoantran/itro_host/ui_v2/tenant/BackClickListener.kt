/*
 * A click listener that calls onBackPressed on the activity hosting the vehicle screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.View

class BackClickListener(private val fragment: CreateVehicleFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.onBackPressed()
    }
}
