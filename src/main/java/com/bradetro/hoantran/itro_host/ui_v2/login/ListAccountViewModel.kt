/*
 * Backs an account-selection and login screen by calling the network service and publishing
 * results through LiveData that the view observes. Each request is observed on the main thread,
 * sets the shared loadingStatus on subscribe, clears it on the first item or an error, and passes
 * results to a BaseObserver whose failure path calls resolveError. A successful login also starts
 * a hostel-list request and signs into Firebase Auth with the token the server returns. The
 * hostel-list request stores the first hostel in preferences if none is saved yet.
 * loadCurrentHostel runs on its own and reports failure as a null value.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.util.Log
import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Account
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId

import java.util.HashMap

class ListAccountViewModel : BaseViewModel() {

    /**
     * Filled by getListAccount; only non-null responses are posted.
     */
    var accounts = MutableLiveData<List<Account>>()
    /**
     * Posted after a successful login, only when the response data is not null.
     */
    var loginData = MutableLiveData<Data>()
    /**
     * Receives null on failure, so observers must treat null as no current hostel.
     */
    var currentHostel = MutableLiveData<CurrentHostel>()

    /**
     * Any identifier may be null and is passed to the service unchanged. If getService returns
     * null, the safe-call chain makes the whole request a no-op, so loading never shows.
     */
    fun getListAccount(phone: String?, countryCode: String?, facebookId: String?, zaloId: String?) {
        NetworkModule.getService()?.getListAccount(phone, countryCode, facebookId, zaloId)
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
            ?.subscribe(object : BaseObserver<List<Account>>() {
                override fun success(data: List<Account>?) {
                    data?.let { accounts.postValue(it) }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun login(phone: String, type: String) {
        // The device's Firebase messaging token can be null or empty before registration
        // completes.
        var ggToken = FirebaseInstanceId.getInstance().token
        if (ggToken.isNullOrEmpty()) {
            // A fixed placeholder keeps device_token_android non-empty when no token is available.
            ggToken = "null123456"
        }

        val param = HashMap<String, String>()
        param["phone"] = phone
        param["used_pass"] = "2"
        param["device_token_android"] = ggToken
        param["app_type"] = type
        NetworkModule.getService().login(param)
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
                    // Started before loginData is posted and runs independently; its result goes
                    // only to preferences and is not exposed here.
                    callApiGetListHostel()
                    data?.let { loginData.postValue(it) }
                    // A missing token falls back to an empty string, which is still passed to
                    // signInWithCustomToken.
                    val firebaseToken = data?.firebaseToken ?: ""
                    val auth = FirebaseAuth.getInstance()
                    // The sign-in outcome is only logged; neither loginData nor loadingStatus
                    // waits on it.
                    auth.signInWithCustomToken(firebaseToken)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Log.d("Login", "signInWithCustomToken:success")

                            } else {
                                Log.w("Login", "signInWithCustomToken:failure", task.exception)
                            }
                        }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    private fun callApiGetListHostel() {
        NetworkModule.getService().hostelList()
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
            ?.subscribe(object : BaseObserver<List<Hostel>>() {
                override fun success(data: List<Hostel>?) {
                    // A hostel already in preferences is kept; the server list only seeds it the
                    // first time, using the first entry. A null or empty list leaves preferences
                    // unchanged.
                    if (PrefUtil.getHostel(App.applicationContext()) == null) {
                        if (data != null && data.isNotEmpty()) {
                            PrefUtil.saveHostel(data[0], App.applicationContext())
                        }
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun loadCurrentHostel() {
        NetworkModule.getService()?.getCurrentHostel()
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
            ?.subscribe(object : BaseObserver<CurrentHostel>() {
                override fun success(data: CurrentHostel?) {
                    currentHostel.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    // Unlike the other requests, failure skips resolveError: status and message
                    // are dropped and null is posted.
                    currentHostel.postValue(null)
                }

                override fun onComplete() {
                }
            })
    }
}
