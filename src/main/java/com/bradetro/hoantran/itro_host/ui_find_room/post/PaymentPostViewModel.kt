/*
 * Sends a VIP-creation request for a hostel to the network service and exposes the returned
 * MomoResponse as LiveData for a screen to observe. The inherited loadingStatus flag is switched
 * on and off around the request, and failures go to the inherited resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.MomoResponse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class PaymentPostViewModel : BaseViewModel() {

    /**
     * This is only set from the success callback with a non-null payload, so this class never
     * delivers null to its observers.
     */
    var moMoResponse = MutableLiveData<MomoResponse>()

    fun postCreateVip(
        amount: Long?,
        hostel_id: Int?,
        customer_number: String?,
        number_days: Int?,
        started_at: String?,
        ended_at: String?,
        partner_ref_id: String?,
        partner_trans_id: String?,
        token: String?
    ) {
        NetworkModule.getService()
            ?.postCreateVip(
                amount,
                hostel_id,
                customer_number,
                number_days,
                started_at,
                ended_at,
                partner_ref_id,
                partner_trans_id,
                token
            )
            ?.observeOnMain()
            ?.doOnSubscribe {
                // loadingStatus turns true on subscribe and back to false on the first emitted
                // item or on an error, whichever happens first.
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
                    if (data != null) {
                        // This uses setValue rather than postValue, which LiveData allows only on
                        // the main thread, so it depends on observeOnMain delivering there.
                        moMoResponse.value = data
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
