/*
 * Deletes one receipt through deleteCollectSpend. loadingStatus is on while the request runs, and
 * deleteSuccess is posted true once it succeeds. Failures reach resolveError with their status and
 * message.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailReceiptViewModel : BaseViewModel() {
    var deleteSuccess = MutableLiveData<Boolean>()
    fun deleteReceipt(id: Int) {
        NetworkModule.getService().deleteCollectSpend(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // The response content is ignored, and nothing here resets deleteSuccess, so
                    // it stays true after a deletion.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
