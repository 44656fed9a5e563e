/*
 * Sends create and update requests for hostel fees and loads the hostel list, publishing each
 * outcome through LiveData fields that a screen observes. Every method follows the same chain. It
 * gets a stream from NetworkModule's service and sets the inherited loadingStatus to true on
 * subscribe. It sets loadingStatus back to false on the first item or on error, then hands the
 * result to a BaseObserver. Success sets updateSuccess, createSuccess or hostels, and failures go
 * to the inherited resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.ArrayList

class CreateServiceViewModel : BaseViewModel() {
    /**
     * Only ever posted true here, never reset, so observers see true after each successful update.
     */
    var updateSuccess = MutableLiveData<Boolean>()
    var createSuccess = MutableLiveData<Boolean>()
    var hostels = MutableLiveData<List<Hostel>>()
    /*
* hostelId -- the hostelId of fee
name -- the name of fee
* */
    fun updateHostelFee(id: Int, hostelId: Int, name: String?, type: Int?, price: String?) {
        // Each value becomes a plain-text request body; since toString is called on the nullable
        // arguments, a null name, type or price is sent as the text "null".
        val nameString = name.toString().toRequestBody()
        val typeString = type.toString().toRequestBody()
        val priceString = price.toString().toRequestBody()
        val idString = id.toString().toRequestBody()
        val hostelIdString = hostelId.toString().toRequestBody()
        // Arguments go in the order type, price, hostelId, name, id, which differs from this
        // method's own parameter order and must match the service declaration.
        NetworkModule.getService().updateHostelFee(
            typeString, priceString, hostelIdString, nameString, idString
        )
            ?.observeOnMain()
            ?.doOnSubscribe {
                this.loadingStatus.postValue(true)
            }
            ?.doOnNext {
                this.loadingStatus.postValue(false)
            }
            ?.doOnError {
                this.loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject?) {
                    updateSuccess.postValue(true)
                }
                override fun failure(status: Int, message:String?) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
/*
* name -- the name of fee
* */
    fun createHostelFee(hostelIds:ArrayList<Int>, name: String?, type: Int, price: Long) {
        // Unlike the update call, values are passed as they are rather than as request bodies,
        // including the whole list of hostel ids, so one call can carry several hostels.
        NetworkModule.getService().createHostelFee(
            type, price, hostelIds, name
        )
            ?.observeOnMain()
            ?.doOnSubscribe {
                this.loadingStatus.postValue(true)
            }
            ?.doOnNext {
                this.loadingStatus.postValue(false)
            }
            ?.doOnError {
                this.loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject?) {
                    createSuccess.postValue(true)
                }
                override fun failure(status: Int, message:String?) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
    fun getListHostel() {
        NetworkModule.getService().hostelList()
            ?.observeOnMain()
            ?.doOnSubscribe {
                this.loadingStatus.postValue(true)
            }
            ?.doOnNext {
                this.loadingStatus.postValue(false)
            }
            ?.doOnError {
                this.loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    // A null payload is skipped, so hostels keeps its previous value.
                    data?.let { hostels.postValue(it) }
                }
                override fun failure(status: Int, message:String?) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
}
