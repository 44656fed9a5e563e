/*
 * Fetches the customer debt report as a single string and publishes it through LiveData, together
 * with the inherited loading flag. The request starts as soon as the view model is constructed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class CustomerDebtViewModel : BaseViewModel() {

    lateinit var customerDebt: MutableLiveData<String>

    init {
        loadCustomerDebt()
        customerDebt = MutableLiveData<String>()
    }

    /**
     * Each call sends a new request. Because every step is a safe call, a null observable from the
     * service skips the request and leaves loadingStatus untouched.
     */
    fun loadCustomerDebt() {
        NetworkModule.service.getCustomerDebt()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<String>() {
                override fun success(data: String?) {
                    // The value is set synchronously rather than posted, which LiveData allows
                    // only on the main thread. A null body is passed through as is.
                    customerDebt.value = data
                }

                override fun failure(errorCode: Int, errorMessage: String?) {
                    resolveError(errorCode, errorMessage)
                }

                override fun onComplete() {}
            })
    }
}
