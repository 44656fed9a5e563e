/*
 * Handles login and related startup requests. It sends the phone, password, app type and device
 * push token to the backend and saves the returned user. It then branches on the user type,
 * fetching permissions and/or the hostel list before posting loginSuccess. It also loads language
 * keys and the current hostel, and registers a phone number with a QR code service. Every request
 * sets the inherited loadingStatus to true on subscribe and false on the first item or on error,
 * and delivers on the main thread through observeOnMain.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.model.PermissionData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject

class LoginViewModel: BaseViewModel() {

    /**
     * Only ever posted true, and only at the end of the chain chosen in login, so observers never
     * receive false from this class.
     */
    var loginSuccess= MutableLiveData<Boolean>()
    var expired = MutableLiveData<Boolean>()
     /**
      * Filled by getKeyLanguage; it stays unchanged when that request fails, because its failure
      * handler does nothing.
      */
     var languageResponse= MutableLiveData<JsonObject>()
    /**
     * Posted null on failure and the received object on success, so one observer handles both
     * outcomes.
     */
    var currentHostel = MutableLiveData<CurrentHostel>()

    fun login(phone: String, password: String,type : String) {
        try {
            // The instance ID token can still be null right after install, which is why the
            // fallback below exists.
            val token = FirebaseInstanceId.getInstance().token
            Log.d("fire",token.toString())
            // fall back to a dummy device token when none is available yet
            val fireBaseToken: String = if (token == null || token.isEmpty()) "null123456" else token
            val param = HashMap<String, String>()
            param["phone"] = phone
            param["password"] = password
            param["device_token_android"] = fireBaseToken
            param["app_type"] = type

            // The catch around this chain only sees exceptions thrown while building and
            // subscribing; request errors arrive through the observer instead.
            NetworkModule.getService().login(param).observeOnMain()
                .doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext{ loadingStatus.postValue(false) }
                ?.doOnError{ loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Data>() {
                    // The user data is stored before any follow-up request starts, so
                    // getPermissions and getListHostel run after it is saved.
                    override fun success(data: Data?) {
                        //save info
                        PrefUtil.saveDataUser(data, App.applicationContext())
                        // Becomes an empty string when either data or its firebaseToken is null.
                        val tokenFireBase: String = data?.firebaseToken ?: ""
                        //get list hostel
                        if (data?.user?.type == 6) {
                            getPermissions()
                        } else if (data?.user?.type == 1) {
                            getListHostel()
                        } else {
                            loginSuccess.postValue(true)
                        }

                        //firebase

                        val mAuth = FirebaseAuth.getInstance()
                        // This sign-in runs alongside the branch above, and its result is only
                        // logged, so it never changes loginSuccess.
                        mAuth.signInWithCustomToken(tokenFireBase).addOnCompleteListener(OnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // Sign in success
                                Log.d("Login", "signInWithCustomToken:success")
                                val user = mAuth.currentUser
                            } else {
                                // If sign in fails, log the error.
                                Log.w("Login", "signInWithCustomToken:failure", task.exception)
                            }
                        })

                    }

                    override fun failure(status: Int, message: String) {
                        // Passes status 0 whatever status the server returned, unlike the other
                        // failure handlers in this class.
                        resolveError(0,message)
                    }

                    override fun onComplete() {
                    }

                })
        } catch (e: Exception) {
            print(e)
        }

    }
    fun getKeyLanguage() {
        NetworkModule.getService()?.getKeyLanguage()?.observeOnMain()
            ?.doOnSubscribe{ loadingStatus.postValue(true) }
            ?.doOnNext{ loadingStatus.postValue(false) }
            ?.doOnError{ loadingStatus.postValue(false) }
            ?.subscribe( object : BaseObserver<JsonObject?>() {
            override fun success(data: JsonObject?)
            {
                // Assigning value needs the main thread, which observeOnMain provides here.
                languageResponse.value=data
            }

            override fun failure(status: Int, message: String)
            {

            }

            override fun onComplete() {
            }

        })
    }
    /**
     * Called only from login and getPermissions, and it is the step that posts loginSuccess for
     * user types 1 and 6.
     */
    private fun getListHostel() {
        val observable = NetworkModule.getService().hostelList()
        observable?.observeOnMain()
            ?.doOnSubscribe{ loadingStatus.postValue(true) }
            ?.doOnNext{ loadingStatus.postValue(false) }
            ?.doOnError{ loadingStatus.postValue(false) }
            ?.subscribe(  object : BaseObserver<List<Hostel>?>() {
            override fun success(data: List<Hostel>?) {
                // keep an already selected hostel, otherwise default to the first one
                if (PrefUtil.getHostel(App.applicationContext()) == null) {
                    // A null or empty list leaves no hostel saved, yet the login below still posts
                    // success.
                    if (data != null && data.isNotEmpty()) PrefUtil.saveHostel(data[0], App.applicationContext())
                }
                loginSuccess.postValue(true)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status,message)
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * Saves the account's permissions and then always moves on to getListHostel when the request
     * succeeds.
     */
    fun getPermissions(){
        var observable = NetworkModule.getService().getPermissions()
        observable?.observeOnMain()
            ?.doOnSubscribe{ loadingStatus.postValue(true) }
            ?.doOnNext{ loadingStatus.postValue(false) }
            ?.doOnError{ loadingStatus.postValue(false) }
            ?.subscribe(  object : BaseObserver<List<Permission>?>() {
            override fun success(data: List<Permission>?) {
                // When data is null nothing is saved, but the hostel list is still requested.
                if (data != null) {
                    val permissions = data as ArrayList<Permission>
                    PermissionData(permissions)
                    PrefUtil.saveAccountPermission(permissions, App.applicationContext())
                }
                // Chaining here rather than in login ensures the hostel list is requested only
                // after the permissions have been stored.
                getListHostel()
            }

            // A failure here is reported as an error, so type 6 users still get an
            // outcome when this request fails.
            override fun failure(status: Int, message: String) {
                resolveError(status,message)
            }

            override fun onComplete() {
            }

        })
    }
    /**
     * Unlike login, this request is not chained to anything else and only updates currentHostel.
     */
    fun loadCurrentHostel() {
            NetworkModule.getService()?.getCurrentHostel()?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<CurrentHostel?>() {
                    override fun failure(status: Int, message: String) {
                        currentHostel.postValue(null)
                    }

                    override fun success(data: CurrentHostel?) {
                        currentHostel.postValue(data)
                    }

                    override fun onComplete() {
                    }

                })

    }

    /**
     * On success the response's user is stored as the QR user data. Errors are only printed, and
     * doOnError still clears loadingStatus.
     */
    fun register(phoneNumber: String) {
        try {
            val body = JsonObject()
            body.addProperty("phoneNumber", phoneNumber)

            // Sends the phone number in a JSON body under the key phoneNumber.
            NetworkModule.getQrcodeService().registerQrcode("YOUR_QRCODE_SERVICE_TOKEN", body)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe({ response ->
                    PrefUtil.saveDataUserQr(
                        response.user,
                        App.applicationContext()
                    )
                }, { error ->
                    print(error)
                })

        } catch (e: Exception) {
            print(e)
        }
    }

}
