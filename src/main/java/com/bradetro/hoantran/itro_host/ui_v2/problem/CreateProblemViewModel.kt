/*
 * Sends problem creations and updates as multipart requests through one shared send helper. That
 * helper toggles loadingStatus around the call and, on success, posts true to createSuccess or
 * updateSuccess. Text fields become plain request bodies, and each non-empty image path becomes a
 * file part.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateProblemViewModel : BaseViewModel() {
    /**
     * Separate signals let the screen tell a created problem from an edited one, and each only
     * ever receives true.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()

    /**
     * A missing room is sent as an empty value, which reports the problem for the whole hostel.
     */
    fun createProblem(hostelId: Int?, roomId: Int?, title: String, content: String, images: ArrayList<String>) {
        send(
            NetworkModule.getService().createTrouble(
                (roomId?.toString() ?: "").toRequestBody(),
                (hostelId?.toString() ?: "").toRequestBody(),
                content.toRequestBody(),
                imageParts(images),
                title.toRequestBody()
            ), createSuccess
        )
    }

    /**
     * images are new local files to upload; imagesDelete are ids of stored images to remove.
     */
    fun updateProblem(id: Int?, title: String, content: String, images: ArrayList<String>, imagesDelete: ArrayList<Int>) {
        send(
            NetworkModule.getService().updateTrouble(
                (id?.toString() ?: "").toRequestBody(),
                title.toRequestBody(),
                content.toRequestBody(),
                imageParts(images),
                imagesDelete
            ), updateSuccess
        )
    }

    private fun imageParts(images: ArrayList<String>): List<MultipartBody.Part> {
        // Empty paths are skipped. Two paths give two parts, both under the field name images[]
        // and each with its file's own name.
        return images.filter { it.isNotEmpty() }.map {
            val file = File(it)
            MultipartBody.Part.createFormData("images[]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        }
    }

    private fun send(call: Observable<BaseResponse<Any>>, success: MutableLiveData<Boolean>) {
        call.observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    success.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
