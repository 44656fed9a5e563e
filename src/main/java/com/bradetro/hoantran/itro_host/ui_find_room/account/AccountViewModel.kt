/*
 * Fetches a user's details from the network service with results delivered on the main thread, and
 * toggles loadingStatus around the request. On success it writes the fresh user into the cached
 * preferences record and publishes it through user; failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain

class AccountViewModel : BaseViewModel(){

    /**
     * Only set after a successful, non-null fetch; the account fragment observes it.
     */
    var user = MutableLiveData<User>()

    fun getUserDetail(id: Int) {

        // The safe calls mean that if the service returns null, nothing subscribes and
        // loadingStatus never changes.
        NetworkModule.getService()
                .getUserDetail(id)
                ?.observeOnMain()
                ?.doOnSubscribe {
                    // Loading turns on at subscription and off at the first emission or on error.
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<User>() {
                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun success(data: User?) {
                        // A null body is ignored: the cache is not updated and nothing is posted.
                        if (data != null){
                            val content = PrefUtil.getDataUser(App.applicationContext())

                            // With no cached record, content is null, this assignment is skipped
                            // and saveDataUser receives null, but the user is still posted.
                            content?.user = data

                            PrefUtil.saveDataUser(content, App.applicationContext())
                            // postValue allows setting from any thread; observers get the latest
                            // value on the main thread.
                            user.postValue(data)
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }
}
