/*
 * Loads the tenants of one room into the tenants LiveData as an Rx request observed on the main
 * thread. loadingStatus is raised on subscribe and lowered on the first result or on an error, and
 * failures go to the base model's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListTenantRoomViewModel : BaseViewModel() {
    var tenants = MutableLiveData<List<Renter>>()

    fun getListRenter(roomId: Int) {
        NetworkModule.getService().getListRenter(roomId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Renter>>() {
                override fun success(data: List<Renter>?) {
                    // A null body is shown as an empty room.
                    tenants.postValue(data ?: listOf())
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                // Completion needs nothing here, because doOnNext has already lowered
                // loadingStatus.
                override fun onComplete() {}
            })
    }
}
