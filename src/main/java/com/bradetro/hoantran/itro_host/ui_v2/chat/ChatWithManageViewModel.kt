/*
 * Loads the employee list in pages and looks up a conversation for a set of user ids, publishing
 * both through LiveData. A shared offset counts the rows loaded so far: a refresh resets it to 0,
 * and every non-null page advances it. Loading status goes up on subscribe and down on the first
 * item or on an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.ContactMessageResponse
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.model.Employee
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ChatWithManageViewModel : BaseViewModel() {
    /**
     * Rows received so far. For example, a refresh returning 20 employees sets it to 20, and a
     * later page of 7 brings it to 27.
     */
    var offset = 0
    var limit = 20

    var employees = MutableLiveData<List<Employee>>()
    /**
     * A true isRefresh requests from offset 0 and posts to employees; false continues from the
     * current offset and posts to employeesRefresh.
     */
    fun getListContactMessage(isRefresh: Boolean) {
        if (isRefresh) offset = 0
        NetworkModule.service.getListContactMessage(offset, limit, "")
                .observeOnMain()?.doOnSubscribe({
                    loadingStatus.postValue(true)
                })?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<ContactMessageResponse>() {
                    override fun success(data: ContactMessageResponse?) {
                        data?.let {
                            // A null employee list leaves the offset unchanged, so the next
                            // request asks for the same position again.
                            if (it.employee != null) offset += it.employee!!.size
                            if (isRefresh) employees.postValue(it.employee)
                            else employeesRefresh.postValue(it.employee)
                        }
                    }

                    // Status and message are handed to resolveError; nothing is posted to either
                    // list LiveData.
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * May be posted null, which the fragment treats as having no existing conversation.
     */
    var conversation = MutableLiveData<Conversation>()
    fun getConversation(userIds: ArrayList<Int>) {
        NetworkModule.service.getConversation(userIds, 1)
                .observeOnMain()?.doOnSubscribe({
                    loadingStatus.postValue(true)
                })?.doOnNext {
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
     * Carries load-more pages, which the fragment appends rather than using them to replace the
     * list.
     */
    var employeesRefresh = MutableLiveData<List<Employee>>()

}
