/*
 * Loads bike types and a room's renters for a vehicle form, and sends create or update requests as
 * multipart form data, reporting results through LiveData fields the screen observes. Every
 * request follows the same chain: the service call goes through observeOnMain, loadingStatus from
 * BaseViewModel is set true on subscribe and false on the first emission or on an error, and a
 * BaseObserver routes the result to success or to resolveError. None of the methods return
 * anything, so callers learn the outcome only by observing types, tenants, createSuccess,
 * updateSuccess and the inherited loading and error state.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.BikeType
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.google.gson.JsonObject

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateVehicleViewModel: BaseViewModel() {
    /**
     * Filled by getListBikeType; a null response body leaves the previous value in place.
     */
    var types: MutableLiveData<List<BikeType>> = MutableLiveData()
    /**
     * Filled by getListRenter for the requested room; like types, it is not cleared when a request
     * fails.
     */
    var tenants: MutableLiveData<List<Renter>> = MutableLiveData()
    /**
     * Only ever set to true, and only after postAddVehicle succeeds; failures go through
     * resolveError instead.
     */
    var createSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set to true after updateVehicle succeeds, whatever the response holds, since success ignores
     * its data.
     */
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getListBikeType() {
        // Because every step uses a safe call, a null observable from the service means nothing
        // runs and loadingStatus is never switched on.
        NetworkModule.service.getListBikeType()?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object: BaseObserver<List<BikeType>>() {
                override fun success(data: List<BikeType>?) {
                    data?.let {
                        types.postValue(it)
                    }
                }

                override fun onComplete() {

                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    fun getListRenter(roomId: Int) {
        NetworkModule.service.getListRenter(roomId)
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
            ?.subscribe(object : BaseObserver<List<Renter>>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: List<Renter>?) {
                    data?.let {
                        tenants.postValue(it)
                    }
                }

                override fun onComplete() {

                }
            })
    }

    fun createVehicle(hostelId: Int?, roomId: Int?, tenantId: Int?, type: Int?, bikeNames: String?, bikeBks: String?, image: String?) {
        // Every field, including the Int ids, goes through toString(), so a null argument is sent
        // as the literal text "null" rather than being left out.
        val fHostelId = hostelId.toString().toRequestBody()
        val fRoomId = roomId.toString().toRequestBody()
        val fTenantId = tenantId.toString().toRequestBody()
        val fType = type.toString().toRequestBody()
        val fBikeNames = bikeNames.toString().toRequestBody()
        val fBikeBks = bikeBks.toString().toRequestBody()

        var filePart: MultipartBody.Part? = null
        // Only a non-empty path is read. The file first passes through Toolbox.resizeImageFile,
        // and if that yields null, no image part is attached and the request still goes out
        // without one.
        if (!image.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(image))
            val requestFile = file?.asRequestBody("image/*".toMediaTypeOrNull())
            if (requestFile != null) {
                // The create request names the part "bike_image[]" while updateVehicle uses
                // "bike_image", so a change to one part name does not carry over to the other.
                filePart = MultipartBody.Part.createFormData("bike_image[]", file?.name, requestFile)
            }
        }
        NetworkModule.service.postAddVehicle(fHostelId, fRoomId, fTenantId, fType, fBikeNames, fBikeBks, filePart)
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
            ?.subscribe(object : BaseObserver<JsonObject>() {
                // The response body is ignored, so any successful result counts as created.
                override fun success(data: JsonObject?) {
                    createSuccess.postValue(true)
                }

                override fun onComplete() {

                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    fun updateVehicle(id: Int?, roomId: Int?, tenantId: Int?, type: Int?, bikeNames: String?, bikeBks: String?, image: String?) {
        val fId = id.toString().toRequestBody()
        val fRoomId = roomId.toString().toRequestBody()
        val fTenantId = tenantId.toString().toRequestBody()
        val fType = type.toString().toRequestBody()
        val fBikeNames = bikeNames.toString().toRequestBody()
        val fBikeBks = bikeBks.toString().toRequestBody()
        var fFileExists: RequestBody? = null

        var filePart: MultipartBody.Part? = null
        // Without a new image only the flag is sent, otherwise only the image part
        if (image.isNullOrEmpty()) {
            fFileExists = "1".toRequestBody()
        } else {
            val file = Toolbox.resizeImageFile(File(image))
            val requestFile = file?.asRequestBody("image/*".toMediaTypeOrNull())
            if (requestFile != null) {
                filePart = MultipartBody.Part.createFormData("bike_image", file?.name, requestFile)
            }
        }
        NetworkModule.service.updateVehicle(fId, fRoomId, fTenantId, fType, fBikeNames, fBikeBks, fFileExists, filePart)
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
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun onComplete() {

                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }
}
