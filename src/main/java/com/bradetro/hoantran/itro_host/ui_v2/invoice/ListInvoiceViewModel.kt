/*
 * Loads a hostel's invoices and starts bulk sends, exposing the results as LiveData. Each request
 * method follows the same chain: call the service from NetworkModule, switch to the main thread,
 * set loadingStatus to true on subscribe, clear it on the first emission or on error, then pass
 * the result to a BaseObserver. Both list loaders feed groupInvoice, which rebuilds invoiceGroups
 * and totalInvoices. The send and fetch-all calls only raise a boolean flag, and most failure
 * handlers pass status and message to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.util.ArrayList

class ListInvoiceViewModel : BaseViewModel() {

    var invoiceGroups = MutableLiveData<List<InvoiceGroup>>()
    /**
     * Written with value rather than postValue, so groupInvoice has to run on the main thread when
     * it sets this.
     */
    var totalInvoices = MutableLiveData<Int>()
    var isSendZalo = MutableLiveData<Boolean>()
    var isSendMessage = MutableLiveData<Boolean>()
    var success = MutableLiveData<Boolean>()
    /**
     * The same month string is passed for both of the two date arguments of getListPayment.
     */
    fun getListInvoiceSameMonth(hostelId: Int?, roomId: Int?, contractId: Int?, month: String, type: String?) {
        NetworkModule.getService()
            .getListPayment(hostelId, roomId, contractId, month, month, type)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<InvoiceMonth>>() {
                override fun success(data: List<InvoiceMonth>) {
                    groupInvoice(data)
                }

                override fun failure(status: Int, message: String?) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same chain as getListInvoiceSameMonth, but it calls getListPayment2, takes a non-null type
     * and routes failures to resolveError.
     */
    fun getListInvoiceDifferenceMonth(
        hostelId: Int?,
        roomId: Int?,
        contractId: Int?,
        month: String,
        type: String
    ) {
        NetworkModule.getService()
            .getListPayment2(hostelId, roomId, contractId, month, month, type)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<InvoiceMonth>>() {
                override fun success(data: List<InvoiceMonth>) {
                    groupInvoice(data)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    // Groups the first month's invoices by contract, ordered by the room name of each group's first invoice.
    fun groupInvoice(data: List<InvoiceMonth>?) {
        val list: MutableList<InvoiceGroup> = ArrayList()
        if (!data.isNullOrEmpty()) {
            // Only the first InvoiceMonth is read, and the histories of any later months are
            // ignored.
            val histories = data[0].histories
            // If histories is null, the count becomes null and no groups are built.
            totalInvoices.value = histories?.size
            // linkedMapOf keeps groups in order of first appearance, and invoices with a null
            // contractId share one group, so ids 5, 3, 5 give groups 5 with two invoices and 3
            // with one.
            histories?.groupByTo(linkedMapOf(), { it?.contractId })
                ?.forEach { (k, v) ->
                    val invoiceGroup = InvoiceGroup(k ?: 0, v as ArrayList<Invoice>)
                    if (invoiceGroup.listInvoice.isNotEmpty()) {
                        // The group's contract is taken from its first invoice.
                        invoiceGroup.contract = invoiceGroup.listInvoice[0].contract
                    }
                    list.add(invoiceGroup)
                }
            // Room names are compared as strings, so "10" sorts before "9", and a null roomName
            // becomes "null" through toString.
            list.sortWith { o1, o2 ->
                (if (o1.listInvoice.isNotEmpty()) o1.listInvoice[0].roomName.toString() else "")
                    .compareTo(if (o2.listInvoice.isNotEmpty()) o2.listInvoice[0].roomName.toString() else "")
            }
        }
        // Posted even when data is null or empty, so observers then receive an empty list that
        // replaces the previous groups.
        invoiceGroups.postValue(list)
    }

    fun sendInvoiceUnpaidToZalo(hostelId: Int?) {
        NetworkModule.getService()
            .sendInvoiceUnpaidToZalo(hostelId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Only reports success, and the response body is not read.
                    isSendZalo.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same pattern as the Zalo send, but success raises isSendMessage instead.
     */
    fun sendAllUnpair(hostelId: Int?) {
        NetworkModule.getService()
            .sendAllUnpair(hostelId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    isSendMessage.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun getInvoiceAll(hostelId: Int?, date: String) {
        NetworkModule.getService()
            .getInvoiceAll(hostelId, date)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Set directly with value, unlike the other flags, which depends on
                    // observeOnMain delivering the callback on the main thread.
                    success.value = true
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

}
