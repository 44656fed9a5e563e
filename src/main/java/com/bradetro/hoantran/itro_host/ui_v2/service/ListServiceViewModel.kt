/*
 * Loads the fee list for a hostel, deletes a fee by id and loads the hostel list, exposing each
 * result as LiveData for a screen to observe. Each call chains the service stream through
 * subscribe hooks that toggle the inherited loadingStatus. It then uses a BaseObserver that posts
 * to services, deleteSuccess or hostels on success and passes failures to resolveError. The three
 * calls are independent and share only these fields.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject
import okhttp3.RequestBody.Companion.toRequestBody

class ListServiceViewModel: BaseViewModel() {
    var services = MutableLiveData<List<Service>>()
    var deleteSuccess = MutableLiveData<Boolean>()
    var hostels = MutableLiveData<List<Hostel>>()
    /**
     * hostelId may be null and is passed straight to getListFee without a check.
     */
    fun callApiGetFees(hostelId:Int?) {
        NetworkModule.getService().getListFee(hostelId)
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
            ?.subscribe(object : BaseObserver<List<Service>>() {
                override fun success(data: List<Service>?) {
                    // A null list is ignored, leaving services unchanged.
                    data?.let { services.postValue(it) }
                }
                override fun failure(status: Int, message:String) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
    fun deleteService(id: Int) {
        // The id is sent as a plain-text request body built from its decimal string, so 42 becomes
        // the text "42".
        val idString = id.toString().toRequestBody()
        NetworkModule.getService().deleteHostelFee(idString)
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
                    // Only ever posted true here, so observers react to each successful delete
                    // rather than to a false state.
                    deleteSuccess.postValue(true)
                }
                override fun failure(status: Int, message:String?) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
    fun getListHostel() {
        NetworkModule.getService()?.hostelList()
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
                    // Unlike success in callApiGetFees, the payload is posted as it is, so
                    // observers of hostels can receive null.
                    hostels.postValue(data)
                }
                override fun failure(status: Int, message:String) {
                    resolveError(status, message)
                }
                override fun onComplete() {

                }
            })
    }
}
