/*
 * Loads favorite hostels one page at a time for FavoriteHostelFragment and keeps the paging
 * position in offset. A refresh restarts at offset 0 and publishes to hostelsRefresh. A load-more
 * call continues from the current offset and publishes to hostels. loadingStatus goes true on
 * subscribe and false on the first emission or on error, and failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HostelBookmark
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class FavoriteHostelViewModel : BaseViewModel() {
    var hostels = MutableLiveData<List<HostelBookmark>>()
    var hostelsRefresh = MutableLiveData<List<HostelBookmark>>()

    var offset = 0
    var limit = 20
    var isLoadMore = true

    fun getListHostel(isRefresh: Boolean) {
        // The reset happens before the request is built, so a refresh always asks for offset 0.
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }
        val service =  NetworkModule.getService()
         service?.getListHostelFavorite(limit, offset)
                 ?.observeOnMain()
                ?.doOnSubscribe { disposable -> loadingStatus.postValue(true) }
                ?.doOnNext { hostelResponseObserverResponse -> loadingStatus.postValue(false) }
                ?.doOnError { throwable -> loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<HostelBookmark>>() {
            override fun success(data: List<HostelBookmark>?) {
                // A page shorter than limit marks the end. For example, with limit 20, pages of 20
                // and then 7 rows set isLoadMore to false.
                if ((data?.size ?: 0) < limit) {
                    isLoadMore = false
                }
                // Null data counts as zero rows, so offset stays unchanged. In the example above,
                // offset goes 0, 20, 27.
                offset += data?.size ?: 0
                if (isRefresh) {
                    hostelsRefresh.postValue(data)
                } else {
                    hostels.postValue(data)
                }
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {
            }

        })
    }

}
