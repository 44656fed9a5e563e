/*
 * Fetches the collection history for one month and turns it into date groups for the list screen.
 * The payments of the first returned CollectMonth are grouped by dateAction, and each group
 * becomes a ReceiptGroup. The groups are sorted by date string in descending order and posted to
 * receiptGroups. An empty or null response posts an empty list. Errors go through resolveError.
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
import java.util.Collections
import java.util.Comparator

class ListReceiptByMonthViewModel : BaseViewModel() {

    var receiptGroups = MutableLiveData<List<ReceiptGroup>>()

    fun getListReceipt(hostelId: Int?, roomId: Int?, userId: Int?, month: String) {
        // The same month value is passed in both of the last two argument positions of
        // getListCollect.
        NetworkModule.getService().getListCollect(hostelId, roomId, userId, month, month)?.let {
            it.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<List<CollectMonth>>() {
                    override fun success(data: List<CollectMonth>?) {
                        val items = arrayListOf<ReceiptGroup>()
                        if (data != null && data.isNotEmpty()) {
                            // Only the first CollectMonth's histories are read; any further
                            // elements are ignored.
                            data[0]?.histories?.let { payments ->
                                val map = payments.groupBy { it?.dateAction }
                                for ((date, listPayment) in map) {
                                    items.add(ReceiptGroup(date ?: "", listPayment as ArrayList<Payment>))
                                }
                            }

                            // The order is descending by plain string comparison, not by parsed
                            // date. For example, "9" comes before "10" because '9' > '1'. The ""
                            // label sorts last.
                            Collections.sort(items, object : Comparator<ReceiptGroup> {
                                override fun compare(o1: ReceiptGroup, o2: ReceiptGroup): Int {
                                    return o2.date.compareTo(o1.date)
                                }
                            })

                        }

                        // Posting even an empty list lets the fragment stop its spinner and show
                        // the empty view.
                        receiptGroups.postValue(items)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
        }
    }
}
