/*
 * Loads and submits a room's monthly electricity and water readings. Each public method makes one
 * call through NetworkModule's service and delivers it through observeOnMain. Around each request
 * it toggles the inherited loadingStatus, then writes the outcome to one of the four LiveData
 * fields, and any failure is passed to resolveError. createEW and updateEW turn every form value
 * into a plain-text request part and, when a file path is given, attach a resized photo as a
 * multipart part. Both of them report success through the same createSuccess field.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File
import java.util.Collections

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateEWViewModel : BaseViewModel() {
    /**
     * Contracts returned for a room and status. Only non-null responses are posted, so a null
     * reply leaves the previous list in place.
     */
    var contracts = MutableLiveData<List<Contract>>()
    /**
     * Rooms that still lack a reading for the requested month, sorted by block name before they
     * are posted.
     */
    var rooms = MutableLiveData<ArrayList<Room>>()
    /**
     * Reading for one month, filled only when getEWData receives non-null data.
     */
    var ewData = MutableLiveData<WaterElectric>()
    /**
     * Set to true after either createEW or updateEW succeeds, so an observer cannot tell from this
     * value alone which of the two finished.
     */
    var createSuccess = MutableLiveData<Boolean>()

    fun getListContract(roomId: Int, status: Int) {
        // loadingStatus goes true at subscription and back to false on the first emitted item or
        // on an error. The same chain is repeated in every request method of this class.
        NetworkModule.getService().getListContract(roomId, status)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Contract>>() {
                override fun success(data: List<Contract>?) {
                    if (data != null) {
                        contracts.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * roomId and contractId are nullable and are passed to the service unchanged.
     */
    fun getEWData(month: String, roomId: Int?, contractId: Int?) {
        NetworkModule.getService().getElectricWaterPerMonth(month, roomId, contractId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<WaterElectric>() {
                override fun success(data: WaterElectric?) {
                    if (data != null) {
                        ewData.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

    fun createEW(
        hostelId: Int,
        roomId: Int,
        contractId: Int,
        month: String?,
        date_execution: String?,
        start_electric: String?,
        end_electric: String?,
        start_water: String?,
        end_water: String?,
        imageElectric: String,
        imageWater: String
    ) {
        // Each field becomes a text body with no media type. Ids are sent as their decimal string,
        // so roomId 12 goes out as the text 12.
        val roomRB = roomId.toString().toRequestBody(null)
        val hostelRB = hostelId.toString().toRequestBody(null)
        val contractRB = contractId.toString().toRequestBody(null)
        val monthRB = month.toString().toRequestBody(null)
        val date_executionRB = date_execution.toString().toRequestBody(null)
        val start_electricRB = start_electric.toString().toRequestBody(null)
        val end_electricRB = end_electric.toString().toRequestBody(null)
        val start_waterRB = start_water.toString().toRequestBody(null)
        val end_waterRB = end_water.toString().toRequestBody(null)

        var waterImagedMultipart: MultipartBody.Part? = null
        // An empty path means no new water photo. Otherwise Toolbox resizes the file, and the
        // result is sent under the form name end_water_image with the resized file's own name. If
        // resizeImageFile returns null, the part stays null and the request goes out without the
        // photo.
        waterImagedMultipart = if (imageWater.isNotEmpty()) {
            val waterImage = Toolbox.resizeImageFile(File(imageWater))
            val waterImageRB = waterImage?.asRequestBody("image/*".toMediaTypeOrNull())
            waterImageRB?.let {
                // waterImage cannot be null inside this let, because the request body it wraps was
                // built from it. That is what makes the !! on its name hold.
                MultipartBody.Part.createFormData(
                    "end_water_image",
                    waterImage!!.name,
                    it
                )
            }
        } else null

        var eletricImageMultipart: MultipartBody.Part? = null
        // Built the same way as the water photo, but sent under end_electric_image.
        eletricImageMultipart = if (imageElectric.isNotEmpty()) {
            val electricImage = Toolbox.resizeImageFile(File(imageElectric))
            val electricImageRB = electricImage?.asRequestBody("image/*".toMediaTypeOrNull())
            electricImageRB?.let {
                MultipartBody.Part.createFormData(
                    "end_electric_image",
                    electricImage!!.name,
                    it
                )
            }
        } else null

        // Arguments are positional, so their order must match the service method's parameters. The
        // water photo comes before the electric one, and contractRB goes last.
        NetworkModule.getService().createBillElectricWater(
            hostelRB,
            roomRB,
            monthRB,
            date_executionRB,
            start_electricRB,
            end_electricRB,
            start_waterRB,
            end_waterRB,
            null,
            waterImagedMultipart,
            null,
            eletricImageMultipart,
            contractRB
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                // The response body is ignored, and any successful response simply signals that
                // the reading was saved.
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Takes the same form values as createEW, plus the record id and one delete flag for each
     * existing photo.
     */
    fun updateEW(
        id: Int,
        hostelId: Int,
        roomId: Int,
        contractId: Int,
        month: String?,
        date_execution: String?,
        start_electric: String?,
        end_electric: String?,
        start_water: String?,
        end_water: String?,
        imageElectric: String,
        imageWater: String,
        isDeleteElectricImage: Boolean,
        isDeleteWaterImage: Boolean
    ) {
        // The record id is sent as its own text part, ahead of the other fields.
        val idRB = id.toString().toRequestBody(null)
        val roomRB = roomId.toString().toRequestBody(null)
        val hostelRB = hostelId.toString().toRequestBody(null)
        val contractRB = contractId.toString().toRequestBody(null)
        val monthRB = month.toString().toRequestBody(null)
        val date_executionRB = date_execution.toString().toRequestBody(null)
        val start_electricRB = start_electric.toString().toRequestBody(null)
        val end_electricRB = end_electric.toString().toRequestBody(null)
        val start_waterRB = start_water.toString().toRequestBody(null)
        val end_waterRB = end_water.toString().toRequestBody(null)

        var waterImagedMultipart: MultipartBody.Part? = null
        waterImagedMultipart = if (imageWater.isNotEmpty()) {
            // Has image
            val waterImage = Toolbox.resizeImageFile(File(imageWater))
            val waterImageRB = waterImage?.asRequestBody("image/*".toMediaTypeOrNull())
            waterImageRB?.let {
                MultipartBody.Part.createFormData(
                    "end_water_image",
                    waterImage?.name,
                    it
                )
            }
        } else null

        var eletricImageMultipart: MultipartBody.Part? = null
        eletricImageMultipart = if (imageElectric.isNotEmpty()) {
            // Has image
            val electricImage = Toolbox.resizeImageFile(File(imageElectric))
            val electricImageRB = electricImage?.asRequestBody("image/*".toMediaTypeOrNull())
            electricImageRB?.let {
                MultipartBody.Part.createFormData(
                    "end_electric_image",
                    electricImage?.name,
                    it
                )
            }
        } else null

        // A delete flag is sent as the text 1 only when deletion was asked for and no replacement
        // path was given; otherwise the part is null. For example, isDeleteElectricImage true
        // together with a non-empty imageElectric sends only the new photo and no flag.
        val isDeleteElectricImageRB = if (isDeleteElectricImage && imageElectric.isEmpty()) {
            "1".toRequestBody(null)
        } else null

        val isDeleteWaterImageRB = if (isDeleteWaterImage && imageWater.isEmpty()) {
            "1".toRequestBody(null)
        } else null

        // Both delete flags follow the image parts, with water before electric, which is the
        // reverse of the order they are built in above.
        NetworkModule.getService().updateBillElectricWater(
            idRB,
            hostelRB,
            roomRB,
            monthRB,
            date_executionRB,
            start_electricRB,
            end_electricRB,
            start_waterRB,
            end_waterRB,
            null,
            waterImagedMultipart,
            null,
            eletricImageMultipart,
            isDeleteWaterImageRB,
            isDeleteElectricImageRB,
            contractRB
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Requests the rooms of a hostel that have no reading yet for the given month.
     */
    fun getListRoomNotEW(hostelId: Int, month: String) {
        NetworkModule.getService().getRoomNotEw(hostelId, month)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    // A null list is treated as empty. The cast throws if the list is not an
                    // ArrayList, and the sort below reorders that same list in place, so rooms
                    // receives the sorted list.
                    val roomList = (data ?: ArrayList<Room>()) as ArrayList<Room>
                    // Sorts by block name and treats a missing name as empty text, so block names
                    // null, "B", "A" come out as null, "A", "B". String compareTo is
                    // case-sensitive, so "a" sorts after "B".
                    Collections.sort(roomList, object : Comparator<Room> {
                        override fun compare(o1: Room, o2: Room): Int {
                            return (o1.blockName.orEmpty()).compareTo(o2.blockName.orEmpty())
                        }
                    })
                    rooms.postValue(roomList)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }

}
