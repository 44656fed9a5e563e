/*
 * Requests the referred users on the RxJava io scheduler and passes the response's data to the
 * view on the Android main thread. Nothing is kept here, so each call makes a fresh request.
 */
package com.bradetro.hoantran.itro_host.presenter.impl

import com.bradetro.hoantran.itro_host.base.BasePresenterImpl
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.presenter.ListUserReferedPresenter
import com.bradetro.hoantran.itro_host.ui.fragment.ListUserReferedView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ListUserReferedPresenterImpl(view: ListUserReferedView?) : BasePresenterImpl<ListUserReferedView>(view),
    ListUserReferedPresenter {

    override fun getListUserReferred() {
        NetworkModule.getService()?.getListUserReferred()
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                view.onGetUserRefered(response?.data)
            }, {

            })
    }


}
