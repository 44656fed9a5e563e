/*
 * Builds the payment form's fields into multipart text bodies, attaches picked image files, and
 * sends them through NetworkModule's service to create or update a spend record; it also loads the
 * list of spend types and adds new ones. Every request follows the same chain: loadingStatus goes
 * true on subscribe and false on the first emitted item or on an error, and an anonymous
 * BaseObserver routes the result. Success is reported only by posting true to one of the LiveData
 * fields, and failures go to resolveError from BaseViewModel. No order of calls between the
 * methods is enforced.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.gson.JsonObject
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreatePaymentViewModel : BaseViewModel() {
    /**
     * Holds the last list posted by getListSpendType; a null response body leaves the previous
     * value in place.
     */
    var spendTypes = MutableLiveData<List<SpendType>?>()
    /**
     * Only true is ever posted to this flag and the two below, so observers react to the value
     * arriving rather than to its content.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var addPaymentTypeSuccess = MutableLiveData<Boolean>()

    fun getListSpendType() {
        // If the service returns null, the safe calls skip the whole chain, so no loading state is
        // shown and nothing is posted.
        NetworkModule.getService().getListSpendType()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<SpendType>?>() {
                override fun success(data: List<SpendType>?) {
                    // postValue may be called from any thread; the list is posted only when it is
                    // non-null.
                    data?.let { spendTypes.postValue(it) }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // Completion needs no action because loadingStatus is already cleared in doOnNext
                // or doOnError.
                override fun onComplete() {}
            })
    }

    /**
     * Every form field becomes a text part built from a string template, so a null argument is
     * sent as the text "null". For example, amount 150000 is sent as "150000", and a null amount
     * as "null".
     */
    fun createPayment(
        hostelId: Int?,
        roomId: Int?,
        amount: Long?,
        type: Int,
        dateAction: String?,
        name: String?,
        receiver: String?,
        paymentMethod: Int,
        note: String?,
        images: ArrayList<String>?,
        repeatEvery: String?,
        repeatEveryCustom: String?,
        repeatTypeCustom: String,
        cycles: String?,
        unlimitedCycles: Int
    ) {
        val amountRB = "$amount".toRequestBody()
        // Unlike the template fields, these two parts stay null rather than becoming the text
        // "null" when the id is absent.
        val idRoomRB = roomId?.toString()?.toRequestBody()
        val idHostelRB = hostelId?.toString()?.toRequestBody()
        val fanNameRB = "$name".toRequestBody()
        val dateActionRB = "$dateAction".toRequestBody()
        val receiverRB = "$receiver".toRequestBody()
        val paymentMethodRB = "$paymentMethod".toRequestBody()
        val noteRB = "$note".toRequestBody()
        val typeInfoRB = "$type".toRequestBody()

        val repeatEveryRB = "$repeatEvery".toRequestBody()
        val repeatEveryCustomRB = "$repeatEveryCustom".toRequestBody()
        val repeatTypeCustomRB = repeatTypeCustom.toString().toRequestBody()
        val cyclesRB = "$cycles".toRequestBody()
        val unlimitedCyclesRB = "$unlimitedCycles".toRequestBody()

        val listParts = ArrayList<MultipartBody.Part>()
        // Blank paths are skipped, so ["", "/sdcard/a.jpg"] yields one part; a null or empty list
        // sends no file parts.
        if (!images.isNullOrEmpty()) for (k in images.indices) {
            if (images[k].isNotEmpty()) {
                val file = File(images[k])
                val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                // All parts share the field name files[], with the file's own name as the
                // filename.
                val part = MultipartBody.Part.createFormData(
                    "files[]",
                    file.name,
                    reqFile
                )
                listParts.add(part)
            }
        }
        // Every text part is a RequestBody, so swapping two arguments would still compile; the
        // order must match createSpend's parameter list.
        NetworkModule.getService()
            .createSpend(
                amountRB,
                idRoomRB,
                idHostelRB,
                typeInfoRB,
                fanNameRB,
                dateActionRB,
                receiverRB,
                paymentMethodRB,
                noteRB,
                listParts,

                repeatEveryRB,
                repeatEveryCustomRB,
                repeatTypeCustomRB,
                cyclesRB,
                unlimitedCyclesRB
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
            ?.subscribe(object : BaseObserver<JsonObject?>() {
                override fun success(data: JsonObject?) {
                    // The response body is ignored; only success itself is posted.
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Uses the same encoding as createPayment but identifies the record by id and sends no room or
     * hostel part. deletedImage is passed unchanged as a list of Int values, and new images still
     * go under files[].
     */
    fun updatePayment(
        id: Int,
        amount: Long?,
        type: Int,
        dateAction: String?,
        name: String?,
        receiver: String?,
        paymentMethod: Int,
        note: String?,
        deletedImage: ArrayList<Int>,
        images: ArrayList<String>?,
        repeatEvery: String?,
        repeatEveryCustom: String?,
        repeatTypeCustom: String,
        cycles: String?,
        unlimitedCycles: Int

    ) {
        val idRB = "$id".toRequestBody()
        val amountRB = "$amount".toRequestBody()
        val fanNameRB = "$name".toRequestBody()
        val dateActionRB = "$dateAction".toRequestBody()
        val receiverRB = "$receiver".toRequestBody()
        val paymentMethodRB = "$paymentMethod".toRequestBody()
        val noteRB = "$note".toRequestBody()
        val typeInfoRB = "$type".toRequestBody()

        val repeatEveryRB = "$repeatEvery".toRequestBody()
        val repeatEveryCustomRB = "$repeatEveryCustom".toRequestBody()
        val repeatTypeCustomRB = repeatTypeCustom.toString().toRequestBody()
        val cyclesRB = "$cycles".toRequestBody()
        val unlimitedCyclesRB = "$unlimitedCycles".toRequestBody()

        val listParts = ArrayList<MultipartBody.Part>()
        if (!images.isNullOrEmpty()) for (k in images.indices) {
            if (images[k].isNotEmpty()) {
                val file = File(images[k])
                val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData(
                    "files[]",
                    file.name,
                    reqFile
                )
                listParts.add(part)
            }
        }
        // The argument order differs from createSpend: type comes after note here, so edits must
        // follow updateSpend's own parameter list.
        NetworkModule.getService()
            .updateSpend(
                idRB,
                amountRB,
                fanNameRB,
                dateActionRB,
                receiverRB,
                paymentMethodRB,
                noteRB,
                typeInfoRB,
                deletedImage,
                listParts,

                repeatEveryRB,
                repeatEveryCustomRB,
                repeatTypeCustomRB,
                cyclesRB,
                unlimitedCyclesRB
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
            ?.subscribe(object : BaseObserver<JsonObject?>() {
                override fun success(data: JsonObject?) {
                    // Posts true without reading the returned JsonObject.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Sends the raw name, and on success only the flag is posted. The new type appears in
     * spendTypes only after another getListSpendType call.
     */
    fun addPaymentType(name: String) {
        NetworkModule.getService().addSpendType(name)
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
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun success(data: Any?) {
                    // The returned data is not inspected; any successful response counts.
                    addPaymentTypeSuccess.postValue(true)
                }

                override fun onComplete() {}
            })
    }
}
