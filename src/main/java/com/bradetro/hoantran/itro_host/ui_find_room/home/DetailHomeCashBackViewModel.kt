/*
 * Fetches the cashback details of one hostel from the resident service and publishes them in
 * detailHomeCashBack. loadingStatus is raised on subscribe and lowered on the first emission or an
 * error, and failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.DetailHomeCashBack
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailHomeCashBackViewModel : BaseViewModel() {

    var detailHomeCashBack = MutableLiveData<DetailHomeCashBack>()

    fun getDetailHomeCashBack(hostelId: Int) {
        NetworkModule.getResidentService()?.getDetailHomeCashBack(hostelId, 1)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<DetailHomeCashBack>() {
                override fun success(data: DetailHomeCashBack) {
                    // The value is set directly rather than posted, which relies on observeOnMain
                    // delivering the result on the main thread.
                    detailHomeCashBack.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })

    }



}
