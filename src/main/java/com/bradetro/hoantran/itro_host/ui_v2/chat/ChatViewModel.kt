/*
 * Backs the chat screen over the network service: it loads a conversation's details, pages back
 * through its messages, sends messages with files, and makes the rental-confirmation and archive
 * calls. Paging state lives in lastId, isLoadingMessages and hasMoreMessages. getlistMessage moves
 * the lastId cursor older with each page, and shown seeds it from the newest message when nothing
 * has been loaded. Results reach the screen only through the public LiveData fields, and every
 * failure goes to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * One conversation: its details, its messages page by page (older ones on each call), sending
 * and the rental-confirmation actions.
 */
class ChatViewModel : BaseViewModel() {
    private val limit = 20
    /** Id of the oldest message shown; the next page is the one before it. */
    private var lastId = ""
    /**
     * Blocks overlapping page loads. It is set before the request and cleared on success, failure
     * or error.
     */
    private var isLoadingMessages = false
    /**
     * Becomes false once a page comes back empty; after that, getlistMessage never loads again in
     * this view model.
     */
    private var hasMoreMessages = true

    var conversation = MutableLiveData<Conversation>()
    /**
     * Each post holds only the page just loaded, not the accumulated history.
     */
    var messages = MutableLiveData<List<Message>>()
    /**
     * Posted with the server's copy of each sent message, after shown has seen it.
     */
    var messageSended = MutableLiveData<Message>()
    var isArchiveConversation = MutableLiveData<Boolean>()

    fun getConversationDetail(conversationId: Int) {
        NetworkModule.getService().getConversationDetail(conversationId)
            .observeOnMain()
            .subscribe(object : BaseObserver<Conversation?>() {
                override fun success(data: Conversation?) {
                    data?.let { conversation.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Loads the next page of older messages; a call while one is loading, or after an empty page,
     * does nothing.
     */
    fun getlistMessage(conversationId: Int) {
        if (isLoadingMessages || !hasMoreMessages) return
        isLoadingMessages = true
        NetworkModule.getService().getListMessage(conversationId, limit, lastId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError {
                loadingStatus.postValue(false)
                isLoadingMessages = false
            }
            .subscribe(object : BaseObserver<List<Message?>>() {
                override fun success(data: List<Message?>?) {
                    isLoadingMessages = false
                    // Null entries are dropped, and a null list counts as an empty page.
                    val page = data?.filterNotNull() ?: listOf()
                    // Example: a page of 7 messages still allows another call; only a later call
                    // that returns 0 stops paging.
                    hasMoreMessages = page.isNotEmpty()
                    // The page's last message becomes the cursor: if the page ends with id 81, the
                    // next call asks with lastId "81". A last message without an id leaves the
                    // cursor unchanged.
                    page.lastOrNull()?.id?.let { lastId = it.toString() }
                    messages.postValue(page)
                }

                override fun failure(status: Int, message: String?) {
                    isLoadingMessages = false
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * A message added at the newest end, sent or received. In a chat with none loaded (one started
     * from a person), the older page is the one before the first of these.
     */
    fun shown(message: Message?) {
        // Only the first call in an unseeded view model sets the cursor. Once getlistMessage or an
        // earlier message has set lastId, later messages leave it alone.
        if (lastId.isEmpty()) message?.id?.let { lastId = it.toString() }
    }

    /**
     * Sends one message of the given type. Without a conversation yet (id 0) the conversation of
     * userIds is created first; its details are posted, so the screen takes its id.
     */
    fun sendMessage(
        conversationId: Int, uiid: String, type: String, content: String?, lat: Double?, lng: Double?,
        images: ArrayList<String>?, videos: ArrayList<String>?, hostels: ArrayList<Int>?, userIds: ArrayList<Int>
    ) {
        // The send is chained on an Observable of the target id, so a new conversation is created
        // and its id known before the message request is built.
        val target: Observable<Int> = if (conversationId != 0) {
            Observable.just(conversationId)
        } else {
            NetworkModule.getService().createConversation(userIds).map { response ->
                response.data?.let { conversation.postValue(it) }
                // A creation response without data yields id 0, and the message is still sent with
                // it.
                response.data?.id ?: 0
            }
        }
        // The parts are built now, on the caller's thread, before anything subscribes;
        // videoThumbnail also writes its files at this point.
        val attachments = ArrayList<MultipartBody.Part>()
        val thumbnails = ArrayList<MultipartBody.Part>()
        // meta gets one {"type": ...} entry per attachment, in the attachments' order: images
        // first, then videos. Example: two images and one video give
        // [{"type":"image"},{"type":"image"},{"type":"video"}].
        val meta = JSONArray()
        // Empty paths are skipped and add neither a part nor a meta entry.
        images?.filter { it.isNotEmpty() }?.forEach {
            val file = File(it)
            attachments.add(MultipartBody.Part.createFormData("attachments[]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
            meta.put(JSONObject().put("type", "image"))
        }
        videos?.filter { it.isNotEmpty() }?.forEach {
            val file = File(it)
            attachments.add(MultipartBody.Part.createFormData("attachments[]", file.name, file.asRequestBody("video/*".toMediaTypeOrNull())))
            // A video whose thumbnail cannot be made is still uploaded without one, so thumbnails
            // can be fewer than videos.
            videoThumbnail(it)?.let { thumb ->
                thumbnails.add(MultipartBody.Part.createFormData("thumbnails[]", thumb.name, thumb.asRequestBody("image/*".toMediaTypeOrNull())))
            }
            meta.put(JSONObject().put("type", "video"))
        }
        // Null content, lat and lng are sent as empty strings, and null hostels as an empty list.
        target.flatMap { id ->
            NetworkModule.getService().sendMessage(
                id.toString().toRequestBody(),
                uiid.toRequestBody(),
                type.toRequestBody(),
                (content ?: "").toRequestBody(),
                (lat?.toString() ?: "").toRequestBody(),
                (lng?.toString() ?: "").toRequestBody(),
                attachments,
                thumbnails,
                meta.toString().toRequestBody(),
                hostels ?: arrayListOf()
            )
        }
            .observeOnMain()
            .subscribe(object : BaseObserver<Message?>() {
                override fun success(data: Message?) {
                    // shown runs before the post so that, in a fresh chat, the cursor already
                    // holds this message's id when the screen reacts.
                    data?.let { shown(it); messageSended.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Accepts the rental confirmation that requestBy asked for in this conversation.
     */
    fun confirm(conversationId: Int, requestBy: Int?, findSessionId: Int, accepts: ArrayList<Int>) {
        // A findSessionId of 0 is sent as null.
        send(NetworkModule.getService().confirm(conversationId, requestBy, if (findSessionId == 0) null else findSessionId, accepts))
    }

    /**
     * Asks the other side to confirm the rental; the request arrives as a transaction message.
     */
    fun sendConfirm(conversationId: Int, accepts: ArrayList<Int>) {
        send(NetworkModule.getService().sendConfirm(conversationId, accepts))
    }

    fun updateTransactionStatus(transactionId: Int?, status: Int) {
        send(NetworkModule.getService().updateTransactionStatus(transactionId, status))
    }

    fun archiveConversation(conversationId: Int) {
        NetworkModule.getService().archiveConversation(conversationId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    isArchiveConversation.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Fires a request whose result is ignored. There is no loading flag and nothing is posted on
     * success; only errors reach resolveError.
     */
    private fun <T> send(call: Observable<BaseResponse<T>>) {
        call.observeOnMain()
            .subscribe(object : BaseObserver<T>() {
                override fun success(data: T?) {}

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /** A JPEG of the video's first frame in the cache folder, or null when none can be made. */
    private fun videoThumbnail(path: String): File? {
        // MINI_KIND asks for the small thumbnail size. If no bitmap can be made, the method
        // returns null.
        val bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND) ?: return null
        // Example: /sdcard/clip.mp4 becomes thumb_clip.jpg in the cache folder, and the file is
        // created or overwritten.
        val file = File(App.applicationContext().cacheDir, "thumb_" + File(path).nameWithoutExtension + ".jpg")
        // The frame is saved as JPEG at quality 80. use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }
}
