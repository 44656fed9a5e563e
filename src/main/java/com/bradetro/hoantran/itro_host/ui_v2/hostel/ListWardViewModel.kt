/*
 * Requests the cash-back wards of one district from the resident service and publishes the result
 * in wardList. It raises the inherited loadingStatus when the request subscribes and lowers it on
 * a result or an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.WardCashBack
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListWardViewModel : BaseViewModel() {

    /**
     * Holds the latest successful list and keeps it between requests, so new observers receive it
     * immediately.
     */
    val wardList = MutableLiveData<List<WardCashBack>>()

    fun getListWard(districtId: String){
        // If wardCashBack returns null, the safe-call chain stops here, so no request runs and
        // loadingStatus is left unchanged.
        NetworkModule.getResidentService().wardCashBack(districtId)?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<List<WardCashBack>?>(){
                    override fun success(data: List<WardCashBack>?) {
                        // Assigned with value rather than postValue, which relies on observeOnMain
                        // delivering on the main thread; a null result is not passed on.
                        data?.let { wardList.value = it }
                    }

                    override fun failure(status: Int, message: String) {
                        // Status and message go to resolveError from BaseViewModel, and wardList
                        // keeps its previous value.
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }
                })
    }
}
