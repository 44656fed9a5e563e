/*
 * Loads reference data (amenities, policies, hostel types) and single hostel or post records, and
 * sends create and update requests for a hostel as multipart bodies. Every network method follows
 * the same chain: it takes the service from NetworkModule, delivers on the main thread through
 * observeOnMain, and sets loadingStatus to true on subscribe and to false on the first item or on
 * an error. Results are posted into one of the LiveData fields, and failures go to resolveError.
 * Create and update turn local file paths into image and video parts. For each video they also add
 * a JPEG preview, built by getVideoThumbnail and written to a cache file by getFileFromBitmap.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Screens observe the LiveData fields below. Each fetch or submit method only posts into them and
 * returns nothing, so results arrive only through those fields.
 */
class CreateHostelViewModel : BaseViewModel() {

    var provinces = MutableLiveData<List<Province>>()
    var districts = MutableLiveData<List<District>>()
    var wards = MutableLiveData<List<Ward>>()
    /**
     * Only a successful createHostel posts to this, and it only ever posts true. A failed create
     * reaches resolveError instead.
     */
    var isCreateHostelSuccess = MutableLiveData<Boolean>()
    /**
     * Both getListAmenity and getListPolicies post into this field. Whichever response posts last
     * is what observers hold.
     */
    var amenities = MutableLiveData<List<Amenity>>()
    /**
     * Set to true only when updateHostel succeeds. Nothing in this class resets it to false.
     */
    var isUpdateSuccess = MutableLiveData<Boolean>()
    var hostel = MutableLiveData<HostelDetail>()
    /**
     * Holds the server's hostel types after getListHostelType has sorted them by name.
     */
    var hostelTypes = MutableLiveData<List<HostelType>>()
    var post = MutableLiveData<Post>()

    /**
     * If getService returns null, the safe-call chain stops and nothing runs, not even the loading
     * flag.
     */
    fun getListAmenity() {
        NetworkModule.getService()?.getListAmenities()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared here, before the observer's success posts the list, so the
                // spinner goes off slightly ahead of the data.
                loadingStatus.postValue(false)

            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Amenity>>() {
                override fun success(data: List<Amenity>) {
                    amenities.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Uses the same loading and error handling as getListAmenity, but the response is typed as a
     * list of Amenity.
     */
    fun getListPolicies() {
        NetworkModule.getService()?.getListPolicies()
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
            ?.subscribe(object : BaseObserver<List<Amenity>>() {
                override fun success(data: List<Amenity>) {
                    // Policies share the amenities field, so this overwrites any amenity list
                    // posted earlier.
                    amenities.postValue(data)
                }

                override fun onComplete() {
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }
            })
    }

    /**
     * The caller passes local file paths for media, and the ids from the location pickers as
     * strings. lat or lng equal to 0.0 is treated as "no coordinate". User-typed amenities and
     * policies travel as free-text parts, separate from the selected id lists.
     */
    fun createHostel(
        source: Int?,
        images: ArrayList<String>?,
        videos: ArrayList<String>?,
        name: String,
        type: Int,
        typeRent: Int,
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
        desc: String?
    ) {
        // Gets one entry of 1 for each image part, so its size always equals listImages.size. For
        // example, images ["a.jpg", "", "b.jpg"] gives two parts and [1, 1].
        val isHasPhotos = arrayListOf<Int>()
        val listImages = arrayListOf<MultipartBody.Part>()
        if (images != null && images.isNotEmpty()) {
            images.indices.forEach { i ->
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    // The body reads the file only when the request is written, so the path must
                    // still exist at that point.
                    val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData("images[]", file.name, requestFile)
                    listImages.add(body)
                    isHasPhotos.add(1)
                }
            }
        }
        val listVideos = arrayListOf<MultipartBody.Part>()
        val listPreviews = arrayListOf<MultipartBody.Part>()
        if (videos != null && videos.isNotEmpty()) {
            // Each non-empty video adds one videos[] part and one previews[] part in the same
            // step. The two lists therefore stay aligned by index.
            videos.indices.forEach { i ->
                if (videos[i].isNotEmpty()) {
                    val file = File(videos[i])
                    val requestFile: RequestBody = file.asRequestBody("video/*".toMediaTypeOrNull())
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData("videos[]", file.name, requestFile)
                    listVideos.add(body)
                    // The thumbnail is decoded and written synchronously on the calling thread,
                    // before the request is even built.
                    val bitmap = getVideoThumbnail(videos[i])
                    val file2 = getFileFromBitmap(bitmap)
                    val requestFile2 = file2.asRequestBody("image/*".toMediaTypeOrNull())
                    val body2 =
                        MultipartBody.Part.createFormData("previews[]", file2.name, requestFile2)
                    listPreviews.add(body2)
                }
            }
        }

        val sourceBody = source?.toString()?.toRequestBody()
        val nameBody = name.toRequestBody()
        val typeBody = type.toString().toRequestBody()
        val typeRentBody = typeRent.toString().toRequestBody()
        val priceBody = price?.toString()?.toRequestBody()
        val provincesBody = provinceId.toRequestBody()
        val districtsBody = districtId.toRequestBody()
        val wardsBody = wardId.toRequestBody()
        val addressBody = address.toRequestBody()
        val descriptionBody = desc.toString().toRequestBody()
        // A value of exactly 0.0 sends no body for that coordinate. For example, lat 0.0 and lng
        // 105.8 give latBody null and lngBody "105.8".
        val latBody = if (lat == 0.0) null else lat.toString().toRequestBody()
        val lngBody = if (lng == 0.0) null else lng.toString().toRequestBody()
        val deposit = "31".toRequestBody()
        val pricePerMonth = "31".toRequestBody()
        // Each user-typed amenity becomes its own text body, and the input order is kept.
        val amenitiesBodyPart = arrayListOf<RequestBody>()
        userAmenities.forEach {
            amenitiesBodyPart.add(it.toRequestBody())
        }
        val rentalRolesBodyPart = arrayListOf<RequestBody>()
        userPolicies.forEach {
            rentalRolesBodyPart.add(it.toRequestBody())
        }
        // The same priceBody instance is passed in two consecutive argument positions, so both
        // parts carry the identical value.
        NetworkModule.getService()?.createHostel(
            sourceBody,
            nameBody,
            typeBody,
            typeRentBody,
            priceBody,
            priceBody,
            provincesBody,
            districtsBody,
            wardsBody,
            addressBody,
            latBody,
            lngBody,
            amenities,
            policies,
            amenitiesBodyPart,
            rentalRolesBodyPart,
            descriptionBody,
            listImages,
            isHasPhotos,
            listVideos,
            listPreviews,
            deposit,
            pricePerMonth
        )?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            // The response payload is ignored. Only the success flag is published.
            override fun success(data: Any) {

                isCreateHostelSuccess.postValue(true)
            }

            override fun onComplete() {
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }
        })
    }

    /**
     * Mirrors createHostel, but identifies the hostel by hostelId and also sends the ids of
     * existing images and videos to delete. It sends no source, typeRent, deposit or pricePerMonth
     * parts.
     */
    fun updateHostel(
        hostelId: Int,
        images: ArrayList<String>?,
        videos: ArrayList<String>?,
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
        deletedImage: ArrayList<Int>,
        deletedVideo: ArrayList<Int>
    ) {
        // Same counting rule as in createHostel: one 1 for each new, non-empty image path.
        val isHasPhotos = arrayListOf<Int>()
        val listImages = arrayListOf<MultipartBody.Part>()
        if (images != null && images.isNotEmpty()) {
            images.indices.forEach { i ->
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData("images[]", file.name, requestFile)
                    listImages.add(body)
                    isHasPhotos.add(1)
                }
            }
        }
        val listVideos = arrayListOf<MultipartBody.Part>()
        val listPreviews = arrayListOf<MultipartBody.Part>()
        // New videos again each get a paired preview part, in the same order as listVideos.
        if (videos != null && videos.isNotEmpty()) {
            videos.indices.forEach { i ->
                if (videos[i].isNotEmpty()) {
                    val file = File(videos[i])
                    val requestFile: RequestBody = file.asRequestBody("video/*".toMediaTypeOrNull())
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData("videos[]", file.name, requestFile)
                    listVideos.add(body)
                    val bitmap = getVideoThumbnail(videos[i])
                    val file2 = getFileFromBitmap(bitmap)
                    val requestFile2 = file2.asRequestBody("image/*".toMediaTypeOrNull())
                    val body2 =
                        MultipartBody.Part.createFormData("previews[]", file2.name, requestFile2)
                    listPreviews.add(body2)
                }
            }
        }
        // The hostel id is sent as a text part, not in the URL.
        val idBody = hostelId.toString().toRequestBody()
        val nameBody = name.toRequestBody()
        val typeBody = type.toString().toRequestBody()
        val priceBody = price?.toString()?.toRequestBody()
        val provincesBody = provinceId.toRequestBody()
        val districtsBody = districtId.toRequestBody()
        val wardsBody = wardId.toRequestBody()
        val addressBody = address.toRequestBody()
        // Here desc is non-null, so its text is sent exactly as given.
        val descriptionBody = desc.toRequestBody()
        val latBody = if (lat == 0.0) null else lat.toString().toRequestBody()
        val lngBody = if (lng == 0.0) null else lng.toString().toRequestBody()
        val amenitiesBodyPart = arrayListOf<RequestBody>()
        userAmenities.forEach {
            amenitiesBodyPart.add(it.toRequestBody())
        }
        val rentalRolesBodyPart = arrayListOf<RequestBody>()
        userPolicies.forEach {
            rentalRolesBodyPart.add(it.toString().toRequestBody())
        }
        // deletedImage and deletedVideo are passed through unchanged as id lists. Media already on
        // the server that is not listed in them is left as it is.
        NetworkModule.getService()?.updateHostel(
            idBody,
            nameBody,
            typeBody,
            priceBody,
            priceBody,
            provincesBody,
            districtsBody,
            wardsBody,
            addressBody,
            latBody,
            lngBody,
            amenities,
            policies,
            amenitiesBodyPart,
            rentalRolesBodyPart,
            descriptionBody,
            listImages,
            isHasPhotos,
            deletedImage,
            listVideos,
            listPreviews,
            deletedVideo
        )?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun success(data: Any) {
                // Like create, only true is ever posted. Failures reach resolveError.
                isUpdateSuccess.postValue(true)
            }

            override fun onComplete() {

            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }
        })
    }

    /**
     * Fetches one hostel by id, and posts it to hostel for the edit form to fill from.
     */
    fun getHostelDetail(id: Int) {
        NetworkModule.getService()?.getDetailHostel(id)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<HostelDetail>() {
            override fun success(data: HostelDetail) {
                hostel.postValue(data)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Loads the hostel types and publishes them sorted.
     */
    fun getListHostelType() {
        NetworkModule.getService()?.getListHostelType()?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<List<HostelType>>() {
            override fun success(data: List<HostelType>) {
                // sortedBy returns a new ascending list and is stable, so types with equal names
                // keep the server's order.
                val sortedList = data?.sortedBy { it.name }
                hostelTypes.postValue(sortedList)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Always returns a bitmap. If the video frame cannot be decoded, createVideoThumbnail yields
     * null, extractThumbnail then returns null, and a blank 800x800 ARGB_8888 bitmap is used
     * instead. A decoded frame is centre-cropped and scaled to 800x800, and OPTIONS_RECYCLE_INPUT
     * recycles the intermediate bitmap.
     */
    private fun getVideoThumbnail(videoPath: String): Bitmap {
        val bMS: Bitmap? =
            ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND)
        return ThumbnailUtils.extractThumbnail(bMS, 800, 800, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            ?: Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
    }

    /**
     * Writes the bitmap as JPEG into a new temp file in the app cache and returns that file. The
     * file is returned even if writing failed, so it may be empty.
     */
    private fun getFileFromBitmap(bitmap: Bitmap?): File {
        val context = App.applicationContext()
        // Each thumbnail is written to its own cache file, so thumbnails of different videos in a
        // loop stay apart until their request bodies are read.
        val file = File.createTempFile("thumbnail", null, context?.cacheDir)
        // createTempFile has already created the file, so this call returns false and changes
        // nothing.
        file.createNewFile()
        val bos = ByteArrayOutputStream()
        // Quality 0 gives the smallest JPEG. With a null bitmap nothing is written to bos, and the
        // file ends up empty.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 0, bos)
        val bitmapdata = bos.toByteArray()

        var fos: FileOutputStream? = null
        // If the stream cannot be opened, the error is only printed, fos stays null, and the safe
        // calls below skip writing.
        try {
            fos = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            // On an IOException the stack trace is printed and the partly written file is still
            // returned.
            fos?.write(bitmapdata)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Fetches one post by id and posts it to post. It uses the same loading-flag and error
     * handling as the other fetches.
     */
    fun getPostDetail(id: Int) {
        NetworkModule.getService()
            .getPostDetail(id)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Post>() {
            override fun success(data: Post) {
                post.postValue(data)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {
            }
        })
    }
}
