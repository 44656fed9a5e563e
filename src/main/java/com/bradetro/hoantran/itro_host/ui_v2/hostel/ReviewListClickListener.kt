/*
 * Opens the review list over the activity content with the hostel's average rating, rating count
 * and rated flag, and reloads the detail when a review is added there.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.util.switchFragment

class ReviewListClickListener(val hostelFragment: HostelFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // These values come from the loaded detail, so the click does nothing before it loads.
        if(hostelFragment.hostel != null) {
            val reviewFragment = ListReviewFragment.newInstance(
                hostelFragment.hostelId, hostelFragment.hostel?.avgRatings,
                hostelFragment.hostel?.numberRatings, hostelFragment.hostel?.isRated
            )
            reviewFragment.onAddReviewSuccessListener = ReviewListSuccessListener(this)
            hostelFragment.switchFragment(reviewFragment, android.R.id.content)
        }
    }
}
