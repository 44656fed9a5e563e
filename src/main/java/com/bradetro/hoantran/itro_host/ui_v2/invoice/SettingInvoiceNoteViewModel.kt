/*
 * Loads and saves the invoice note text for one hostel through NetworkModule's service, exposing
 * results as LiveData. Each call posts true to loadingStatus on subscribe, then false on the first
 * emitted item or on error. Results go to note or updateSuccess, and failures go to
 * BaseViewModel's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SettingInvoiceNoteViewModel : BaseViewModel() {
    var note = MutableLiveData<String>()
    var updateSuccess = MutableLiveData<Boolean>()

    /**
     * If the service returns null, the ?. chain does nothing and no loading state is posted.
     */
    fun getInvoiceNote(hostelId: Int) {
        NetworkModule.getService().getInvoiceNote(hostelId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<String>() {
                override fun success(data: String?) {
                    // The result is posted even when it is null.
                    note.postValue(data)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The content is sent exactly as given; the fragment has already rejected empty text.
     */
    fun setInvoiceNote(hostelId: Int, content: String) {
        NetworkModule.getService().setInvoiceNote(hostelId, content)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                // The response payload is ignored; only the fact of success is signaled.
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                // Left empty because success and failure already handle every outcome this class
                // acts on.
                override fun onComplete() {
                }
            })
    }


}
