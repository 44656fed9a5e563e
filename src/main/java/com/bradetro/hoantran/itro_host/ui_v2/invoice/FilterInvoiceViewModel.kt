package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * The invoice filter loads the room's contracts as the create-invoice screen does, and saves the
 * account setting that says whether invoices are shown by the month they belong to (1) or by the
 * month they were made (0).
 */
class FilterInvoiceViewModel : CreateInvoiceViewModel() {

    /** Saved quietly: the screen closes at once, so only a failure is reported. */
    fun saveInvoiceTypeView(differenceMonth: Boolean) {
        NetworkModule.getService().saveInvoiceTypeView(if (differenceMonth) 1 else 0)
            ?.observeOnMain()
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: Any?) {}

                override fun onComplete() {}
            })
    }
}
