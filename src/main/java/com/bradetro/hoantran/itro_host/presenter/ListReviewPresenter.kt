/*
 * Presenter contract for paging a hostel's reviews, loading its detail and exposing the
 * accumulated reviews.
 */
package com.bradetro.hoantran.itro_host.presenter

import com.bradetro.hoantran.itro_host.base.BasePresenter
import com.bradetro.hoantran.itro_host.model.Review

import java.util.ArrayList

interface ListReviewPresenter : BasePresenter {
  fun getListReview(hostelId: Int?, isRefresh: Boolean)
  fun getHostelDetail(id: Int)
  fun getReviews(): ArrayList<Review>
}
