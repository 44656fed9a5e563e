/*
 * Fetches the payment history of a room and invoice from the network service and publishes it as
 * LiveData for the fragment. It also switches the inherited loadingStatus on and off around the
 * request and routes failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.PaymentHistory
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListPaymentHistoryViewModel: BaseViewModel() {
    /**
     * Only non-null successful results are posted, so a null body leaves the previous list
     * showing.
     */
    var transactions = MutableLiveData<List<PaymentHistory>>()

    fun getListTransaction(roomId: Int,
                           invoiceId: Int) {
        // If the service returns null, the safe calls skip subscribing and loadingStatus never
        // changes. Otherwise loading turns on at subscription and off on the first emitted item or
        // on an error.
        NetworkModule.getService()
                .getListPaymentHistory(roomId, invoiceId)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<PaymentHistory>>() {
                    // Passes the status and message to the base class's resolveError, which is
                    // what the fragment's errorSignal observer reacts to.
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun success(data: List<PaymentHistory>?) {
                        data?.let {
                            transactions.postValue(it)
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }
}
