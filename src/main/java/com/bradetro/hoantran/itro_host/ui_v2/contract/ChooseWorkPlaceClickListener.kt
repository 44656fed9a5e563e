/*
 * Opens the work place list on the child fragment manager, with WorkPlaceSelectListener receiving
 * the chosen place.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWorkPlaceFragment

internal class ChooseWorkPlaceClickListener(val fragment: CreateContractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ListWorkPlaceFragment().apply { listener = WorkPlaceSelectListener(this@ChooseWorkPlaceClickListener) }
            .show(fragment.childFragmentManager, null)
    }

}
