/*
 * Fetches the hostel list from the network service and publishes it to the fragment through
 * LiveData, using loading and error handling from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.functions.Consumer

class ListHostelByTenantViewModel : BaseViewModel() {
    /**
     * Receives each successful result, which the fragment observes.
     */
    var hostels: MutableLiveData<List<Hostel>> = MutableLiveData<List<Hostel>>()

    fun getListHostel(provinceId: String, districtIds: ArrayList<String>?) {
        // If getService() returns null, the chain is skipped, so no request runs and loadingStatus
        // never changes.
        NetworkModule.getService()?.getListHostel(provinceId,districtIds)
            ?.observeOnMain()
            ?.doOnSubscribe(Consumer {
                // Loading turns on at subscribe and off at the first item or an error; postValue
                // lets these updates run off the main thread.
                loadingStatus.postValue(true)
            })
            ?.doOnNext(Consumer {
                loadingStatus.postValue(false)
            })
            ?.doOnError(Consumer {
                loadingStatus.postValue(false)
            })
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun onComplete() {
                }

                override fun success(data: List<Hostel>) {
                    hostels.postValue(data)
                }

                // Status and message go to the base class's resolveError.
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

            })
    }
}
