/*
 * Runs when the delete alert is confirmed and asks the fragment's view model to delete the hostel
 * with the fragment's current id.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class DeleteHostelConfirmListener(private val listener: DeleteHostelClickListener) : OnButtonClickListener {
    override fun onClick() {
        listener.hostelFragment.viewModel.deleteHostel(listener.hostelFragment.hostelId)
    }
}
