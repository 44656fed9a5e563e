/*
 * Deletes one payment record by id through NetworkModule's service, showing loadingStatus while
 * the request runs and posting true to deleteSuccess once it succeeds; failures go to resolveError
 * from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailPaymentViewModel : BaseViewModel() {
    var deleteSuccess = MutableLiveData<Boolean>()
    fun deletePayment(id: Int) {
        NetworkModule.getService().deleteCollectSpend(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                     deleteSuccess.postValue(true)
                }

                // Here the message is nullable, unlike the String message in
                // CreatePaymentViewModel's observers, and it is passed on as is.
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
