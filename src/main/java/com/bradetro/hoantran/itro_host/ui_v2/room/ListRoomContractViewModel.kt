/*
 * Loads the contracts of one room between two dates from the network service and exposes them as
 * LiveData, raising the inherited loading flag around the request and passing failures to
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListRoomContractViewModel : BaseViewModel() {

    var contracts = MutableLiveData<List<Contract>>()

    fun getListContract(roomId: Int, startDate: String, endDate: String) {
        // The loading flag goes true on subscribe and false on the first emitted item or on an
        // error.
        NetworkModule.getService()
            .getListContract(roomId, startDate, endDate)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Contract>>() {
                override fun success(data: List<Contract>?) {
                    // A null payload leaves contracts at its previous value.
                    data?.let {
                        contracts.postValue(it)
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
