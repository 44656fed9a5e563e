/*
 * Backs the asset-creation screen: each public method sends one request through NetworkModule's
 * service and turns the reply into LiveData that the screen observes. All three requests share the
 * loadingStatus flag from BaseViewModel. The flag is set true when a request is subscribed and
 * false on an emission or an error. Failures go to resolveError. The methods do not depend on each
 * other and can be called in any order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class CreateAssetViewModel : BaseViewModel() {

    /**
     * Posted true once the create request reports success. This class never posts false to it.
     */
    var createSuccess = MutableLiveData<Boolean>()
    /**
     * Holds the latest list fetched by getListWareHouse, and assetTypes holds the list from
     * getListAssetType. A success that carries null data leaves the old value in place.
     */
    var wareHouses = MutableLiveData<List<WareHouse>>()
    var assetTypes = MutableLiveData<List<AssetType>>()

    fun createAsset(wareHouseId: Int?, itemTypeId: Int?, reference: String?, price: Long?, status: String?) {
        // A null reference or status is sent as an empty string, while the ids and price pass
        // through as null. Every step is chained with ?., so if the service returns no observable,
        // nothing is sent and loadingStatus is not touched.
        NetworkModule.getService().createAsset("", reference ?: "", wareHouseId, itemTypeId, price, status ?: "")
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                // Cleared both here and on error, so the loading indicator is turned off after
                // either outcome.
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // The reply body is ignored, so any successful reply counts as a created
                    // asset.
                    createSuccess.postValue(true)
                }

                override fun failure(code: Int, msg: String?) {
                    // The code and message go to BaseViewModel's resolveError, the same path the
                    // other two requests use.
                    resolveError(code, msg)
                }

                override fun onComplete() {}
            })
    }

    fun getListWareHouse() {
        NetworkModule.getService().getListWareHouse()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<WareHouse>>() {
                override fun success(data: List<WareHouse>?) {
                    // A null list is dropped rather than posted, so observers of wareHouses never
                    // receive null from this call.
                    data?.let {
                        wareHouses.postValue(it)
                    }
                }

                override fun failure(code: Int, msg: String?) {
                    resolveError(code, msg)
                }

                override fun onComplete() {}
            })
    }

    fun getListAssetType() {
        NetworkModule.getService().getListAssetType()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<AssetType>>() {
                override fun success(data: List<AssetType>?) {
                    data?.let {
                        assetTypes.postValue(it)
                    }
                }

                override fun failure(code: Int, msg: String?) {
                    resolveError(code, msg)
                }

                override fun onComplete() {}
            })
    }
}
