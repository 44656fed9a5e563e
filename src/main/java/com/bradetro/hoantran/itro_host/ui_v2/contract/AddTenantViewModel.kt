/*
 * Backs a screen for adding or editing a room's tenant. Each public method starts one request
 * through NetworkModule's services and publishes the result into one of the LiveData fields, which
 * a view can observe. Every request has the same pipeline: it sets the inherited loadingStatus to
 * true on subscribe and to false on the first item or on an error. Most of them pass failures to
 * the inherited resolveError. updateRenter and createRenter turn form values into multipart text
 * parts, plus up to three optional resized image parts. The address pickers cascade from provinces
 * to the districts of a chosen province id, then to the wards of a chosen district id, and each
 * list is sorted by name.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.CmndResponse
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.PhoneCodeResponse
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.google.gson.JsonObject

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddTenantViewModel : BaseViewModel() {
    /**
     * The user detail, phone lookup, card info and address lists each live in their own LiveData,
     * so the view observes each result separately.
     */
    var user = MutableLiveData<User>()
    var phoneResponse = MutableLiveData<PhoneCodeResponse>()
    var cmndResponse = MutableLiveData<CmndResponse>()
    /**
     * updateSuccess and createSuccess are only ever posted true in this class; nothing here resets
     * them to false.
     */
    var updateSuccess = MutableLiveData<Boolean>()
    var createSuccess = MutableLiveData<Boolean>()
    var provinces = MutableLiveData<List<Province>>()
    var districts = MutableLiveData<List<District>>()
    var wards = MutableLiveData<List<Ward>>()

    fun getUserDetail(id:Int,roomId:Int) {
        // The user is posted only when success gets non-null data, so a null payload leaves user
        // holding its previous value.
        NetworkModule.getService().getUserDetail(id, roomId)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<User>() {
                override fun success(data: User?) {
                    data?.let { user.postValue(it) }
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
                override fun onComplete() {
                }
            })
    }
    fun getRenterByCode(phone:String) {
        // The result is written with value rather than postValue. LiveData allows that only on the
        // main thread, so this relies on observeOnMain delivering there.
        NetworkModule.getService().getRenterByCode(phone)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<PhoneCodeResponse>() {
                override fun success(data: PhoneCodeResponse) {
                    phoneResponse.value = data
                }
                override fun failure(status: Int, message: String?) {
                }
                override fun onComplete() {
                }
            })
    }
    fun getCardInfor(image:String) {
        // The catch covers only exceptions thrown synchronously while the body is built and the
        // subscription is made. Errors emitted later by the request arrive in the second subscribe
        // lambda instead.
        try{
            // The image string and a fixed request_id go in a JSON body, and the content type and
            // key are passed as separate arguments. The reply is stored in cmndResponse.
            val jsonObject = JsonObject()
            jsonObject.addProperty("image", image)
            jsonObject.addProperty("request_id", "Samsung")
            NetworkModule.getCMNDService().getInforCard("application/json","YOUR_API_KEY", jsonObject)?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe({ response ->
                    cmndResponse.value = response
                }, { throwable ->
                })
        }catch (e: Exception) {
            print(e)
        }
    }
    /**
     * Builds one text part per form field and sends them together with the optional image parts.
     * On success only updateSuccess changes, to true, and failures go to resolveError.
     */
    fun updateRenter(renterId:Int, roomId:Int, phone:String?, name:String?
                     , birthday:String?, idNumber:String?, imgFront:String?, imgBack:String?, email:String?
                     , note:String?, image:String?, provinceId:String, districtId:String
                     , wardId:String, address:String?, idNumberdate:String, idNumberLocation:String, workPlaceId:Int?){
        // A null birthday, id number, email, note or address is sent as empty text, not left out.
        val body = birthday.orEmpty().toRequestBody()
        val renter_id = renterId.toString().toRequestBody()
        val room_id = roomId.toString().toRequestBody()
        // phone and name use toString rather than orEmpty, so a null value is sent as the text
        // "null", not as empty text.
        val phone = phone.toString().toRequestBody()
        val user_name = name.toString().toRequestBody()
        val id_number = idNumber.orEmpty().toRequestBody()
        val email = email.orEmpty().toRequestBody()
        val note = note.orEmpty().toRequestBody()
        val province_id = provinceId.toRequestBody()
        val district_id = districtId.toRequestBody()
        val ward_id = wardId.toRequestBody()
        val address = address.orEmpty().toRequestBody()
        // amenities_loyalty and code_refer are fixed values, "0" and empty text, and come from no
        // parameter.
        val amenities_loyalty = "0".toRequestBody()
        val code_refer = "".toRequestBody()
        val id_number_date = idNumberdate.toRequestBody()
        val id_number_location = idNumberLocation.toRequestBody()
        // A null workPlaceId is also sent as empty text.
        val work_place_id = workPlaceId?.toString().orEmpty().toRequestBody()
        // The avatar part is built only for a non-empty path. The file is passed through
        // Toolbox.resizeImageFile, and if that yields null the part is null and the request
        // carries no avatar. A present part uses the form name image and the resized file's name.
        val avartar = if (!image.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(image))
            val requestBody =
                file?.let { it1 -> it1.asRequestBody("image/*".toMediaTypeOrNull()) }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("image", file?.name, requestBody)
            } else null
        } else null
        // Same steps as the avatar, under the form name id_number_front. For example, imgFront
        // null or "" gives a null part.
        val imgIdFront = if (!imgFront.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(imgFront))
            val requestBody =
                file?.let { it1 ->
                    it1.asRequestBody(
                        "image/*".toMediaTypeOrNull()
                    )
                }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("id_number_front", file?.name, requestBody)
            } else null
        } else null
        // Same steps again, under the form name id_number_back.
        val imgIdBack = if (!imgBack.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(imgBack))
            val requestBody =
                file?.let { it1 ->
                    it1.asRequestBody(
                        "image/*".toMediaTypeOrNull()
                    )
                }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("id_number_back", file?.name, requestBody)
            } else null
        } else null
        // Arguments are matched by position, and most share the RequestBody type. A swapped pair
        // would still compile and send values under the wrong fields, so this order must follow
        // the service method's parameter order.
        val observable = NetworkModule.getService().updateRenter(renter_id,room_id, phone, user_name, body
            , id_number, imgIdFront, imgIdBack, email, note, amenities_loyalty, code_refer
            , avartar, province_id,district_id,ward_id,address,id_number_date,id_number_location, work_place_id)
        observable?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object: BaseObserver<Any?>(){
                // The response payload is ignored; only the fact of success is published.
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }
    /**
     * Sends the same fields as updateRenter without renter_id, through the service's createRenter
     * call. Success sets createSuccess to true.
     */
    fun createRenter(roomId:Int, phone:String, name:String
                     , birthday:String?, idNumber:String?, imgFront:String?, imgBack:String?, email:String?
                     , note:String?, image:String?, provinceId:String, districtId:String
                     , wardId:String, address:String?, idNumberdate:String, idNumberLocation:String, workPlaceId:Int?){
        // Unlike updateRenter, phone and name are non-null here and are sent as they are; the
        // other nullable fields are sent as empty text when missing.
        val body = birthday.orEmpty().toRequestBody()
        val room_id = roomId.toString().toRequestBody()
        val phone = phone.toRequestBody()
        val user_name = name.toRequestBody()
        val id_number = idNumber.orEmpty().toRequestBody()
        val email = email.orEmpty().toRequestBody()
        val note = note.orEmpty().toRequestBody()
        val province_id = provinceId.toRequestBody()
        val district_id = districtId.toRequestBody()
        val ward_id = wardId.toRequestBody()
        val address = address.orEmpty().toRequestBody()
        val amenities_loyalty = "0".toRequestBody()
        val code_refer = "".toRequestBody()
        val id_number_date = idNumberdate.toRequestBody()
        val id_number_location = idNumberLocation.toRequestBody()
        val work_place_id= workPlaceId?.toString().orEmpty().toRequestBody()
        // The three image parts follow the same null and empty rules as in updateRenter, with the
        // same form names.
        val avartar = if (!image.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(image))
            val requestBody =
                file?.let { it1 -> it1.asRequestBody("image/*".toMediaTypeOrNull()) }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("image", file?.name, requestBody)
            } else null
        } else null
        val imgIdFront = if (!imgFront.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(imgFront))
            val requestBody =
                file?.let { it1 -> it1.asRequestBody("image/*".toMediaTypeOrNull()) }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("id_number_front", file?.name, requestBody)
            } else null
        } else null
        val imgIdBack = if (!imgBack.isNullOrEmpty()) {
            val file = Toolbox.resizeImageFile(File(imgBack))
            val requestBody =
                file?.let { it1 -> it1.asRequestBody("image/*".toMediaTypeOrNull()) }
            if (requestBody != null) {
                MultipartBody.Part.createFormData("id_number_back", file?.name, requestBody)
            } else null
        } else null
        // Positional order matters here as well, since the parts are mostly of one type.
        val observable = NetworkModule.getService().createRenter(room_id, phone, user_name, body
            , id_number, imgIdFront, imgIdBack, email, note, amenities_loyalty, code_refer
            , avartar, province_id,district_id,ward_id,address,id_number_date,id_number_location, work_place_id)
        observable?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object: BaseObserver<Any?>(){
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
     * The list is sorted by name before it is posted, so names C, A, B post as A, B, C. A null
     * list posts null.
     */
    fun getlistProvince() {
        NetworkModule.getService()?.province()?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Province>?>() {
                override fun success(data: List<Province>?) {
                    val listData = data?.sortedBy { it.name }
                    provinces.postValue(listData)
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
                override fun onComplete() {
                }
            })
    }
    /**
     * Needs a province id, such as one from an item in provinces. The sorted result replaces
     * whatever districts held before rather than merging with it.
     */
    fun getlistDistrict(provinceId:String) {
        NetworkModule.getService()?.district(provinceId)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<District>?>() {
                override fun success(data: List<District>?) {
                    val listData = data?.sortedBy { it.name }
                    districts.postValue(listData)
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
                override fun onComplete() {
                }
            })
    }
    /**
     * Needs a district id, such as one from an item in districts. The sorted wards replace any
     * earlier list, just as districts do.
     */
    fun getlistWard(districtId:String) {
        NetworkModule.getService()?.ward(districtId)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Ward>?>() {
                override fun success(data: List<Ward>?) {
                    val listData = data?.sortedBy { it.name }
                    wards.postValue(listData)
                }
                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
                override fun onComplete() {
                }
            })
    }
}
