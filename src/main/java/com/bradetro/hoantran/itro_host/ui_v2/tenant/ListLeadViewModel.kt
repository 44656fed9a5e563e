/*
 * Loads leads page by page and looks up a conversation, publishing results through LiveData for
 * the fragment to observe. Paging is offset-based: a refresh resets offset to 0, and each success
 * advances it by the number of items returned. Both requests set loadingStatus to true on
 * subscribe and to false on the first item or on error, and they hand failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListLeadViewModel: BaseViewModel() {
    /**
     * Receives next-page results, while findSessionsRefresh receives the results of refresh calls.
     */
    var findSessions: MutableLiveData<List<FindSession>> = MutableLiveData()
    var findSessionsRefresh: MutableLiveData<List<FindSession>> = MutableLiveData()
    var conversation: MutableLiveData<Conversation> = MutableLiveData()
    var offset = 0
    var limit = 20
    
    fun getListLead(hostelId: Int?, provinceId: String, districtIds: ArrayList<String>, isRefresh: Boolean) {
        if(isRefresh) offset = 0
        NetworkModule.getService()?.getListPotentialCustomer(hostelId, provinceId, districtIds, limit, offset)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<List<FindSession>>() {
                    override fun success(data: List<FindSession>?) {
                        // Example: a refresh returning 20 items leaves offset at 20. The next page
                        // call then requests 20 items from offset 20, and 7 returned items move
                        // the offset to 27. A null list adds 0.
                        offset += data?.size ?: 0
                        if(isRefresh) findSessionsRefresh.postValue(data)
                        else findSessions.postValue(data)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                })
    }

    fun getConversation(userIds: ArrayList<Int>) {
        // The participant ids are sent together with the literal 1, and the returned conversation,
        // possibly null, is posted unchanged.
        NetworkModule.getService().getConversation(userIds, 1)
                ?.observeOnMain()
                ?.doOnSubscribe {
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
}
