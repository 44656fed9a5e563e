package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.util.Collections
import java.util.Comparator

class ListUnpaidInvoiceViewModel : BaseViewModel() {
    var invoiceGroups: MutableLiveData<List<InvoiceGroup>> = MutableLiveData()

    fun getListInvoice(hostelId: Int?, type: String) {
        // A page size of 10000 at offset 0 asks for everything in one request, so the list has no
        // paging.
        NetworkModule.getService().getListUnpaidPayment(hostelId, "", "", type, 10000, 0)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Invoice>>() {
                    override fun onComplete() {
                    }

                    override fun success(data: List<Invoice>) {
                        groupInvoice(data)
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                })
    }

    // Groups invoices by contract and sorts the groups by the room name of their first invoice
    fun groupInvoice(data: List<Invoice>?) {
        val list: MutableList<InvoiceGroup> = ArrayList()
        // Null or empty input skips grouping and posts an empty list, so the observer still clears
        // the screen.
        if (data?.isNotEmpty() == true) {
            // Invoices with a null contractId fall into one group, keyed as contract 0.
            data.groupByTo(mutableMapOf(), { it?.contractId }).forEach {
                // The cast assumes groupByTo builds ArrayList values, which the standard library
                // does for each new key.
                val group = InvoiceGroup(it.key ?: 0, it.value as ArrayList<Invoice>)
                if (group.listInvoice.isNotEmpty()) {
                    group.contract = group.listInvoice[0].contract
                }
                list.add(group)
            }

            // Groups are ordered by plain string comparison of the first invoice's room name, so
            // it is case-sensitive and "10" sorts before "9".
            Collections.sort(list, object : Comparator<InvoiceGroup> {
                override operator fun compare(o1: InvoiceGroup, o2: InvoiceGroup): Int {
                    var name1 = ""
                    if (o1.listInvoice.isNotEmpty()) {
                        name1 = o1.listInvoice[0].roomName.toString()
                    }

                    var name2 = ""
                    if (o2.listInvoice.isNotEmpty()) {
                        name2 = o2.listInvoice[0].roomName.toString()
                    }
                    return name1.compareTo(name2)
                }
            })
        }
        // postValue is used because the result may arrive off the main thread; only the latest
        // value is delivered if posts overlap.
        invoiceGroups.postValue(list)
    }

}
