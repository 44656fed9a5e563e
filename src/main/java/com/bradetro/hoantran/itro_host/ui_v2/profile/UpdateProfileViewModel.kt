/*
 * Sends a profile update as a multipart request. Each form value is wrapped as a plain request
 * body, and an optional image file is resized and attached as the part named "image". The loading
 * state and the result are published through LiveData: updateSuccess is set to true on success,
 * and failures go to the base view model's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.observeOnMain
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class UpdateProfileViewModel : BaseViewModel() {
    var updateSuccess = MutableLiveData<Boolean?>()

    fun updateProfile(
        userId: Int,
        phone: String?,
        name: String?,
        birthday: String?,
        email: String?,
        provinceId: String,
        districtId: String,
        wardId: String,
        address: String?,
        image: String?,
        roomId: Int
    ) {
        // Int ids are turned into their decimal text before being wrapped. The ids passed as
        // String are wrapped unchanged.
        val field_birthday = birthday.toString().toRequestBody()
        val field_id = userId.toString().toRequestBody()
        val field_phone = phone.toString().toRequestBody()
        val field_displayname = name.toString().toRequestBody()
        val field_email = email.toString().toRequestBody()
        val field_province_id = provinceId.toRequestBody()
        val field_district_id = districtId.toRequestBody()
        val field_ward_id = wardId.toRequestBody()
        val field_address = address.toString().toRequestBody()
        val field_room_id = roomId.toString().toRequestBody()

        // This stays null when no image path is given or when resizing returns no file, and in
        // that case null is passed as the image argument.
        var imageBody: MultipartBody.Part? = null
        if (!image.isNullOrEmpty()) {
            // The path is resized through Toolbox before upload, and the resized file's name, not
            // the original path, becomes the part's filename.
            val imageFile = Toolbox.resizeImageFile(File(image))
            val reqFile = imageFile?.asRequestBody("image/*".toMediaTypeOrNull())

            if (reqFile != null)
                imageBody = MultipartBody.Part.createFormData("image", imageFile?.name, reqFile)
        }

        val getService = NetworkModule.getService()
        // The loading flag is set on subscribe and cleared on the first emitted value or on error.
        // success ignores the returned data and only signals completion.
        getService.updateAccount(
            field_id, field_phone, field_displayname, field_email, field_birthday, field_province_id, field_district_id, field_ward_id, field_address, field_room_id, imageBody
        )?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }


}
