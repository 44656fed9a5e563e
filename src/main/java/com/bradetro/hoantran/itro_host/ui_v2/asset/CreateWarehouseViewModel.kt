/*
 * Creates or renames a warehouse over the network service and reports the result through LiveData.
 * Both public calls go through send, which raises the loading flag while the request runs and, on
 * success, posts true to the LiveData it was handed, so a screen watches createSuccess or
 * updateSuccess to learn which call finished. Errors are handed to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.Observable

/**
 * Creates or renames a warehouse for CreateWarehouseFragment; each success posts true on its own
 * LiveData.
 */
class CreateWarehouseViewModel : BaseViewModel() {

    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()

    fun createWareHouse(name: String) {
        send(NetworkModule.getService().createWarehouse(name), createSuccess)
    }

    fun updateWareHouse(id: Int, name: String) {
        send(NetworkModule.getService().updateWareHouse(name, id), updateSuccess)
    }

    /**
     * A null request does nothing, not even the loading flag. loadingStatus goes back to false on
     * the first response or on an error.
     */
    private fun send(request: Observable<BaseResponse<Any>>?, success: MutableLiveData<Boolean>) {
        request?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    success.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
