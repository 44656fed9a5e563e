/*
 * Loads the host's conversation list page by page and archives conversations, publishing results
 * through LiveData for the UI to observe. getlistConversation keeps offset and isLoadMore as
 * paging state between calls. A refresh resets that state, each successful page advances the
 * offset, and a short page stops further loading. Both requests toggle the inherited loadingStatus
 * around the call and pass failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import io.reactivex.disposables.Disposable

class ConversationsViewModel : BaseViewModel() {
    /**
     * Number of conversations already loaded; it is sent as the request offset and grows with each
     * non-empty page.
     */
    var offset = 0
    var conversations = MutableLiveData<List<Conversation>>()
    var conversationsRefresh = MutableLiveData<List<Conversation>>()
    var limit = 20
    /**
     * Cleared once a page comes back shorter than limit; while it is false, non-refresh calls
     * return without making a request.
     */
    var isLoadMore = true
    var isArchiveConversation = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun getlistConversation(isRefresh: Boolean, name: String?) {
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }
        // Example with limit 20: a page of 20 and then a page of 7 leave offset at 27 and
        // isLoadMore false, so only a refresh can load again.
        if (!isLoadMore) {
            return
        }
        // If getService() returns null, the whole safe-call chain is skipped, so no request is
        // made and loading is never shown.
        NetworkModule.getService()?.getListConversation(null, limit, offset, name)?.observeOnMain()
                ?.doOnSubscribe { disposable -> loadingStatus.postValue(true) }
                ?.doOnNext { listResponse -> loadingStatus.postValue(false) }
                ?.doOnError { e -> loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Conversation>?>() {
                    override fun success(data: List<Conversation>?) {
                        // A null list counts as size 0, so it also ends paging and leaves offset
                        // unchanged.
                        if ((data?.size ?: 0) < limit) {
                            isLoadMore = false
                        }

                        if (data?.size ?: 0 > 0) {
                            offset += data?.size ?: 0
                        }
                        // Refresh results go to conversationsRefresh and later pages go to
                        // conversations, so an observer can tell a first page from an appended
                        // one.
                        if (isRefresh) {
                            conversationsRefresh.postValue(data)
                        } else {
                            conversations.postValue(data)
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }

    @SuppressLint("CheckResult")
    fun archiveConversation(id: Int?) {
        // Success is reported on isArchiveConversation only, always as true; failures go through
        // resolveError instead.
        NetworkModule.getService()?.archiveConversation(id)?.observeOnMain()
                ?.doOnSubscribe { disposable: Disposable ->
                    loadingStatus.postValue(true)
                }
                ?.doOnNext { response: BaseResponse<Any?> ->
                    loadingStatus.postValue(false)
                }
                ?.doOnError { e: Throwable ->
                    loadingStatus.postValue(
                            false
                    )
                }
                ?.subscribe(object : BaseObserver<Any?>() {
                    override fun success(data: Any?) {
                        isArchiveConversation.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }
}
