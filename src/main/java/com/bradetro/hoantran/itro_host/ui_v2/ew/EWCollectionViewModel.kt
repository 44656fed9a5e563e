/*
 * Fetches one month's EWCollection list from the network service and exposes it to the fragment,
 * alongside the loading flag and error handling inherited from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.EWCollection
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class EWCollectionViewModel: BaseViewModel() {

    var eWCollectionList: MutableLiveData<List<EWCollection>> = MutableLiveData()

    fun getPaymentDetail(month: String) {
        // Every step uses a safe call, so if getPaymentInMonth returns null nothing is subscribed
        // and loadingStatus is never set.
        NetworkModule.getService().getPaymentInMonth(month)
            ?.observeOnMain()
            ?.doOnSubscribe {
                // Turned on at subscription and cleared by either an emission or an error, so the
                // fragment hides its progress dialog in both cases.
                loadingStatus.postValue(true)
            }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object: BaseObserver<List<EWCollection>>() {
                override fun success(paymentDetailList: List<EWCollection>) {
                    // Assigned through value rather than posted, which LiveData accepts only on
                    // the main thread.
                    eWCollectionList.value = paymentDetailList
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
