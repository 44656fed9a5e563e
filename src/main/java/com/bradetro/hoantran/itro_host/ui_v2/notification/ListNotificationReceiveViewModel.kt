/*
 * Loads pages of received notifications from the network service and runs follow-up requests for a
 * chosen notification: trouble or schedule details, a conversation, read and status updates, and
 * completing, receiving or deleting a trouble. Each public method takes the observable from
 * NetworkModule.getService() and calls observeOnMain on it. It sets the inherited loadingStatus to
 * true on subscribe and back to false on the first item or on error. A BaseObserver then posts the
 * result into one of the LiveData fields below, and every failure goes to resolveError. lastId is
 * the state shared between successive getListNotification calls; a refresh resets it before paging
 * starts again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.NotificationReceive
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ListNotificationReceiveViewModel : BaseViewModel() {
    // id of the last loaded notification, used as the paging cursor
    var lastId: Int = 0
    /**
     * Page size sent with every list request, so each page holds at most this many items.
     */
    var limit: Int = 20

    /**
     * Receives pages loaded without refresh.
     */
    var notifications = MutableLiveData<List<NotificationReceive>>()
    /**
     * Receives the first page of a refresh, so it stays apart from the later pages posted to
     * notifications.
     */
    var notificationsRefresh = MutableLiveData<List<NotificationReceive>>()
    var problem = MutableLiveData<Problem>()
    var errorMes = MutableLiveData<String>()
    var seeHome = MutableLiveData<SeeHome>()
    var readSuccess = MutableLiveData<Boolean>()
    var isUpdateNotificationSuccess = MutableLiveData<Boolean>()

    var conversation = MutableLiveData<Conversation>()

    var completeSuccess = MutableLiveData<Boolean>()
    var receiveSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()


    /**
     * A refresh resets the cursor to 0 and posts to notificationsRefresh. Otherwise the request
     * uses the current lastId and the page goes to notifications. A non-empty page moves lastId to
     * the id of its last item: a 20-item page ending at id 57 makes the next call getNotifi(57,
     * 20). An empty page leaves lastId unchanged, and a null id on the last item sets it back to
     * 0.
     */
    fun getListNotification(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
        }
        // Every ?. in the chain means a null observable from the service skips the request
        // entirely, so loadingStatus is never set to true.
        NetworkModule.getService().getNotifi(lastId, limit)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<List<NotificationReceive>>() {
            override fun success(data: List<NotificationReceive>?) {
                // Null data posts nothing, but an empty list is still posted, so observers see
                // that the page is empty.
                data?.let {
                    if (it.isNotEmpty()) {
                        lastId = it.last().id ?: 0
                    }
                    if (isRefresh) {
                        notificationsRefresh.postValue(it)
                    } else {
                        notifications.postValue(it)
                    }
                }
            }

            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            // Left empty because loadingStatus is already cleared in doOnNext and doOnError.
            override fun onComplete() {

            }
        })

    }

    /**
     * Posts the fetched Problem. A failure reports through both resolveError and errorMes.
     */
    fun getTroubleDetail(id: Int?) {
        NetworkModule.getService().getTroubleDetail(id)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Problem>() {
            override fun success(data: Problem?) {
                problem.postValue(data)
            }

            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
                // Assigning value updates observers synchronously, unlike the postValue calls
                // elsewhere; it depends on this callback running on the main thread.
                errorMes.value = message
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Sets seeHome even when data is null, so observers can receive null.
     */
    fun getScheduleDetail(id: Int?) {
        NetworkModule.getService().getScheduleDetail(id)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<SeeHome>() {
            override fun success(data: SeeHome?) {
                seeHome.value = data
            }

            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Ignores the response body; any success posts true, and false is never posted.
     */
    fun readNotification(id: Int?) {
        NetworkModule.getService().readNotif(id)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun success(data: Any?) {
                readSuccess.postValue(true)
            }

            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Sends the given status unchanged; isUpdateNotificationSuccess only ever receives true.
     */
    fun updateStatus(id: Int?, status: Int) {
        NetworkModule.getService()?.updateNotificationStatus(id, status)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun success(data: Any?) {
                isUpdateNotificationSuccess.postValue(true)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Sends the user ids together with a fixed second argument of 1, then posts the returned
     * Conversation, which may be null.
     */
    fun getConversation(userIds: ArrayList<Int>) {
        NetworkModule.getService().getConversation(userIds, 1)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Conversation>() {
            override fun success(data: Conversation?) {
                conversation.postValue(data)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Builds a multipart request. Id, status, response text and finish date each become a text
     * body created without a media type. Each non-empty image path becomes a file part under
     * "images-fixed[]", labeled with the file's name. For example, ["a/x.jpg", "", "b/y.png"]
     * yields two parts, x.jpg and y.png. An empty list sends no image parts.
     */
    fun completeProblem(
        id: Int,
        status: Int,
        images: ArrayList<String>,
        responseContent: String,
        dateFinish: String
    ) {
        var idBody = id.toString().toRequestBody()
        var statusBody = status.toString().toRequestBody()
        var responseContentBody = responseContent.toRequestBody()
        var dateFinishBody = dateFinish.toRequestBody()
        val fileToUpload = ArrayList<MultipartBody.Part>()
        if(!images.isNullOrEmpty()){
            for (i in 0 until images.size) {
                if (images[i].isNotEmpty()) {
                    val file: File = File(images[i])
                    val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val img = MultipartBody.Part.createFormData("images-fixed[]", file.name, requestFile)
                    fileToUpload.add(img)
                }
            }

        }

        // The argument order must match the service method's parameters: id, status, images,
        // response content, finish date.
        NetworkModule.getService().postUpdateTroubleComplete(
            idBody,
            statusBody,
            fileToUpload,
            responseContentBody,
            dateFinishBody
        )?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun success(data: Any?) {
                completeSuccess.postValue(true)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Unlike completeProblem, id and status are passed as plain values, with no multipart
     * wrapping.
     */
    fun receiveProblem(id: Int, status: Int) {
        NetworkModule.getService().postUpdateTroubleReceive(id, status)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun success(data: Any?) {
                receiveSuccess.postValue(true)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Posts true to deleteSuccess on success and leaves it unchanged on failure.
     */
    fun deleteProblem(id: Int) {
        NetworkModule.getService().deleteTrouble(id)?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Any>() {
            override fun failure(status: Int, message: String?) {
                resolveError(status, message)
            }

            override fun success(data: Any?) {
                deleteSuccess.postValue(true)
            }

            override fun onComplete() {
            }
        })
    }
}
