/*
 * Sends a report about a conversation, hostel or post through the service's report call and
 * exposes the outcome as LiveData. Each of the three methods puts the id into a different one of
 * the call's first three arguments and passes null for the other two. The shared loadingStatus
 * from BaseViewModel is switched on at subscription and off on the first emission or on an error.
 * Success then sets reported, and failure is passed to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ReportViewModel : BaseViewModel() {
    /**
     * Only ever set to true here, so observers can treat any emitted value as a finished report.
     * postValue allows the update to come from a thread other than the main one.
     */
    var reported = MutableLiveData<Boolean>()

    fun reportConversation(id: Int?, types: ArrayList<Int>, content: String) {
        // If getService() returns null, the safe calls skip the whole chain, so neither
        // loadingStatus nor reported changes and nothing is sent.
        NetworkModule.getService()?.report(id, null, null, types, content)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    reported.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun reportHostel(id: Int?, types: ArrayList<Int>, content: String) {
        // The hostel id goes in the second slot of report, while reportConversation uses the first
        // slot and reportPost the third.
        NetworkModule.getService()?.report(null, id, null, types, content)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    reported.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun reportPost(id: Int?, types: ArrayList<Int>, content: String) {
        NetworkModule.getService()?.report(null, null, id, types, content)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    reported.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
