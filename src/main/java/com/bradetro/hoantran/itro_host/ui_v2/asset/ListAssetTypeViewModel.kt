/*
 * Loads the list of asset types and deletes single asset types through the network service,
 * publishing results to LiveData that a screen observes. Each request raises loadingStatus when
 * subscribed and clears it on the first emitted value or on an error. Failures are handed to
 * resolveError from the base view model. The two requests share only the loading flag, so they can
 * be called in any order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListAssetTypeViewModel : BaseViewModel() {
    var assetTypes = MutableLiveData<List<AssetType>>()
    var deleteSuccess = MutableLiveData<Boolean>()
    fun getListAssetType() {
        // Because every step uses ?., a null observable from the service skips the whole chain: no
        // loading flag is set and no request is made.
        NetworkModule.getService().getListAssetType()?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<AssetType>>() {
                override fun success(data: List<AssetType>?) {
                    // A null payload leaves assetTypes unchanged, so observers keep the previous
                    // list.
                    data?.let {
                        assetTypes.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The id is passed on as is, even when null; deleteSuccess only ever receives true, and a
     * failed delete surfaces through resolveError instead.
     */
    fun deleteAssetType(id: Int?) {
        NetworkModule.getService().deleteAssetType(id = id)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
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
