/*
 * Loads the staff list from the network service and publishes it through the staffs LiveData,
 * toggling the inherited loadingStatus around the request and sending failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class FilterReceiptViewModel : BaseViewModel() {

    /**
     * Gets a value only when a request succeeds with a non-null list; a null payload leaves the
     * previous value in place.
     */
    var staffs = MutableLiveData<List<Staff>>()

    fun getListStaff() {
        NetworkModule.getService().getListStaff()?.let {
            it.observeOnMain()
                ?.doOnSubscribe {
                    // Loading turns off on the first emission or on an error, never on completion.
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
            }
                ?.subscribe(object : BaseObserver<List<Staff>>() {
                override fun success(data: List<Staff>?) {
                    data?.let {
                        staffs.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
        }
    }
}
