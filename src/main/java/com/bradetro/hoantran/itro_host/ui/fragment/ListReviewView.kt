/*
 * Callbacks the review-list presenter uses to hand list and hostel-detail results back to the
 * screen.
 */
package com.bradetro.hoantran.itro_host.ui.fragment

import com.bradetro.hoantran.itro_host.base.BaseView
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.presenter.ListReviewPresenter

interface ListReviewView : BaseView<ListReviewPresenter>{
    fun onGetListReview()
    fun onGetHostel(data: HostelDetail?)

}
