/*
 * Loads the spend-type and collect-type lists for a filter and publishes each one to its own
 * LiveData. Neither load runs until a caller invokes it, and the two are independent of each
 * other. Both share the inherited loadingStatus flag, so if both are running, whichever finishes
 * first hides the loader while the other may still be pending. Failures from either go to
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class FilterBSViewModel : BaseViewModel() {

    /**
     * Filled with postValue, so updates reach observers later on the main thread. A failed or null
     * response leaves the previous list in place.
     */
    var spendTypes = MutableLiveData<List<SpendType>>()
    var collectTypes = MutableLiveData<List<CollectType>>()

    fun getListSpendType() {

        // The loader turns on at subscription and off at the first emission or an error.
        // onComplete does nothing, so a stream that completes without emitting leaves the loader
        // showing.
        NetworkModule.service.getListSpendType()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<SpendType>?>() {
                override fun success(data: List<SpendType>?) {
                    data?.let {
                        spendTypes.postValue(it)
                    }
                }

                override fun failure(errorCode: Int, errorMessage: String?) {
                    resolveError(errorCode, errorMessage)
                }

                override fun onComplete() {}
            })
    }

    fun getListCollectType() {

        NetworkModule.service.getListCollectType()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<CollectType>?>() {
                override fun success(data: List<CollectType>?) {
                    // A null list is ignored rather than posted, so observers of collectTypes
                    // never receive null from this request.
                    data?.let {
                        collectTypes.postValue(it)
                    }
                }

                override fun failure(errorCode: Int, errorMessage: String) {
                    resolveError(errorCode, errorMessage)
                }

                override fun onComplete() {}
            })
    }
}
