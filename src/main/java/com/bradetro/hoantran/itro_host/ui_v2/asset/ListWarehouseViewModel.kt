/*
 * Loads the warehouse list and deletes warehouses through the network service, publishing the
 * results to LiveData for the screen to observe. Both requests go through observeOnMain. Each sets
 * loadingStatus to true on subscribe and back to false on the first emission or on error. Failures
 * are handed to resolveError from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListWarehouseViewModel : BaseViewModel() {

    /**
     * Posted only when the response data is non-null, so a null body leaves the previous list in
     * place.
     */
    var wareHouses = MutableLiveData<List<WareHouse>>()
    /**
     * Only ever posted as true; a failed delete goes to resolveError instead of posting false.
     */
    var deleteSuccess = MutableLiveData<Boolean>()

    fun getListWareHouse() {
        // Because of the safe calls, a null result from the service skips the whole chain: no
        // loading flag, no callback.
        NetworkModule.getService().getListWareHouse()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true)  }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<WareHouse>>() {
                override fun success(data: List<WareHouse>?) {
                    data?.let { wareHouses.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The id is passed to the service unchecked, including null.
     */
    fun deleteWarehouse(id: Int?) {
        NetworkModule.getService().deleteWareHouse(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true)  }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
