/*
 * Fetches sent notifications from the network service one page at a time, with an offset and a
 * limit. A refresh restarts at offset zero and posts its result to notificationsRefresh. Other
 * loads continue from the current offset and post to notifications, so the view can tell replacing
 * from appending apart. loadingStatus is set true on subscribe and false on the first emission or
 * on error, and failures go to the base resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.NotificationSent
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ListNotificationSentViewModel : BaseViewModel() {
    /**
     * Holds the count of items received since the last refresh; the next request starts here.
     */
    var offset: Int = 0
    /**
     * Page size sent with every request.
     */
    var limit: Int = 20
    var notifications = MutableLiveData<List<NotificationSent>>()
    var notificationsRefresh = MutableLiveData<List<NotificationSent>>()


    fun getListNotification(isRefresh: Boolean) {
        if (isRefresh) {
            offset = 0
        }

        // If the service returns null, the safe calls skip the whole chain, so no request is made
        // and no loading status is posted.
        NetworkModule.service.getNotificationSent(offset, limit)?.observeOnMain()
            ?.doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable?) {
                    loadingStatus.postValue(true)
                }
            })?.doOnNext(object : Consumer<BaseResponse<List<NotificationSent>>> {
                override fun accept(t: BaseResponse<List<NotificationSent>>?) {
                    loadingStatus.postValue(false)
                }
            })?.doOnError(object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    loadingStatus.postValue(false)
                }
            })?.subscribe(object : BaseObserver<List<NotificationSent>>() {
                override fun success(data: List<NotificationSent>?) {
                    // Null data posts nothing to either LiveData.
                    data?.let {
                        // advance the paging offset by the number of items received
                        if (it.isNotEmpty()) {
                            // For example, a refresh returning 20 items sets the offset to 20, and
                            // a following page of 7 moves it to 27.
                            offset += it.size
                        }
                        if (isRefresh) {
                            notificationsRefresh.postValue(it)
                        } else {
                            notifications.postValue(it)
                        }
                    }
                }

                override fun failure(status: Int, message: String?) {
                    // The HTTP-level status and message are handed to the base view model's error
                    // handling.
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
