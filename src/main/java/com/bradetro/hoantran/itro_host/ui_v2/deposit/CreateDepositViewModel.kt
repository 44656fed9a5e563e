/*
 * Drives the screen that creates or edits a room deposit reservation by loading a room's beds and
 * sending new or edited reservations through the NetworkModule service. Each request turns its
 * arguments into multipart bodies, is observed on the main thread, toggles the inherited
 * loadingStatus, and posts its outcome into one of three LiveData fields that the view observes.
 * Failures from all three calls go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateDepositViewModel : BaseViewModel() {
    /**
     * Keeps the last non-null bed list received; a null payload leaves the previous value in
     * place.
     */
    var beds = MutableLiveData<List<Bed>>()
    /**
     * Only ever posted true, after reserveRoom succeeds; updateSuccess does the same for
     * updateReserve.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()


    fun getListRoomBed(roomId: Int) {
        NetworkModule.getService()
            .getListRoomBed(roomId, arrayListOf(0))
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Bed>>() {
                override fun success(data: List<Bed>?) {
                    data?.apply { beds.postValue(data) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }


    /**
     * Sends a new reservation as multipart: each scalar becomes a text part and each usable image
     * path becomes a file part.
     */
    fun reserveRoom(
        roomId: Int, bedId: Int?, phone: String, name: String, idNumber: String, email: String, deposit: Long,
        dateJoin: String, note: String, hostel_schedule_id: Int, deal: Long, images: ArrayList<String>?
    ) {
        val roomIdBody = roomId.toString().toRequestBody()
        // A null bedId gives a null body, which is passed on as null instead of as an empty text
        // part.
        val bedIdBody = bedId?.let { bedId.toString().toRequestBody() }
        val phoneBody = phone.toRequestBody()
        val nameBody = name.toRequestBody()
        val idNumberBody = idNumber.toRequestBody()
        val emailBody = email.toRequestBody()
        val depositBody = deposit.toString().toRequestBody()
        val dateIntoBody = dateJoin.toRequestBody()
        val noteBody = note.toRequestBody()
        val hostelScheduleBody = hostel_schedule_id.toString().toRequestBody()
        val dealBody = deal.toString().toRequestBody()
        val files = ArrayList<MultipartBody.Part>()
        // A null or empty list leaves files empty, and empty-string paths are skipped; for example
        // ["/a/x.jpg", "", "/b/y.png"] yields two parts, x.jpg and y.png, both under the field
        // files[].
        images?.let {
            if (images.isNotEmpty() == true) {
                for (i in 0 until images.size) {
                    if (images[i].length > 0) {
                        val file = File(images[i])
                        val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                        files.add(MultipartBody.Part.createFormData("files[]", file.name, reqFile))
                    }
                }
            }

        }
        NetworkModule.getService()
            .reserveRoom(
                roomIdBody, bedIdBody, phoneBody, nameBody, idNumberBody, emailBody, depositBody, dateIntoBody,
                noteBody, hostelScheduleBody, dealBody, files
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

                override fun onComplete() {}
            })
    }

    /**
     * Edits the reservation with this id; unlike reserveRoom it sends no room, bed or schedule,
     * and it passes deletedImage as the Int list it received rather than as a request body.
     */
    fun updateReserve(
        id: Int, phone: String, name: String, idNumber: String, email: String, deposit: Long,
        dateJoin: String, note: String, deal: Long, deletedImage: ArrayList<Int>, images: ArrayList<String>?
    ) {
        val idBody = id.toString().toRequestBody()
        val phoneBody = phone.toRequestBody()
        val nameBody = name.toRequestBody()
        val idNumberBody = idNumber.toRequestBody()
        val emailBody = email.toRequestBody()
        val depositBody = deposit.toString().toRequestBody()
        val dateIntoBody = dateJoin.toRequestBody()
        val noteBody = note.toRequestBody()
        val dealBody = deal.toString().toRequestBody()
        val files = ArrayList<MultipartBody.Part>()
        images?.let {
            if (images.isNotEmpty() == true) {
                for (i in 0 until images.size) {
                    if (images[i].length > 0) {
                        val file = File(images[i])
                        val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                        files.add(MultipartBody.Part.createFormData("files[]", file.name, reqFile))
                    }
                }
            }

        }
        NetworkModule.getService()
            .updateReserve(
                idBody, phoneBody, nameBody, idNumberBody, emailBody, depositBody, dateIntoBody,
                noteBody, dealBody, deletedImage, files
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // As in reserveRoom, the response payload is ignored and any success only
                    // posts true.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
