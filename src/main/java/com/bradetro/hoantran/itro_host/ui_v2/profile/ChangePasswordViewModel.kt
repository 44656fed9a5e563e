/*
 * Sends the password change to the network service and reports the outcome through LiveData.
 * loadingStatus is posted true on subscribe and false on a response or an error. Success posts to
 * changeSuccess, and failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ChangePasswordViewModel : BaseViewModel() {
    /**
     * Only ever posted true here. The fragment shows the success dialog on each value.
     */
    var changeSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun changePassword(currentPassword: String, newPassword: String) {
        // Safe calls mean that if resetPass returns null, nothing subscribes and loadingStatus is
        // never changed.
        NetworkModule.getService().resetPass(currentPassword, newPassword)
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
                override fun success(data: Any) {
                    changeSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                // Left empty because loadingStatus is already reset in doOnNext or doOnError.
                override fun onComplete() {
                }
            })

    }
}
