/*
 * Loads the tenants of a hostel or room and sends a notification with optional images to chosen
 * recipients. getListTenant pages through tenants using a stored offset and posts each page to one
 * of two LiveData fields, depending on whether it was a refresh. createNotification turns its
 * arguments into multipart request bodies and posts createSuccess when the server accepts them.
 * Both calls set loadingStatus to true on subscribe and back to false on the first result or on an
 * error, and they pass failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.model.TenantResponse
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

class CreateNotificationViewModel : BaseViewModel() {
    /**
     * Start index of the next page. It grows by the number of tenants received and is reset only
     * by a refresh.
     */
    private var offset = 0
    /**
     * Page size sent with every tenant request.
     */
    private val limit = 10000

    /**
     * Pages from non-refresh calls are posted here, and pages from refresh calls go to
     * tenantsRefresh, so observers must watch both.
     */
    var tenants = MutableLiveData<List<Tenant>>()
    var tenantsRefresh = MutableLiveData<List<Tenant>>()
    var total = MutableLiveData<Int>()
    var createSuccess = MutableLiveData<Boolean>()

    /**
     * Example: a refresh that returns 25 tenants moves offset from 0 to 25, and the next
     * non-refresh call asks for entries starting at 25.
     */
    fun getListTenant(isRefresh: Boolean, hostelId: Int?, roomId: Int?) {
        if (isRefresh) {
            offset = 0
        }
        NetworkModule.getService()
            .getListTenant(hostelId, roomId, "", limit, offset, "", "", "", 1)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<TenantResponse>() {
                override fun success(data: TenantResponse?) {
                    if (data != null) {
                        if (isRefresh) tenantsRefresh.postValue(data.tenants)
                        else tenants.postValue(data.tenants)

                        // A null tenant list counts as zero, so offset stays the same.
                        offset += (data.tenants?.size ?: 0)
                        total.postValue(data.total)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun createNotification(hostelId: Int?, roomId: Int?, listId: ArrayList<Int>, title: String?, content: String?, images: ArrayList<String>) {
        // toString on a null Int sends the literal text "null" as the field value; the same holds
        // for title and content. A null room id is left out of the request.
        val rbHostelId = hostelId.toString().toRequestBody()
        val rbRoomId = roomId?.toString()?.toRequestBody()
        val rbLstId = listId
        val rbTitle = title.toString().toRequestBody()
        val rbContent = content.toString().toRequestBody()
        val rbUserIds = ArrayList<RequestBody>()
        for (i in rbLstId) {
            rbUserIds.add(i.toString().toRequestBody())
        }

        val parts = ArrayList<MultipartBody.Part>()
        // Empty paths are skipped. Every other path becomes its own "images[]" part, using the
        // file's name, and OkHttp reads the file only when the request body is written.
        if (images.isNotEmpty()) {
            for (i in images.indices) {
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                    parts.add(MultipartBody.Part.createFormData("images[]", file.name, requestFile))
                }
            }
        }
        // Success posts true whatever the response body contains.
        NetworkModule.getService().postSendNotification(rbHostelId, rbRoomId, listId, rbTitle, rbContent, parts)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
