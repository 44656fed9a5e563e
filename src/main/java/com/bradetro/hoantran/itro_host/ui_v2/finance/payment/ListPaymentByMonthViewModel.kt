/*
 * Loads spends for one month and publishes them as PaymentGroup lists, one per date. getListSpend
 * passes the month to the service call, keeps only the first SpendMonth of the response, groups
 * its spends by dateAction, sorts the groups newest first, then posts them to paymentGroups.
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

class ListPaymentByMonthViewModel : BaseViewModel(){
    var paymentGroups = MutableLiveData<List<PaymentGroup>>()

    fun getListSpend(hostelId: Int?, roomId: Int?, userId: Int?, month: String) {
        // The month is passed twice, filling both date arguments of the service call.
        NetworkModule.getService().getListSpend(hostelId, roomId, userId, month, month)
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
                override fun success(data: Any?) {
                    // A null or empty response still posts this empty list, so observers always
                    // get a value.
                    val paymentGroups = arrayListOf<PaymentGroup>()
                    val spendMonths = data as List<SpendMonth>?
                    if (!spendMonths.isNullOrEmpty()) {
                        // Only the first SpendMonth is read; groupBy keeps first-seen key order,
                        // and a null dateAction becomes the key "". For example, spends dated A,
                        // B, A give two groups, with two payments under A.
                        spendMonths[0].spends?.groupBy { payment ->
                            payment?.dateAction
                        }?.forEach { entry ->
                            paymentGroups.add(PaymentGroup(entry.key ?: "", entry.value as ArrayList<Payment>))
                        }

                        // newest date first
                        Collections.sort(paymentGroups, Comparator<PaymentGroup> { o1, o2 -> o2.date.compareTo(o1.date) })
                    }
                    // The qualified this is needed because the local paymentGroups list shadows
                    // the property.
                    this@ListPaymentByMonthViewModel.paymentGroups.postValue(paymentGroups)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}

            })
    }
}
