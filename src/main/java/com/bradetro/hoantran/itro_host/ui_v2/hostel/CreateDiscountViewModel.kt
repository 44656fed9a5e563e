/*
 * Sends three requests through NetworkModule's service: fetching hostels, creating a discount and
 * updating one. Each request follows the same chain. The loading flag turns on when the request is
 * subscribed. It turns off at the first emitted item or at an error. Successes are posted to
 * LiveData for the screen to observe, while failures pass their status and message to
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject

import java.util.ArrayList

class CreateDiscountViewModel : BaseViewModel() {

    /**
     * Holds the latest hostel list, set only by getListHostel.
     */
    var hostels = MutableLiveData<List<Hostel>>()
    /**
     * Only ever posted as true, after a create request succeeds; failures never touch it.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var upDateSuccess = MutableLiveData<Boolean>()
    fun getListHostel() {
        // Loading is cleared in doOnNext, which runs before the observer's success, so observers
        // see loading false before the data arrives.
        NetworkModule.getService().hostelList()?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<List<Hostel>>() {
            override fun success(data: List<Hostel>) {
                // A null list leaves the previous hostels value untouched.
                if (data != null) {
                    hostels.postValue(data)
                }
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            // Nothing to do on completion because loading was already cleared by the emission or
            // the error.
            override fun onComplete() {}
        })
    }

    fun createDiscount(
        discount: Long,
        month: String,
        hostelIds: ArrayList<Int>
    ) {
        // hostelIds are passed to the service unchanged, so an empty list is sent as-is.
        NetworkModule.getService()
            .createDiscount(discount, month, hostelIds)
            ?.observeOnMain()?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The id selects the discount to change; the other arguments and the loading flow match
     * createDiscount.
     */
    fun updateDiscount(
        id: Int,
        discount: Long,
        month: String,
        hostelIds: ArrayList<Int>
    ) {
        NetworkModule.getService()
            .updateDiscount(id, discount,month, hostelIds)
            ?.observeOnMain()?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject) {
                    upDateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
