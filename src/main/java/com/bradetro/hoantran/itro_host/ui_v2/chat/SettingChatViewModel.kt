/*
 * Sends the tenant-reply setting for a conversation to the server and exposes the outcome as
 * LiveData, turning the inherited loadingStatus on and off around the request.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class SettingChatViewModel : BaseViewModel() {

    var tenantSuccess = MutableLiveData<Boolean>()

    fun tenantReply(converSationId: Int, allow: Int) {
        // Every step is a safe call, so when getService returns null no request is made, no
        // loading is shown and tenantSuccess never changes.
        NetworkModule.getService()
            ?.tenantReply(converSationId, allow)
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
            ?.subscribe(object : BaseObserver<Any?>() {
                // Only the success path sets tenantSuccess. Failures go to resolveError and leave
                // it unchanged.
                override fun success(data: Any?) {
                    tenantSuccess.value = true
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
