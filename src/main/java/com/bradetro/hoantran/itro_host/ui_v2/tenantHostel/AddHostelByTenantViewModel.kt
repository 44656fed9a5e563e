/*
 * Loads hostel types and submits a hostel as a multipart request. Each request sets loadingStatus
 * to true on subscribe, and to false on its first result or on an error. Results land in the two
 * LiveData fields, and failures go to resolveError from BaseViewModel. This class only ever posts
 * true to isCreateHostelSuccess.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A tenant adds the hostel he lives in, with its owner's name and phone.
 */
class AddHostelByTenantViewModel : BaseViewModel() {
    /**
     * Observers get the types sorted by name; this field never receives null from the code below.
     */
    var hostelTypes = MutableLiveData<List<HostelType>>()
    var isCreateHostelSuccess = MutableLiveData<Boolean>()

    fun getListHostelType() {
        NetworkModule.getService().getListHostelType()
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<HostelType>>() {
                override fun success(data: List<HostelType>?) {
                    // Sorts by name for display. A null body becomes an empty list, so observers
                    // can tell "no types" apart from "not loaded".
                    hostelTypes.postValue(data?.sortedBy { it.name } ?: listOf())
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * images and videos are local paths; amenities and policies go by id when known and by name
     * when typed by the user. A coordinate of exactly 0.0 counts as not set and is left out.
     */
    fun createHostel(
        images: ArrayList<String>, videos: ArrayList<String>, name: String, type: Int, typeRent: Int,
        minPrice: Long?, maxPrice: Long?, provinceId: String, districtId: String, wardId: String,
        lat: Double, lng: Double, amenities: ArrayList<Int>, policies: ArrayList<Int>,
        userAmenities: ArrayList<String>, userPolicies: ArrayList<String>, address: String, desc: String,
        ownerName: String, ownerPhone: String
    ) {
        // One form part per non-empty image path, in the same order as the images list.
        val imageParts = ArrayList<MultipartBody.Part>()
        // Holds a 1 for each image part sent, so its length equals imageParts. For example, paths
        // ["a.jpg", "", "b.jpg"] give two parts and [1, 1].
        val hasPhotos = ArrayList<Int>()
        // Empty paths are skipped, so the form can pass blank slots.
        images.filter { it.isNotEmpty() }.forEach {
            val file = File(it)
            imageParts.add(MultipartBody.Part.createFormData("images[]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
            hasPhotos.add(1)
        }
        val videoParts = ArrayList<MultipartBody.Part>()
        // Videos follow the same rule as images under videos[], but they get no matching flag
        // list.
        videos.filter { it.isNotEmpty() }.forEach {
            val file = File(it)
            videoParts.add(MultipartBody.Part.createFormData("videos[]", file.name, file.asRequestBody("video/*".toMediaTypeOrNull())))
        }
        // Numbers travel as text parts, and a null minPrice or maxPrice is sent as "0". The ids of
        // amenities and policies go as Int lists, and each user-typed name becomes its own text
        // part.
        NetworkModule.getService().createHostelByRenter(
            name.toRequestBody(),
            type.toString().toRequestBody(),
            typeRent.toString().toRequestBody(),
            (minPrice ?: 0L).toString().toRequestBody(),
            (maxPrice ?: 0L).toString().toRequestBody(),
            provinceId.toRequestBody(),
            districtId.toRequestBody(),
            wardId.toRequestBody(),
            address.toRequestBody(),
            (if (lat == 0.0) "" else lat.toString()).toRequestBody(),
            (if (lng == 0.0) "" else lng.toString()).toRequestBody(),
            amenities,
            policies,
            ArrayList(userAmenities.map { it.toRequestBody() }),
            ArrayList(userPolicies.map { it.toRequestBody() }),
            desc.toRequestBody(),
            imageParts,
            hasPhotos,
            videoParts,
            ownerName.toRequestBody(),
            ownerPhone.toRequestBody()
        )
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Int>() {
                // The returned Int is ignored; any success just signals that the hostel was
                // created.
                override fun success(data: Int?) {
                    isCreateHostelSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
