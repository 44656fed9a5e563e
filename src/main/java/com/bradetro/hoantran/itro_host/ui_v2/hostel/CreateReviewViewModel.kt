/*
 * Sends a hostel review as a multipart request and reports the outcome through LiveData.
 * createReview turns the rating and comment into text parts and each image path into a file part,
 * then calls the network service. It sets loadingStatus true on subscribe and false on the next
 * item or an error. It sets createSuccess to true on success and passes status and message to
 * resolveError on failure.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateReviewViewModel : BaseViewModel() {

    var createSuccess = MutableLiveData<Boolean>()

    fun createReview(
        hostelId: Int?,
        rating: Float,
        comment: String,
        images: ArrayList<String>?
    ) {
        val list = arrayListOf<MultipartBody.Part>()
        // A null or empty list adds no image parts, but the review is still sent.
        if (images != null && images.isNotEmpty()) {
            for (index in images.indices) {
                // Empty path strings are skipped.
                if (images[index].isNotEmpty()) {
                    val file = File(images[index])
                    // Every image shares the field name "images[]", one part per file.
                    list.add(
                        MultipartBody.Part.createFormData(
                            "images[]",
                            file.name,
                            file.asRequestBody("image/*".toMediaTypeOrNull())
                        )
                    )
                }
            }
        }
        // Int?.toString() turns a null hostelId into the text "null".
        val reqHostelId = hostelId.toString().toRequestBody()
        val reqRating = rating.toString().toRequestBody()
        val reqComment = comment.toRequestBody()
        // If getService returns null, the safe calls skip the request, so no loading or result
        // update happens.
        NetworkModule.getService()
            ?.createHostelReview(
                reqHostelId,
                reqRating,
                reqComment,
                list
            )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun onComplete() {
                }

                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
            })
    }
}
