/*
 * Fetches one hostel's detail over the network and hands it to the view. The request runs on the
 * RxJava io scheduler and the result is observed on the Android main thread, so the view can
 * update UI directly.
 */
package com.bradetro.hoantran.itro_host.presenter.impl

import com.bradetro.hoantran.itro_host.base.BasePresenterImpl
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.presenter.HostelDetailPresenter
import com.bradetro.hoantran.itro_host.ui.activity.HostelDetailView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HostelDetailPresenterImpl(view: HostelDetailView?) : BasePresenterImpl<HostelDetailView>(view),
  HostelDetailPresenter {

  override fun callApiGetHostelDetail(id: Int) {
    NetworkModule.getService()
      .getDetailHostel(id)?.subscribeOn(Schedulers.io())
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.subscribe({ response ->
        val detailHostel = response?.data
        // The data is forwarded as is, so the view receives null when the response or its data is
        // null.
        view.onGetHostel(detailHostel)
      }, {

      })
  }
}
