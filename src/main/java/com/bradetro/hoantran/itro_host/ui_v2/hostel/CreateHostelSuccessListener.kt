/*
 * When the creation screen reports success, this asks the fragment's view model to reload the same
 * hostel's detail.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

class CreateHostelSuccessListener(private val listener: CreateHostelClickListener) :
    CreateHostelFragment.OnCreateSuccessListener {
    override fun onCreateSuccess() {
        listener.hostelFragment.viewModel.getHostelDetail(listener.hostelFragment.hostelId)
    }
}
