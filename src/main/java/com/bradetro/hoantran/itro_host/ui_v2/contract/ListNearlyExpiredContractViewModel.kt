/*
 * Fetches nearly expired contracts for an optional hostel and publishes each non-null response
 * through contracts. loadingStatus is set when the request subscribes and cleared on the first
 * result or on an error. Failures are passed to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListNearlyExpiredContractViewModel : BaseViewModel() {

    /**
     * A null response leaves the previous list in place. An empty list is still posted and
     * replaces what observers hold.
     */
    lateinit var contracts: MutableLiveData<List<Contract>>

    init {
        contracts = MutableLiveData()
    }

    fun getListContract(hostelId: Int?) {
        NetworkModule.getService()
            .getListContractExpired(hostelId, "30")
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Contract>>() {
                override fun success(data: List<Contract>?) {
                    if (data != null) {
                        contracts.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

}
