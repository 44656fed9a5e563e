/*
 * Opens the leave-request dialog seeded with the date shown in txt_leave_date and routes the
 * chosen time to RequestLeaveSetTimeListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R

internal class RequestLeaveClickListener(val detailFragment: DetailContractFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = RequestLeaveFragment.newInstance(detailFragment.requireView().findViewById<TextView>(R.id.txt_leave_date).text.toString())
        dialog.onSetTimeListener = RequestLeaveSetTimeListener(this)
        // Shown as a child of the detail fragment with an empty tag.
        dialog.show(detailFragment.childFragmentManager, "")
    }
}
