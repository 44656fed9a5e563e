/*
 * When a review is added in the list screen, reloads the hostel detail through the fragment's view
 * model.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

class ReviewListSuccessListener(private val listener: ReviewListClickListener) :
    ListReviewFragment.OnAddReviewSuccessListener {
    override fun onSuccess() {
        listener.hostelFragment.viewModel.getHostelDetail(listener.hostelFragment.hostelId)
    }
}
