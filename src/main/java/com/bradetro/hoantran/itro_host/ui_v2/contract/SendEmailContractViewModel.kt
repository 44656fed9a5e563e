/*
 * Loads the renters attached to one contract and publishes them through the tenants LiveData for
 * the screen to observe. The request runs through the shared NetworkModule service, with results
 * delivered on the main thread. It sets loadingStatus to true when the subscription starts and
 * back to false on the first result or on an error. Failures go to resolveError from BaseViewModel
 * instead of touching tenants.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SendEmailContractViewModel : BaseViewModel() {

    /**
     * Holds the last list received; postValue means observers get the newest value even if several
     * requests finish close together.
     */
    var tenants: MutableLiveData<List<Renter>> = MutableLiveData()

    fun getListTenant(contractId: Int) {
        this.apply {
            // If getService or the call returns null, every later step is skipped by the safe
            // calls, so neither loadingStatus nor tenants changes.
            NetworkModule.getService().getListRenterByContract(contractId)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Renter>>() {
                    override fun success(data: List<Renter>) {
                        tenants.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        this.apply { resolveError(status, message) }
                    }

                    override fun onComplete() {
                    }

                })
        }
    }


}
