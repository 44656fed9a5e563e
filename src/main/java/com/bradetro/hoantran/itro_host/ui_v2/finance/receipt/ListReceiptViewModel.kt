/*
 * Loads the collect records for one month and regroups them by date for display. getListReceipt
 * sends the optional hostel, room and user filters, with the same month string in two argument
 * slots. It toggles loadingStatus around the request and posts the grouped result to
 * receiptGroups. Only the first CollectMonth in the response is read.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.CollectMonth
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.util.ArrayList

class ListReceiptViewModel: BaseViewModel() {
    var receiptGroups = MutableLiveData<List<ReceiptGroup>>()

    fun getListReceipt(hostelId: Int?, roomId: Int?, userId: Int?, month: String) {
        NetworkModule.getService().getListCollect(hostelId, roomId, userId, month, month)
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
            ?.subscribe(object : BaseObserver<List<CollectMonth?>?>() {
                override fun success(data: List<CollectMonth?>?) {
                    val result = ArrayList<ReceiptGroup>()
                    // Null or empty data still posts an empty list, which clears whatever was
                    // shown before.
                    if (data != null && data.isNotEmpty()) {
                        val collectMonth = data[0]
                        // groupBy keeps the order in which keys are first seen; for example,
                        // dateAction values X, Y, X give two groups, with X holding two payments.
                        val map = collectMonth?.histories?.groupBy { it?.dateAction }
                        if (map != null) {
                            for (mutableEntry in map) {
                                // Histories without a dateAction are grouped under an empty-string
                                // date.
                                result.add(ReceiptGroup(mutableEntry.key ?: "", mutableEntry.value as ArrayList<Payment>))
                            }
                        }

                        // Groups are ordered by their date, newest first, so the input order from
                        // groupBy does not matter.
                        result.sortByDescending { it.date }
                    }
                    receiptGroups.postValue(result)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
