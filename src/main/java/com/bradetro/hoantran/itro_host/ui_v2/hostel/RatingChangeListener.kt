/*
 * Whenever the rating bar changes, opens a review dialog for the hostel id and chosen rating as a
 * child of the hostel fragment, with a success callback attached.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.widget.RatingBar

class RatingChangeListener(val hostelFragment: HostelFragment) : RatingBar.OnRatingBarChangeListener {
    /**
     * Runs on every change, whatever fromUser is.
     */
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        val reviewFragment = CreateReviewFragment.newInstance(hostelFragment.hostelId, rating)
        reviewFragment.onAddReviewSuccessListener = ReviewCreateSuccessListener(this)
        reviewFragment.show(hostelFragment.childFragmentManager, null)
    }
}
