/*
 * Loads a room's invoice history and its contracts from the network service and exposes them as
 * LiveData for a view to observe. Each public method starts one request, sets the inherited
 * loadingStatus to true on subscribe and back to false on the first response or an error, then
 * hands results to a BaseObserver. Both invoice methods write to the same invoiceMonths, so
 * whichever request finishes last decides what observers see.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class RoomInvoiceViewModel : BaseViewModel() {
    /**
     * Holds only months whose histories list is non-empty, and is replaced wholesale on each
     * successful invoice load.
     */
    var invoiceMonths = MutableLiveData<ArrayList<InvoiceMonth>>()
    /**
     * Updated only when a contract request returns non-null data; otherwise the previous list
     * stays.
     */
    var contracts = MutableLiveData<List<Contract>>()
    /**
     * Same filtering and publishing as getListInvoiceDifferenceMonth; the two differ only in which
     * service endpoint they call.
     */
    fun getListInvoiceSameMonth(hostelId: Int?, roomId: Int?, contractId: Int?, startMonth: String, endMonth: String, type: String) {
        // If the service returns null, the safe-call chain ends here, so no request runs and
        // loadingStatus is never touched.
        NetworkModule.service.getListPayment(hostelId, roomId, contractId, startMonth, endMonth, type)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { response: BaseResponse<List<InvoiceMonth>>? -> loadingStatus.postValue(false) }
                ?.doOnError { e: Throwable? -> loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<InvoiceMonth>>() {
                    override fun success(data: List<InvoiceMonth>?) {
                        // Keep only months that have at least one invoice
                        val months = ArrayList<InvoiceMonth>()
                        // A null body still posts an empty list, which clears any months shown
                        // before. Example: three months where one has empty histories post a list
                        // of two.
                        if (data != null) {
                            for (i in data) {
                                if (!i.histories.isNullOrEmpty()) months.add(i)
                            }
                        }
                        invoiceMonths.postValue(months)
                    }

                    override fun failure(status: Int, message: String?) {
                        // Passes the status and message to the inherited error handling and leaves
                        // invoiceMonths unchanged.
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    fun getListInvoiceDifferenceMonth(hostelId: Int?, roomId: Int?, contractId: Int?, startMonth: String, endMonth: String, type: String) {
        // Calls getListPayment2 with the same arguments getListInvoiceSameMonth passes to
        // getListPayment.
        NetworkModule.service.getListPayment2(hostelId, roomId, contractId, startMonth, endMonth, type)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { response: BaseResponse<List<InvoiceMonth>>? -> loadingStatus.postValue(false) }
                ?.doOnError { e: Throwable? -> loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<InvoiceMonth>>() {
                    override fun success(data: List<InvoiceMonth>?) {
                        // Keep only months that have at least one invoice
                        val months = ArrayList<InvoiceMonth>()
                        if (data != null) {
                            for (i in data) {
                                if (!i.histories.isNullOrEmpty()) months.add(i)
                            }
                        }
                        invoiceMonths.postValue(months)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    fun getListContract(roomId: Int, startDate: String, endDate: String) {
        NetworkModule.service.getListContract(roomId, startDate, endDate)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { response: BaseResponse<List<Contract>>? -> loadingStatus.postValue(false) }
                ?.doOnError { e: Throwable? -> loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Contract>>() {
                    override fun success(data: List<Contract>?) {
                        if (data != null) this@RoomInvoiceViewModel.contracts.postValue(data)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }
}
