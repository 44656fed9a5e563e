/*
 * Pages through a hostel's reviews by offset and limit and accumulates them in one list, which the
 * view reads back through getReviews after onGetListReview. The offset, isLoadMore and arrayList
 * fields persist across calls. A refresh therefore resets paging before it requests.
 */
package com.bradetro.hoantran.itro_host.presenter.impl

import com.bradetro.hoantran.itro_host.base.BasePresenterImpl
import com.bradetro.hoantran.itro_host.model.Review
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.presenter.ListReviewPresenter
import com.bradetro.hoantran.itro_host.ui.fragment.ListReviewView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class ListReviewPresenterImpl(view: ListReviewView?) : BasePresenterImpl<ListReviewView>(view),
    ListReviewPresenter {
  /**
   * Count of reviews received so far, sent as the next request's offset.
   */
  var offset: Int = 0
  var limit: Int = 20
  var isLoadMore: Boolean = true
  var arrayList: ArrayList<Review> = ArrayList()

  override fun getListReview(hostelId: Int?, isRefresh: Boolean) {
    if (isRefresh) {
      isLoadMore = true
      offset = 0
    }
    // After a short page has been seen, non-refresh calls return here without making a request.
    if (isLoadMore.not()) {
      return
    }
    NetworkModule.getService()?.getListHostelReview(hostelId, limit, offset)
        ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ response ->
          val list = response?.data
          // A page shorter than the limit means there is nothing more to load
          if (list?.size ?: 0 < limit) {
            isLoadMore = false
          }
          // With limit 20, pages of 20 and then 7 move offset from 0 to 20 to 27, and the 7-item
          // page stops further loading.
          offset += list?.size ?: 0
          // Clearing when the first page arrives, and not before the request, keeps the old
          // reviews in place until the new ones replace them.
          if (isRefresh) {
            arrayList.clear()
          }
          if (null != list) {
            arrayList.addAll(list)
          }
          view.onGetListReview()
        }, {

        })
  }

  override fun getHostelDetail(id: Int) {
    NetworkModule.getService()
        .getDetailHostel(id)?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ response ->
          val detailHostel = response?.data
          view.onGetHostel(detailHostel)
        }, {

        })
  }

  override fun getReviews(): ArrayList<Review> {
    return arrayList
  }
}
