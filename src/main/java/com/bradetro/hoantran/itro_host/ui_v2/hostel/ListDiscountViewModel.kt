/*
 * Fetches and deletes discounts through NetworkModule's service and exposes the results as
 * LiveData for ListDiscountFragment. Both calls follow one pattern: loadingStatus turns true on
 * subscribe and false on the first item or on an error, and BaseObserver failures go to the base
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Discount
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListDiscountViewModel : BaseViewModel() {
    /**
     * Holds the latest fetched list; success posts only non-null data, so a null body leaves the
     * previous list in place.
     */
    var discounts = MutableLiveData<List<Discount>>()
    /**
     * Posted true after each successful delete; the fragment reacts by toasting and reloading.
     */
    var deleteSuccess = MutableLiveData<Boolean>()
    fun getListDiscount() {
        // Because of the ?. chain, a null observable from the service makes this method do
        // nothing, not even a loading update.
        NetworkModule.getService().getListDiscount()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Discount>>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: List<Discount>?) {
                    if (data != null) {
                        discounts.postValue(data!!)
                    }
                }

                override fun onComplete() {}

            })
    }

    fun deleteDiscount(id: Int) {
        NetworkModule.getService().deleteDiscount(id)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // Any response counts as success; the body is not read.
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun onComplete() {}

            })
    }
}
