/*
 * Fetches tenant invoices grouped by month for a month range and exposes them as LiveData. It
 * shows progress through loadingStatus and drops months that have no histories. Errors from the
 * request go to the shared resolveError handler.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import kotlin.comparisons.compareValues

class ListTenantInvoiceViewModel : BaseViewModel() {
    var invoiceMonths = MutableLiveData<List<InvoiceMonth>>()
    val errorMes = MutableLiveData<String>()

    /**
     * startDate and endDate are forwarded unchanged to the service along with an empty third
     * argument. The result arrives through invoiceMonths, not as a return value.
     */
    fun getListInvoice(startDate: String, endDate: String) {

        NetworkModule.getService()
            .getListTenantInvoice(startDate, endDate, "")
            ?.observeOnMain()
            ?.doOnSubscribe {
                // Progress turns on at subscription and off at the first result or on error.
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(
                object : BaseObserver<List<InvoiceMonth>>() {
                    override fun success(data: List<InvoiceMonth>?) {

                        val listMonth = arrayListOf<InvoiceMonth>()
                        data?.let {
                            for (month in data) {
                                // The check isEmpty() == false skips months whose histories are
                                // null as well as those that are empty.
                                if (month.histories?.isEmpty() == false) {
                                    listMonth.add(month)
                                }
                            }
                        }

                        if (listMonth.size > 1) {
                            // This orders months by comparing the raw time strings as text, not as
                            // dates.
                            listMonth.sortWith(Comparator { o1, o2 -> compareValues(o1.time, o2.time) })

                        }
                        // postValue hands the filtered list to observers on the main thread. It is
                        // an empty list when data is null or when every month was filtered out.
                        invoiceMonths.postValue(listMonth)
                    }

                    // The status and message go to resolveError. invoiceMonths is not updated in
                    // this case, so observers keep the previous list.
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                }
            )
    }
}
