/*
 * A view model that loads the payment package list as soon as it is created and offers coupon
 * lookup and MoMo payment requests. All three methods build the same chain on the service: deliver
 * through observeOnMain, set loadingStatus to true on subscribe, and set it to false on the first
 * item or on an error. Results go to a BaseObserver. Non-null data replaces the matching LiveData,
 * and failures go to resolveError. If getService() returns null, the ?. chain does nothing at all,
 * so no loading state is posted and no result is set.
 */
package com.bradetro.hoantran.itro_host.ui_v2.extendSoftware

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.CouponCode
import com.bradetro.hoantran.itro_host.model.MomoResponse
import com.bradetro.hoantran.itro_host.model.PackagePayment
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ExtendSoftWareViewModel : BaseViewModel() {
    /**
     * Replaced as a whole on each successful fetch. A null body keeps the previous list.
     */
    var payments = MutableLiveData<List<PackagePayment>>()
    /**
     * Shared by the coupon and MoMo calls, so an observer cannot tell which of the two requests
     * failed.
     */
    val errorMes = MutableLiveData<String>()
    var couponResponse = MutableLiveData<CouponCode>()
    var moMoResponse = MutableLiveData<MomoResponse>()

    /**
     * Starts the fetch at construction. getPackageList can be called again later to refresh the
     * list.
     */
    init {
        getPackageList()
    }

    fun getPackageList() {
        NetworkModule.getService()?.packageList()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared on the first item instead of in onComplete, which is empty.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<PackagePayment>>() {
                override fun success(data: List<PackagePayment>?) {
                    if(data != null){
                        // The value is set directly, which must happen on the main thread, so the
                        // chain routes delivery through observeOnMain first.
                        payments.value = data
                    }
                }
                override fun failure(status: Int, message: String) {
                    // Unlike the other two requests, a failure here only goes to resolveError and
                    // leaves errorMes unchanged.
                    resolveError(status, message)
                }
                override fun onComplete() {}
            })
    }
    /**
     * All arguments, nulls included, are passed unchanged to the service, and the result lands in
     * couponResponse.
     */
    fun getCouponCode(id: Int?, month: Int?, couponCode: String?, room: Int?){
        NetworkModule.getService()?.getCouponCode(id, month, couponCode, room)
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
            ?.subscribe(object : BaseObserver<CouponCode>() {
                override fun success(data: CouponCode?) {
                    if(data != null){
                        couponResponse.value = data
                    }
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                    // The raw message is published after resolveError has handled the status.
                    errorMes.value = message
                }
                override fun onComplete() {}
            })
    }
    /**
     * Carries the same id, month, couponCode and room as the coupon lookup, plus the payment
     * identifiers and token, all passed unchanged.
     */
    fun postMomoPay(partner_ref_id: String?, partner_trans_id: String?, token: String?, couponCode: String?, id: Int?, month: Int?, room: Int?, customer_number: String?){
        NetworkModule.getService()?.postMomoPay(partner_ref_id, partner_trans_id, token, couponCode, id, month, room, customer_number)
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
            ?.subscribe(object : BaseObserver<MomoResponse>() {
                override fun success(data: MomoResponse?) {
                    if(data != null){
                        // A null body leaves moMoResponse unchanged, so an observer sees nothing
                        // for that call.
                        moMoResponse.value = data
                    }
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                    errorMes.value = message
                }
                override fun onComplete() {}
            })
    }
}
