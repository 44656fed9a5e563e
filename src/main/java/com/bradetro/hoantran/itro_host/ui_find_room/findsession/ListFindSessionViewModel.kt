/*
 * Loads pages of find sessions with status STATUS_FINDING, deletes a session, and exposes the
 * results through LiveData for a screen to observe. Paging state lives in offset, limit and
 * isLoadMore: a refresh resets them, and each successful page advances offset by its size. Both
 * requests share one pattern. loadingStatus goes true on subscribe and false on the first emission
 * or an error, success results are posted to LiveData, and failures go to resolveError from
 * BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.findsession

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListFindSessionViewModel : BaseViewModel() {

    var list = MutableLiveData<List<FindSession>>()
    var listRefresh = MutableLiveData<List<FindSession>>()
    var isDeleteFindSession = MutableLiveData<Boolean>()

    /**
     * Number of items already received, sent as the next page's start. With limit 20, pages of 20
     * and then 7 leave offset at 27.
     */
    var offset = 0
    var limit = 20
    /**
     * Cleared once a short page arrives, and set back to true only by a refresh.
     */
    var isLoadMore = true
    fun getListFindSession(isRefresh: Boolean) {
        if (isRefresh) {
            this.isLoadMore = true
            this.offset = 0
        }
        NetworkModule.getService()?.getListFindSession(limit, offset, FindSession.STATUS_FINDING)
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
            ?.subscribe(object : BaseObserver<List<FindSession>>() {
                override fun success(data: List<FindSession>?) {
                    // A page shorter than the limit means there is nothing more to load
                    if (data?.size ?: 0 < limit) isLoadMore = false
                    offset += data?.size ?: 0
                    // Refresh pages and later pages go to separate LiveData, so observers can tell
                    // a first page from an appended one.
                    if (isRefresh) {
                        listRefresh.postValue(data)
                    } else {
                        list.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun deleteFindSesstion(id: Int?) {
        NetworkModule.getService()?.deleteFindSession(id)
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
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    isDeleteFindSession.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })

    }
}
