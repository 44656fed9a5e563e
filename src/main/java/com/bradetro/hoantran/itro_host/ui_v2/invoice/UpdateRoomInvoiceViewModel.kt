/*
 * Asks the server to compute a room charge for a bill from a date range, a price and a discount,
 * and to save those values on the bill. Both calls follow the same loading pattern: loadingStatus
 * is posted true on subscribe, then false on the first item or on error. calculateRoomMoney posts
 * only non-null results to money. updateRoomBill posts true to updateSuccess whatever the payload.
 * Failures go to BaseViewModel's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class UpdateRoomInvoiceViewModel : BaseViewModel() {
    var money = MutableLiveData<Long>()
    var updateSuccess = MutableLiveData<Boolean>()

    /**
     * The dates, price and discount are passed through unchanged; nothing here parses or checks
     * them.
     */
    fun calculateRoomMoney(billId: Int, startDate: String, endDate: String, price: Long, discount: Long) {
        NetworkModule.getService().calculateRoomMoney(billId, startDate, endDate, price, discount)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Long>() {
                override fun success(data: Long?) {
                    // A null result is skipped, so observers of money keep their previous value.
                    data?.let {
                        money.postValue(it)
                    }
                }

                // The failure status and message are passed unchanged to BaseViewModel's
                // resolveError.
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Unlike calculateRoomMoney, the dates may be null here and are forwarded as null.
     */
    fun updateRoomBill(billId: Int, startDate: String?, endDate: String?, price: Long, discount: Long) {
        NetworkModule.getService().updateRoomBill(billId, startDate, endDate, price, discount)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                // Only the fact of success is signaled; the response body is discarded.
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

}
