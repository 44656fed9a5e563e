/*
 * Opens the hostel picker on the child fragment manager, and HostelSelectListener applies the
 * pick. It gets this object so it can reach the fragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

internal class ChooseHostelClickListener(val fragment: CreateContractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        SelectHostelFragment.newInstance(false).apply {
            onHostelSelectListener = HostelSelectListener(this@ChooseHostelClickListener)
        }.show(fragment.childFragmentManager, null)
    }
}
