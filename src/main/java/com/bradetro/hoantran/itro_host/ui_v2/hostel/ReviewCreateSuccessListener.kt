/*
 * After a review is added from the rating dialog, hides the rating card on the hostel fragment's
 * view and reloads the hostel detail so its ratings include the new review.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import androidx.cardview.widget.CardView
import com.bradetro.hoantran.itro_host.R

class ReviewCreateSuccessListener(private val listener: RatingChangeListener) :
    CreateReviewFragment.OnAddReviewSuccessListener {
    override fun onSuccess() {
        listener.hostelFragment.requireView()
            .findViewById<CardView>(R.id.view_rating).visibility =
            View.GONE
        listener.hostelFragment.viewModel.getHostelDetail(listener.hostelFragment.hostelId)
    }
}
