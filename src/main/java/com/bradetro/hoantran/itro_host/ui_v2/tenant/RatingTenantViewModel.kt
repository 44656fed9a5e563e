/*
 * Sends a tenant rating to the server and reports success through ratingSuccess. It follows the
 * same pattern as ListVehicleViewModel. loadingStatus goes true on subscribe and false on the
 * first item or an error, and failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class RatingTenantViewModel : BaseViewModel() {
    /**
     * Posted true after each accepted rating; RatingTenantFragment reacts by notifying its
     * listener and showing a dialog.
     */
    var ratingSuccess = MutableLiveData<Boolean>()
    @SuppressLint("CheckResult")
    fun rateTenant(tenantId: Int, hostelId: Int, rating: Float, content: String) {
        // Named arguments keep tenantId and hostelId from being swapped. type is fixed at 2
        // for every call.
        NetworkModule.service
                ?.postRating(id = tenantId, hostelId = hostelId, type = 2, rate = rating, content = content)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<Any?>() {
                    override fun onComplete() {
                    }

                    // The response body is ignored; reaching success is enough to post
                    // ratingSuccess.
                    override fun success(data: Any?) {
                        ratingSuccess.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }
                })
    }
}
