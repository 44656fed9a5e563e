/*
 * Fetches see-home appointments from the network service one page at a time, with offset as the
 * next start position and limit as the page size. A refresh resets offset and posts its result to
 * seeHomeListRefresh, while a next-page load posts to seeHomeList. Loading state and errors go
 * through BaseViewModel's loadingStatus and resolveError. Only non-empty results are posted.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListSeeHomeViewModel : BaseViewModel() {
    /**
     * Grows by the size of each non-empty result; for example, pages of 20 and 7 leave it at 27,
     * and a refresh sets it back to 0 before its request.
     */
    var offset = 0
    var limit = 20

    var seeHomeList: MutableLiveData<List<SeeHome>> = MutableLiveData()
    var seeHomeListRefresh: MutableLiveData<List<SeeHome>> = MutableLiveData()

    init {
        // Starts the first load when the view model is created, so that result arrives on
        // seeHomeListRefresh.
        getListSeeHome(true)
    }

    fun getListSeeHome(isRefresh: Boolean) {
        if (isRefresh)
            offset = 0

        NetworkModule.getService().getListSeeHome(limit, offset)
                .observeOnMain()
                ?.doOnSubscribe {
                    // postValue hands the loading flag to the main thread for the fragment's
                    // observer.
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<List<SeeHome>>() {
                    override fun success(data: List<SeeHome>?) {
                        if (!data.isNullOrEmpty()) {
                            offset += data.size
                            if (isRefresh) {
                                seeHomeListRefresh.postValue(data)
                            } else {
                                seeHomeList.postValue(data)
                            }
                        }
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    // Completion needs no action, because doOnNext has already cleared the loading
                    // flag.
                    override fun onComplete() {}
                })
    }
}
