/*
 * Loads one month of spends, filtered by hostel, room and user ids that may each be null, and
 * turns the response into date-headed groups. The Rx chain toggles loadingStatus the same way the
 * other view models in this package do. On success, the spends of the first SpendMonth are grouped
 * by dateAction, sorted and posted to paymentGroups.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.PaymentGroup
import com.bradetro.hoantran.itro_host.model.SpendMonth
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class ListPaymentViewModel : BaseViewModel() {
    var paymentGroups = MutableLiveData<List<PaymentGroup>>()

    fun getListSpend(hostelId: Int?, roomId: Int?, userId: Int?, month: String) {
        // The same month string is passed as both the fourth and fifth arguments.
        val api = NetworkModule.getService().getListSpend(hostelId, roomId, userId, month, month)
        api?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<SpendMonth>>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: List<SpendMonth>?) {
                    val list = mutableListOf<PaymentGroup>()
                    // A null or empty response skips grouping and posts an empty list, which
                    // clears any groups shown before.
                    if (!data.isNullOrEmpty()) {
                        // Only the first SpendMonth is read; groupBy keeps dates in first-seen
                        // order, and spends with a null dateAction form a group of their own.
                        val spends = data[0].spends?.groupBy { it?.dateAction }
                        spends?.forEach {
                            // A null date key becomes an empty-string header.
                            list.add(PaymentGroup(it.key ?: "", it.value as ArrayList<Payment>))
                        }
                        // The arguments are swapped, so groups come out in descending string
                        // order, e.g. "b" before "a"; the empty-string group sorts last.
                        Collections.sort(list, object: Comparator<PaymentGroup> {
                            override fun compare(o1: PaymentGroup, o2: PaymentGroup): Int {
                                return o2.date.compareTo(o1.date)
                            }
                        })
                    }

                    paymentGroups.postValue(list)
                }

                override fun onComplete() {}
            })
    }



}
