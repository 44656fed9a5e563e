/*
 * Loads data for the tenant main screen from the network service and publishes it through LiveData
 * for the screen to observe. Each request uses the same chain: loadingStatus is set true on
 * subscribe and false on the first item or on an error, and a BaseObserver then sends the outcome
 * to success or failure. The language key request starts by itself when the view model is built.
 * getCurrentHostel and getNotificationUnread run only when a caller invokes them.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

class MainTenantViewModel : BaseViewModel() {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * currentHostel and numberNotification exist, and getKeyLanguage must not touch them.
     */
    init {
        getKeyLanguage()
    }

    var currentHostel = MutableLiveData<CurrentHostel?>()
    var numberNotification = MutableLiveData<Int?>()

    fun getCurrentHostel() {
        NetworkModule.getService()?.getCurrentHostel()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<CurrentHostel?>() {
                override fun success(data: CurrentHostel?) {
                    currentHostel.postValue(data)
                }

                // Posting null, rather than keeping the old value, lets observers clear a hostel
                // shown from an earlier load.
                override fun failure(status: Int, message: String) {
                    currentHostel.postValue(null)
                }

                override fun onComplete() {
                }
            })
    }

    fun getNotificationUnread() {
        NetworkModule.getService().getNotifUnread()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Int?>() {
                override fun success(data: Int?) {
                    // A null count is dropped, so observers keep the previous number instead of
                    // receiving null.
                    if (data != null) {
                        numberNotification.postValue(data)
                    }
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
                // The result goes to PrefUtil with the application context rather than to a
                // LiveData, so no observer is notified.
                override fun success(data: JsonObject?) {
                    PrefUtil.saveKeyLanguage(data, App.applicationContext())
                }

                override fun failure(status: Int, message: String) {
                }

                override fun onComplete() {}
            })
    }
}
