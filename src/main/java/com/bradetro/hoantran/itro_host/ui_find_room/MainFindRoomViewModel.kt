/*
 * Fetches the unread-message count from the server and publishes it on numberMessageUnread;
 * failures go to the base view model's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * The unread-message badge of the find-room screens.
 */
class MainFindRoomViewModel : BaseViewModel() {
    var numberMessageUnread = MutableLiveData<Int>()

    fun countUnreadMessage() {
        NetworkModule.getService().countUnreadMessage()
            .observeOnMain()
            .subscribe(object : BaseObserver<Int>() {
                override fun success(data: Int?) {
                    // A null count is posted as 0, so observers always get a number.
                    numberMessageUnread.postValue(data ?: 0)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
