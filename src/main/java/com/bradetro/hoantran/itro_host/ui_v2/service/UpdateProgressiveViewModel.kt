/*
 * Loads and saves a hostel's seven quota and price pairs through NetworkModule's service and
 * exposes the results as LiveData for UpdateProgressiveFragment. Both requests follow one pattern:
 * loadingStatus turns true on subscribe and false on the first item or an error. On success, the
 * result is posted to quote or updateSuccess, and failures go to the inherited resolveError. If a
 * service call returns null, the safe-call chain ends and nothing is subscribed, so no LiveData
 * changes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Quota
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import okhttp3.RequestBody.Companion.toRequestBody

class UpdateProgressiveViewModel: BaseViewModel() {
    var quote = MutableLiveData<Quota>()
    var updateSuccess = MutableLiveData<Boolean>()

    /**
     * The fragment passes its service id here as feeId.
     */
    fun getQuote(hostel_id: Int, feeId: Int, type: Int) {
        NetworkModule.getService().getQuoteElecAndWater(hostel_id, feeId ,type)
            ?.observeOnMain()
            ?.doOnSubscribe {
                // postValue hands the value to the main thread, so these callbacks work on
                // whatever thread they run. The spinner stays up until the first item or an error
                // arrives.
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Quota>() {
                override fun success(data: Quota?) {
                    // A null data value is posted as it is, and the fragment ignores null quotes.
                    quote.postValue(data)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun updateQuote(hostelId: Int, type: Int,
                    quota_1: String, price_quota_1: Long,
                    quota_2: String, price_quota_2: Long,
                    quota_3: String, price_quota_3: Long,
                    quota_4: String, price_quota_4: Long,
                    quota_5: String, price_quota_5: Long,
                    quota_6: String, price_quota_6: Long,
                    quota_7: String, price_quota_7: Long) {
        // Every value becomes a plain-text request body with no media type. Numbers go through
        // toString, so a price of 150000L becomes "150000". Quotas are sent exactly as typed, so
        // an empty field sends an empty body, and nothing is parsed or validated here.
        val hostelIdRB = hostelId.toString().toRequestBody()
        val typeRB = type.toString().toRequestBody()
        val quota1RB = quota_1.toRequestBody()
        val priceQuota1RB = price_quota_1.toString().toRequestBody()
        val quota2RB = quota_2.toRequestBody()
        val priceQuota2RB = price_quota_2.toString().toRequestBody()
        val quota3RB = quota_3.toRequestBody()
        val priceQuota3RB = price_quota_3.toString().toRequestBody()
        val quota4RB = quota_4.toRequestBody()
        val priceQuota4RB = price_quota_4.toString().toRequestBody()
        val quota5RB = quota_5.toRequestBody()
        val priceQuota5RB = price_quota_5.toString().toRequestBody()
        val quota6RB = quota_6.toRequestBody()
        val priceQuota6RB = price_quota_6.toString().toRequestBody()
        val quota7RB = quota_7.toRequestBody()
        val priceQuota7RB = price_quota_7.toString().toRequestBody()

        // Arguments are passed by position, so their order must match the service method: hostel
        // id, type, then the quota and price for pairs 1 to 7.
        NetworkModule.getService().updateQuotaElectAndWater(hostelIdRB,typeRB,
            quota1RB, priceQuota1RB,
            quota2RB, priceQuota2RB,
            quota3RB, priceQuota3RB,
            quota4RB, priceQuota4RB,
            quota5RB, priceQuota5RB,
            quota6RB, priceQuota6RB,
            quota7RB, priceQuota7RB
            )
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
                // The response body is ignored. Any success posts true, which makes the fragment
                // show its dialog and close.
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
