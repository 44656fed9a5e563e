package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Contracts of the room chosen in the invoice filter, and the account setting that says whether
 * invoices are shown by the month they belong to (1) or by the month they were made (0).
 */
class FilterInvoiceViewModel : BaseViewModel() {

    var contracts = MutableLiveData<List<Contract>>()

    fun getListContract(roomId: Int?, status: Int?) {
        NetworkModule.getService().getListContract(roomId, status)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Contract>>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun success(data: List<Contract>?) {
                    data?.let { contracts.postValue(it) }
                }

                override fun onComplete() {}
            })
    }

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
