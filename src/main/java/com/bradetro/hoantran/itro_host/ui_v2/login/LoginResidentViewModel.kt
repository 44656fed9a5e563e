/*
 * Drives the resident login screen by calling the network service and publishing results in
 * LiveData fields that the screen observes. All four requests use the same chain: results are
 * delivered on the main thread through observeOnMain, loadingStatus is set to true on subscribe
 * and to false on the first item or an error, and a BaseObserver fills the LiveData or passes
 * failures on. The language keys request starts as soon as the view model is built. login also
 * signs in to Firebase with a token returned by the server.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Account
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import java.util.HashMap

class LoginResidentViewModel : BaseViewModel() {
    /**
     * Set only when the account list request succeeds with a non-null list.
     */
    var accounts: MutableLiveData<List<Account>> = MutableLiveData()
    var loginData: MutableLiveData<Data> = MutableLiveData()
    var currentHostel: MutableLiveData<CurrentHostel> = MutableLiveData()

    /**
     * Runs on construction, so every new instance of this view model fetches the language keys
     * again.
     */
    init {
        getKeyLanguage()
    }

    /**
     * Any of the four ids may be null and is passed on unchanged. If getService returns null, the
     * safe-call chain skips the request and loadingStatus never changes.
     */
    fun getListAccount(
        phone: String?,
        countryCode: String?,
        facebookId: String?,
        zaloId: String?
    ) {
        NetworkModule.getService()
            ?.getListAccount(phone, countryCode, facebookId, zaloId)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<Account>>() {
                override fun success(data: List<Account>?) {
                    // A null list is dropped, so observers keep whatever value they saw before.
                    data?.let {
                        accounts.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Failures are ignored here and do not reach resolveError, so a failed key fetch shows nothing
     * to the user.
     */
    private fun getKeyLanguage(){
        NetworkModule.getService()
            ?.getKeyLanguage()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<JsonObject>() {
                override fun success(data: JsonObject?) {
                    // Saved with the application context, so the write does not depend on any
                    // screen that is still alive.
                    PrefUtil.saveKeyLanguage(data,App.applicationContext())
                }

                override fun failure(status: Int, message: String) {
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Builds the form map sent to the login endpoint, and type is sent as app_type.
     */
    fun login(phone: String,type:String){
        var fcmToken: String? = FirebaseInstanceId.getInstance().getToken()
        // Placeholder token sent when no FCM token is available yet
        if(fcmToken == null || fcmToken.isEmpty()){
            fcmToken = "null12345" + "6"
        }
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["used_pass"] = "2"
        params["device_token_android"] = fcmToken
        params["app_type"] = type

        // Unlike the other methods, this uses !!, so a null service throws here instead of
        // silently skipping the request.
        NetworkModule.getService()!!
            .login(params)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Data>() {
                override fun success(data: Data?) {
                    data?.let {
                        loginData.postValue(it)
                    }
                    // loginData is posted before the Firebase sign-in finishes, so observers do
                    // not wait for it. A missing token becomes an empty string, and the sign-in
                    // result is only logged.
                    val customToken = data?.firebaseToken ?: ""
                    FirebaseAuth.getInstance().signInWithCustomToken(customToken)
                        .addOnCompleteListener { it ->
                            if (it.isSuccessful) {
                                Log.d("Login", "signInWithCustomToken:success")
                            } else {
                                Log.w("Login", "signInWithCustomToken:failure", it.exception)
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

    /**
     * The token is sent with a "Bearer " prefix, so for token abc the call receives "Bearer abc".
     */
    fun getCurrentHostel(token: String){
        NetworkModule.getService()
            ?.getCurrentHostel("Bearer $token")
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<CurrentHostel>() {
                override fun success(data: CurrentHostel?) {
                    // Unlike the other success handlers, this posts null data as well.
                    currentHostel.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    // A failure posts null rather than calling resolveError, so observers cannot
                    // tell a failure apart from a null result.
                    currentHostel.postValue(null)
                }

                override fun onComplete() {
                }
            })
    }
}
