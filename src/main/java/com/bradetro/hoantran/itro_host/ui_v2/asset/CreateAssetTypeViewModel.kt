/*
 * Sends create and update requests for asset types through the network service and reports the
 * results as LiveData for the fragment. Each request sets loadingStatus to true on subscribe and
 * back to false when a response or an error arrives. A success posts true to createSuccess or
 * updateSuccess, and a failure passes its status and message to the base class's resolveError.
 * Because the chain uses safe calls, a null observable from the service means no request, no
 * loading change and no result.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class CreateAssetTypeViewModel : BaseViewModel() {

    /**
     * Posted only after a successful create, and only ever posted as true.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()

    fun createAssetType(name: String, reference: String) {
        NetworkModule.getService().createAssetType(name,reference)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    // Clearing the flag here and in doOnError hides the progress dialog whether
                    // the call succeeds or fails.
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<Any>() {
                    override fun onComplete() {
                    }

                    // BaseObserver decides success or failure; the response data is not used, only
                    // the fact of success.
                    override fun success(data: Any?) {
                        createSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }
                })
    }

    /**
     * The id goes last, after name and reference, to match the service method's parameter order.
     */
    fun updateAssetType(id: Int?, name: String, reference: String) {
        NetworkModule.getService().updateAssetType(name,reference, id)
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
                ?.subscribe(object : BaseObserver<Any>() {
                    override fun onComplete() {
                    }

                    override fun success(data: Any?) {
                        updateSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }
                })
    }
}
