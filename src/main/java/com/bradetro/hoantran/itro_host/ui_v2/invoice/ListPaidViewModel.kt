/*
 * Loads a room's paid-payment history and turns it into date-keyed receipt groups for
 * ListPaidFragment. getListMoneyPaid calls the payments service and raises loadingStatus while the
 * request runs. On success it splits each month's histories by dateAction into ReceiptGroup items
 * and sorts them by date key, highest first. The result goes out through receiptGroups, and
 * failures go to resolveError from the base view model.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.CollectMonth
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListPaidViewModel : BaseViewModel() {

    /**
     * Each successful response replaces it with a whole new list, which may be empty. The fragment
     * observes it to fill its adapter.
     */
    var receiptGroups = MutableLiveData<List<ReceiptGroup>>()

    fun getListMoneyPaid(
        idRoom: Int
    ) {
        NetworkModule.getService().getMoneyPaid(idRoom, "", "")
            ?.observeOnMain()
            ?.doOnSubscribe {
                // loadingStatus is set true on subscribe and set back to false on the first item
                // or on an error, so the progress indicator spans the request.
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(rs: Any?) {
                    success(rs as List<CollectMonth>?)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                fun success(result: List<CollectMonth>?) {
                    val list = arrayListOf<ReceiptGroup>()
                    if (!result.isNullOrEmpty()) {
                        // Group each month's payments by action date
                        for (collectMonth in result) {
                            if (collectMonth.histories != null) {
                                // Insertion-ordered, so groups within a month keep the order in
                                // which their dates first appear. A fresh map per month means the
                                // same date in two months gives two separate groups.
                                val map =
                                    linkedMapOf<String?, ArrayList<Payment>>()
                                // Null payments add nothing. A payment with a null dateAction is
                                // filed under the key null, which the loop below turns into an
                                // empty-string date.
                                collectMonth.histories?.forEach { payment ->
                                    map.getOrPut(payment?.dateAction, { arrayListOf() })
                                        .add(payment ?: return@forEach)
                                }
                                for (mutableEntry in map) {
                                    list.add(
                                        ReceiptGroup(
                                            mutableEntry.key ?: "",
                                            mutableEntry.value
                                        )
                                    )
                                }
                            }
                        }
                        // Descending string comparison, not numeric or calendar order: a key "9"
                        // sorts before "10" because '9' is greater than '1'.
                        list.sortWith(Comparator { o1, o2 ->
                            return@Comparator o2.date.compareTo(o1.date)
                        })
                    }
                    // Posted even for a null or empty response, so the fragment shows its empty
                    // view instead of stale groups.
                    receiptGroups.postValue(list)
                }

                override fun onComplete() {}
            })
    }

}
