/*
 * Fetches the renting-status report as a string when the view model is constructed. It exposes the
 * report, along with the inherited loading flag, for ReportRentStatusFragment to render.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ReportRentStatusViewModel : BaseViewModel() {

    lateinit var rentStatus: MutableLiveData<String>

    init {
        loadRentStatus()
        rentStatus = MutableLiveData<String>()
    }

    /**
     * The loader is shown at subscription and hidden on the first emission or an error. Failures
     * go to the inherited resolveError, and onComplete does nothing.
     */
    fun loadRentStatus() {
        NetworkModule.service.getRentStatus()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<String?>() {
                override fun success(data: String?) {
                    // A null body posts nothing, so the fragment never loads an empty page from
                    // this request. postValue hands the string to observers later on the main
                    // thread.
                    data?.let {
                        rentStatus.postValue(data)
                    }
                }

                override fun failure(errorCode: Int, errorMessage: String?) {
                    resolveError(errorCode, errorMessage)
                }

                override fun onComplete() {}
            })
    }
}
