package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.bradetro.hoantran.itro_host.util.PrefUtil

/**
 * Each call shows the shared loading flag when subscribed and clears it on the first item or on
 * error, so the spinner never waits for completion.
 */
class ProfileViewModel : BaseViewModel() {
    var user = MutableLiveData<User>()
    var referLink = MutableLiveData<String>()
    var isSendCodeSuccess = MutableLiveData<Boolean>()

    fun getUserDetail(id: Int, roomId: Int) {
        // The call chain is null-safe, so a missing observable makes the request a silent no-op
        // with no loading change and no callback.
        NetworkModule.getService().getUserDetail(id, roomId)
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
            ?.subscribe(object : BaseObserver<User>() {
                override fun success(data: User?) {
                    // A null body is ignored: nothing is stored or posted, and observers of user
                    // get no signal.
                    data?.let {
                        // The stored record is read, updated with the fresh user and written back,
                        // so other stored fields outlive this refresh; the order keeps them from
                        // being overwritten.
                        val dataUser = PrefUtil.getDataUser(App.applicationContext())
                        // With no stored record, setUser is skipped and saveDataUser still gets
                        // null.
                        dataUser?.setUser(data)
                        PrefUtil.saveDataUser(dataUser, App.applicationContext())
                        user.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun getReferLink() {
        NetworkModule.getService().getReferLink()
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
            ?.subscribe(object : BaseObserver<String>() {
                override fun success(data: String?) {
                    // A null link posts nothing, so the observer keeps its last value.
                    data?.let {
                        referLink.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun sendReferCode(code: String) {
        NetworkModule.getService()?.sendReferCode(code)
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
                    // Only true is ever posted here; a failure goes to resolveError and leaves the
                    // flag untouched.
                    isSendCodeSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun refreshToken() {
        NetworkModule.getService()?.refreshToken()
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
            ?.subscribe(object : BaseObserver<Data>() {
                override fun success(data: Data?) {
                    // The whole stored record is replaced by the response, including when it is
                    // null.
                    PrefUtil.saveDataUser(data, App.applicationContext())
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
