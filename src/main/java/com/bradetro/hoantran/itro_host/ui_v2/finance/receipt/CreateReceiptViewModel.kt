/*
 * Backs the screen for creating or editing a receipt. It loads the collect types, creates or
 * updates a receipt, and adds a new collect type, each through one service call. Every call
 * follows the same chain: loadingStatus goes true on subscribe and false on an emitted value or an
 * error. Success then posts to that call's own LiveData, and failures pass status and message to
 * resolveError. Form values go as plain-text multipart parts, and image paths go as file parts
 * named "files[]".
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Nothing in this class resets the success flags to false. An observer attaching later still sees
 * the last posted true.
 */
class CreateReceiptViewModel : BaseViewModel() {
    var collectTypes = MutableLiveData<List<CollectType>>()
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var addReceiptTypeSuccess = MutableLiveData<Boolean>()
    fun getListCollectType() {
        // Each step uses ?., so if getListCollectType() returns null the whole chain is skipped:
        // no subscription, no loading flag and no callback.
        NetworkModule.getService().getListCollectType()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<CollectType>>() {
                override fun success(data: List<CollectType>?) {
                    // A null list is ignored, so collectTypes keeps its previous value instead of
                    // being cleared.
                    data?.let { collectTypes.postValue(it) }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun createCollect(
        hostelId: Int?,
        roomId: Int?,
        amount: Long?,
        type: Int,
        dateAction: String?,
        name: String?,
        payer: String?,
        paymentMethod: Int,
        note: String?,
        images: ArrayList<String>?,
    ) {
        // The string template turns a null amount into the text "null", so this part is always
        // present. For example, 150000 is sent as "150000".
        val amountBody =
            "$amount".toRequestBody()
        // Unlike the other fields, a null roomId or hostelId gives a null part rather than the
        // text "null".
        val roomIdBody =
            roomId?.let {
                it.toString()
                    .toRequestBody()
            }
        val hostelIdBody =
            hostelId?.let {
                it.toString()
                    .toRequestBody()
            }
        // toString() on a null String? yields "null", so a missing name, dateAction, payer or note
        // is sent as that text.
        val nameBody =
            name.toString().toRequestBody()
        val dateActionBody = dateAction.toString()
            .toRequestBody()
        val payerBody =
            payer.toString().toRequestBody()
        val paymentBody = paymentMethod.toString()
            .toRequestBody()
        val noteBody =
            note.toString().toRequestBody()
        val typeBody = type.toString()
            .toRequestBody()

        // Empty paths are skipped, so ["", "/a/b.jpg"] yields one part. A null or empty list sends
        // an empty parts list.
        val multipartImages = ArrayList<MultipartBody.Part>()
        images?.let {
            if (it.isNotEmpty())
                for (i in it.indices) {
                    if (it[i].isNotEmpty()) {
                        val file = File(it[i])
                        val reqFile =
                            RequestBody.create("image/*".toMediaTypeOrNull(), file)
                        val body =
                            MultipartBody.Part.createFormData(
                                "files[]",
                                file.name,
                                reqFile
                            )
                        multipartImages.add(body)
                    }
                }
        }

        // Arguments are positional, so their order must match the service method's parameter
        // order.
        NetworkModule.getService()
            .createCollect(
                amountBody,
                roomIdBody,
                hostelIdBody,
                nameBody,
                dateActionBody,
                payerBody,
                paymentBody,
                noteBody,
                typeBody,
                multipartImages
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Builds the request like createCollect, but addresses an existing receipt by id and sends no
     * room or hostel. deletedImage goes to the service as a raw list rather than a text part.
     */
    fun updateCollect(
        id: Int,
        amount: Long?,
        type: Int,
        dateAction: String?,
        name: String?,
        payer: String?,
        paymentMethod: Int,
        note: String?,
        deletedImage: ArrayList<Int>,
        images: ArrayList<String>?
    ) {
        val idBody =
            id.toString().toRequestBody()
        val amountBody =
            "$amount".toRequestBody()
        val nameBody =
            name.toString().toRequestBody()
        val dateActionBody = dateAction.toString()
            .toRequestBody()
        val payerBody =
            payer.toString().toRequestBody()
        val paymentBody = paymentMethod.toString()
            .toRequestBody()
        val noteBody =
            note.toString().toRequestBody()
        val typeBody = type.toString()
            .toRequestBody()

        val multipartImages =
            ArrayList<MultipartBody.Part>()
        // This loop is identical to the image loop in createCollect, so any change to how images
        // are sent has to be made in both.
        images?.let {
            if (it.isNotEmpty())
                for (i in it.indices) {
                    if (it[i].isNotEmpty()) {
                        val file = File(it[i])
                        val reqFile =
                            RequestBody.create("image/*".toMediaTypeOrNull(), file)
                        val body =
                            MultipartBody.Part.createFormData(
                                "files[]",
                                file.name,
                                reqFile
                            )
                        multipartImages.add(body)
                    }
                }
        }

        NetworkModule.getService()
            .updateCollect(
                idBody,
                amountBody,
                nameBody,
                dateActionBody,
                payerBody,
                paymentBody,
                noteBody,
                typeBody,
                deletedImages = deletedImage,
                images = multipartImages
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * collectTypes is not refreshed after a successful add, so a new getListCollectType call is
     * needed to include the new type.
     */
    fun addReceiptType(name: String) {
        NetworkModule.getService().addCollectType(name)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    addReceiptTypeSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
