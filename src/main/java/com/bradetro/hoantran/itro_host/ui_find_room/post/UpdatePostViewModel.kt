package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UpdatePostViewModel : BaseViewModel(){

    var post = MutableLiveData<Post>()
    var isUpdateSuccess = MutableLiveData<Boolean>()
    var hostelTypes = MutableLiveData<List<HostelType>>()


    fun getPostDetail(id: Int) {
        NetworkModule.service.getPostDetail(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Post>() {
                override fun success(data: Post?) {
                    post.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

    fun updateHostel(
        hostelId: Int,
        images: ArrayList<String>?,
        name: String,
        type: Int,
        price: Long?,
        provinceId: String,
        districtId: String,
        wardId: String,
        lat: Double,
        lng: Double,
        amenities: ArrayList<Int>,
        policies: ArrayList<Int>,
        userAmenities: ArrayList<String>,
        userPolicies: ArrayList<String>,
        address: String,
        desc: String,
        deletedImage: ArrayList<Int>
    ) {
        // one entry per uploaded image part
        val photos = ArrayList<Int>()
        val partList = ArrayList<MultipartBody.Part>()
        // Paths that are null or empty are skipped, so the parts list only holds real files and
        // may be empty, with no parts sent.
        if (!images.isNullOrEmpty()) {
            (0 until images.size).forEach { i: Int ->
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val part: MultipartBody.Part =
                        MultipartBody.Part.createFormData("images[]", file.name, requestFile)
                    partList.add(part)
                    // Adds one entry per part that is actually added, so photos stays the same
                    // length as partList. For example, three paths where one is empty give two
                    // parts and photos [1, 1].
                    photos.add(1)
                }
            }
        }

        val iId = hostelId.toString().toRequestBody()
        val iuserName = name.toRequestBody()
        val ihostel_type_id = type.toString().toRequestBody()
        val iprice = price?.toString()?.toRequestBody()
        // The same body is sent as both the price and the price estimate. If price is null, both
        // are sent as null.
        val priceEstimate = iprice
        val iprovince_id = provinceId.toRequestBody()
        val iDistrictId = districtId.toRequestBody()
        val wardIdBody = wardId.toRequestBody()
        val iaddress = address.toRequestBody()

        val descBody = desc.toRequestBody()

        // A coordinate of exactly 0.0 means unset and is sent as null. A real location on the
        // equator or the prime meridian is therefore dropped as well.
        val latBody = if (lat == 0.0) null else lat.toString().toRequestBody()
        val lngBody = if (lng == 0.0) null else lng.toString().toRequestBody()

        // Each custom entry becomes its own body, keeping the order of the input list. An empty
        // list sends no entries.
        val userAmenityList = ArrayList<RequestBody>()
        for (i in userAmenities) {
            userAmenityList.add(i.toRequestBody())
        }
        val userPolicyList = ArrayList<RequestBody>()
        for (i in userPolicies) {
            userPolicyList.add(i.toRequestBody())
        }

        // Because service is called through safe calls, a null service or a null result means no
        // request is made, and loadingStatus is never set.
        NetworkModule.service?.updateHostel(
            iId,
            iuserName,
            ihostel_type_id,
            iprice,
            priceEstimate,
            iprovince_id,
            iDistrictId,
            wardIdBody,
            iaddress,
            latBody,
            lngBody,
            amenities,
            policies,
            userAmenityList,
            userPolicyList,
            descBody,
            partList,
            photos,
            deletedImage,
            null,
            null,
            null
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // The response body is ignored. Any success path sets the flag to true, and
                    // the flag is never set back to false here.
                    isUpdateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

    fun getListHostelType() {
        NetworkModule.service?.listHostelType
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<HostelType>>() {
                override fun success(data: List<HostelType>?) {
                    // Sorting by name keeps the order stable for the picker. A null list is posted
                    // as null, not as an empty list.
                    val sortedList = data?.sortedWith(compareBy { it.name})
                    hostelTypes.postValue(sortedList)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

}
