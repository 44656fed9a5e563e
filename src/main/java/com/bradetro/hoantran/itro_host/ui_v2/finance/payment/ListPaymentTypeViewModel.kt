/*
 * Drives the payment-type screen's network calls: one method loads the list of spend types, and
 * three others add, rename or delete a type. Each method builds an Rx stream from NetworkModule's
 * service and raises loadingStatus on subscribe. It lowers loadingStatus on the first emitted item
 * or on an error, then reports through a BaseObserver whose failure callback goes to resolveError.
 * Results reach the UI only through the four LiveData fields, which the screen observes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListPaymentTypeViewModel : BaseViewModel() {
    /**
     * Holds the latest list from getListPaymentType; a response with a null body posts nothing, so
     * the previous list stays.
     */
    var spendTypes = MutableLiveData<List<SpendType>>()
    /**
     * Only ever posted as true, once per successful add, and never reset in this class, so an
     * observer that subscribes again is handed the old true.
     */
    var addSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()

    fun getListPaymentType() {
        // If the service returns null instead of a stream, the ?. chain stops here: loadingStatus
        // is never raised and no LiveData changes.
        val api = NetworkModule.getService().getListSpendType()
        api?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<SpendType>>() {
                override fun success(data: List<SpendType>?) {
                    // postValue is used so this can run off the main thread, and a null list is
                    // skipped rather than posted.
                    data?.let { spendTypes.postValue(data) }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun addPaymentType(name: String) {
        // The name is sent exactly as given; nothing here trims it or rejects an empty one.
        val api = NetworkModule.getService().addSpendType(name)
        api?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: Any?) {
                    // The response body is ignored, so any success counts as an added type.
                    addSuccess.postValue(true)
                }

                override fun onComplete() {}
            })
    }

    fun updatePaymentType(id: Int, name: String) {
        val api = NetworkModule.getService().updateSpendType(id, name)
        api?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: Any?) {
                    // As with add, the body is unused and only the success signal is posted.
                    updateSuccess.postValue(true)
                }

                override fun onComplete() {}
            })
    }

    fun deletePaymentType(id: Int) {
        val api = NetworkModule.getService().deleteSpendType(id)
        api?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: Any?) {
                    // The screen must reload the list itself after this flag; the removed item is
                    // not dropped from spendTypes here.
                    deleteSuccess.postValue(true)
                }

                override fun onComplete() {}
            })
    }
}
