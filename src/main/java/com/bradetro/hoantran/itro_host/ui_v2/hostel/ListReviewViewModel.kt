/*
 * Backs a hostel review screen: it loads reviews page by page, posts a new review with images as
 * multipart form data, and fetches the hostel's detail. Each request runs through NetworkModule's
 * service and is observed on the main thread. It sets loadingStatus true on subscribe and false on
 * the first item or an error, and sends failures to resolveError. If getService() yields null, the
 * call does nothing. Results leave through LiveData, and the paging fields are shared between
 * calls and reset only by a refresh.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Review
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

class ListReviewViewModel : BaseViewModel() {
    var reviews = MutableLiveData<List<Review>>()
    var reviewsRefresh = MutableLiveData<List<Review>>()
    /**
     * Counts the reviews already received; each page's size is added to it and a refresh puts it
     * back to 0.
     */
    var offset = 0
    var limit = 20
    /**
     * Turns false once a page comes back shorter than limit, after which non-refresh loads return
     * at once.
     */
    var isLoadMore = true
    var isCreateReviewSuccess = MutableLiveData<Boolean>()
    var hostel = MutableLiveData<HostelDetail>()

    fun getListReview(hostelId: Int?, isRefresh: Boolean) {

        // A refresh restarts paging, so the request below asks for the first page even after the
        // list ran out.
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }

        if (!isLoadMore) return
        NetworkModule.getService()?.getListHostelReview(hostelId, limit, offset)?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Review>>() {
                    override fun success(res: List<Review>?) {
                        // A page shorter than the limit means there is nothing more to load
                        if ((res?.size ?: 0) < limit) isLoadMore = false
                        // Example: with limit 20, pages of 20 and then 7 leave offset at 27 and
                        // isLoadMore false. A null result counts as 0.
                        offset += res?.size ?: 0

                        // A refreshed first page goes to reviewsRefresh and a later page to
                        // reviews, so observers can tell replacing from appending.
                        if (isRefresh) {
                            reviewsRefresh.postValue(res)
                        } else {
                            reviews.postValue(res)
                        }

                    }

                    override fun failure(error: Int, message: String) {
                        resolveError(error, message)
                    }

                    override fun onComplete() {}
                })
    }

    fun createReview(hostelId: Int?, rating: Float, comment: String, images: ArrayList<String>?) {
        val imageBody: ArrayList<MultipartBody.Part> = ArrayList()

        if (images != null && images.isNotEmpty()) {
            for (i in images.indices) {
                if (images[i].isNotEmpty()) {
                    val imageFile = File(images[i])
                    val requestFile: RequestBody = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
                    imageBody.add(MultipartBody.Part.createFormData("images[]", imageFile.name, requestFile))
                }
            }
        }

        // Each scalar field is sent as its own text part, with the value turned into a string.
        val bodyHostelId = hostelId.toString().toRequestBody()
        val bodyRating = rating.toString().toRequestBody()
        val bodyComment = comment.toString().toRequestBody()

        NetworkModule.getService()?.createHostelReview(bodyHostelId, bodyRating, bodyComment, imageBody)?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Any>() {
                    override fun success(res: Any?) {
                        // Only true is ever posted here, because failures go to resolveError
                        // instead.
                        isCreateReviewSuccess.postValue(true)
                    }

                    override fun failure(error: Int, message: String) {
                        resolveError(error, message)
                    }

                    override fun onComplete() {}
                })
    }

    fun getHostelDetail(id: Int) {
        NetworkModule.getService()?.getDetailHostel(id)?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<HostelDetail>() {
                    override fun success(res: HostelDetail?) {
                        hostel.postValue(res)
                    }

                    override fun failure(error: Int, message: String) {
                        resolveError(error, message)
                    }

                    override fun onComplete() {}
                })
    }

}
