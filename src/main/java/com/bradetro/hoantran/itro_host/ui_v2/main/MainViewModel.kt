/*
 * Fetches the unread message count, the report count and the language key for the main screen, and
 * exposes the two counts as LiveData. Every request wraps its call in loadingStatus updates: true
 * on subscribe, and false on the first item or on an error. getKeyLanguage starts from init. The
 * counters are fetched only when a caller invokes countUnreadMessage or countReport.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

class MainViewModel : BaseViewModel() {
    /**
     * The language key request starts as soon as the view model is built, and the counter fields
     * below are initialized only after this call returns.
     */
    init {
        getKeyLanguage()
    }

    var numberMessageUnread = MutableLiveData<Int?>()
    var numberReport = MutableLiveData<Int?>()

    fun countUnreadMessage() {
        NetworkModule.getService()?.countUnreadMessage()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Int?>() {
                override fun success(data: Int?) {
                    // A null from the server is posted as it is, so observers must handle a
                    // missing count.
                    numberMessageUnread.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    // Unlike countReport, this method passes failures to resolveError with their
                    // status and message.
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun countReport() {
        NetworkModule.getService().countReport().observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Int?>() {
                override fun success(data: Int?) {
                    // Assigning value calls setValue, which updates observers at once and must run
                    // on the main thread, unlike the postValue calls used elsewhere.
                    numberReport.value = data
                }

                override fun failure(status: Int, message: String?) {}
                override fun onComplete() {}
            })
    }

    private fun getKeyLanguage() {
        NetworkModule.getService()?.getKeyLanguage()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<JsonObject?>() {
                override fun success(data: JsonObject?) {
                    PrefUtil.saveKeyLanguage(data, App.applicationContext())
                }

                override fun failure(status: Int, message: String) {
                }

                override fun onComplete() {}
            })
    }
}
