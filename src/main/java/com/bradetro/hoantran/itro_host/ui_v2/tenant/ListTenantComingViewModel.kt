/*
 * Fetches the reserve list and deletes reserves through the network service, reporting results
 * through LiveData. Each request raises loadingStatus on subscribe and lowers it on the first
 * emission or on error. Failures go to resolveError, and a successful delete only signals
 * deleteSuccess, leaving the reload to the observer.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.ReserveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListTenantComingViewModel: BaseViewModel() {
    /**
     * Only non-null server lists are posted, so a null result keeps the previous list in place.
     */
    var listReserveData: MutableLiveData<List<ReserveData>> = MutableLiveData()
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getListReserve() {
        // All three filters are passed as null.
        NetworkModule.getService().getListReserve(null
            , null
            , null
        )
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
            ?.subscribe(object : BaseObserver<List<ReserveData>>() {
                override fun success(data: List<ReserveData>?) {
                    data?.let { listReserveData.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    // Error status and message are handed to the shared BaseViewModel handling.
                    this@ListTenantComingViewModel.resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The id and deposit amount go to the server unchanged.
     */
    fun delReserve(id: Int, deposit: Long) {
        NetworkModule.getService().delReserve(id, deposit)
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
            ?.subscribe(object: BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // The response body is ignored; true is posted on each success, so the
                    // fragment reacts to every delete.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    this@ListTenantComingViewModel.resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
