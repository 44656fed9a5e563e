/*
 * Runs the login screen. The user picks an account role, then signs in with a username and
 * password through LoginViewModel, or through Facebook or Zalo, whose profile data opens
 * ListAccountFragment. onCreate attaches the view-model observers before it requests the language
 * keys. initializeComponents then registers the SDK callbacks and click handlers, and
 * onActivityResult forwards results back to both SDKs. The mutable type field carries the chosen
 * role from the language response or the picker into the login call, and a successful login picks
 * the next activity from the package name and the stored user type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.model.AccountType
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralravel.zalo.zalosdk.oauth.LoginVia
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener
import com.ralravel.zalo.zalosdk.oauth.OauthResponse
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity2() {
    private val TAG = "Login"
    /**
     * Assigned in initializeComponents before the Zalo button gets its listener, so loginZalo
     * never reads it uninitialised.
     */
    private lateinit var zaloListener: OAuthCompleteListener
    /**
     * Created in initializeComponents; onActivityResult uses a safe call, so results arriving
     * while it is null are skipped on the Facebook side.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * QUAN_LY and NGUOI_TRO are the role strings passed as the third argument of viewModel.login
     * and carried by the picker's AccountType items.
     */
    val QUAN_LY = "OWNER"
    val NGUOI_TRO = "RENTER"
    private lateinit var viewModel: LoginViewModel
    /**
     * Starts as QUAN_LY and is overwritten when the language response arrives or when the user
     * picks from the role dialog, whichever happens last.
     */
    var type = QUAN_LY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        viewModel.errorSignal.observe(this, Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(this, Observer {
            showOrHideProgressDialog(it)
        })
        // The response is saved before the labels are rebuilt. The stored "client" flag then
        // chooses the role: for example, client = true sets type to RENTER and shows the
        // ROLE_TENANT text.
        viewModel.languageResponse.observe(this, Observer { response ->
            PrefUtil.saveKeyLanguage(
                response, App.applicationContext()
            )

            if (PrefUtil.getBoolean(this@LoginActivity, "client", false)) {
                type = NGUOI_TRO
                findViewById<TextView>(R.id.txt_type).text = getLanguageValue("ROLE_TENANT",
                    "Khách thuê", this)
            } else {
                type = QUAN_LY
                findViewById<TextView>(R.id.txt_type).text = getLanguageValue("ROLE_MANAGER",
                    "Quản lý", this)
            }

            getLanguageText()
        })

        // Requested only after the observers above are attached, so the answer updates the role
        // label and texts.
        viewModel.getKeyLanguage()


        initializeComponents()
        // Opens SelectPurposeActivity on top without finishing this screen, so Back returns here.
        findViewById<TextView>(R.id.tvReselect).setOnClickListener {
            startActivity(Intent(this@LoginActivity, SelectPurposeActivity::class.java))
        }
        // Kiểm tra quyền thông báo
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Chuyển hướng đến màn hình cài đặt để bật thông báo
            openNotificationSettings()
        }
    }

    /**
     * On API 26 and above, the user lands on this app's notification settings, keyed by
     * EXTRA_APP_PACKAGE. Older versions open the app details page through a package: URI. onCreate
     * calls this each time notifications are disabled.
     */
    private fun openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Mở cài đặt trực tiếp cho thông báo (Android 8.0 trở lên)
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            startActivity(intent)
        } else {
            // Mở cài đặt chung cho ứng dụng (Android 7.1 trở xuống)
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:$packageName")
            }
            startActivity(intent)
        }
    }

    fun initializeComponents() {
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val fragment = LoginSmsFragment()
            switchFragment(fragment, android.R.id.content)
        }
        // The SDK is initialised before the CallbackManager is created and the login callback is
        // registered, since loginFacebook depends on both.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                // The user id comes from the access token. The name comes from an async Graph "me"
                // request limited to id and name, and its callback opens ListAccountFragment with
                // the name in the third slot and the Facebook id in the fifth.
                override fun onSuccess(loginResult: LoginResult) {
                    val id = loginResult.accessToken.userId
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { me, response ->
                        val name = me?.getString("name")
                        val fragment = ListAccountFragment.newInstance(null,
                            null,
                            name,
                            null,
                            id,
                            null)
                        this@LoginActivity.switchFragment(fragment, android.R.id.content)
                    }
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // Cancel and error are only logged, so the login screen simply stays as it was.
                override fun onCancel() {
                    Log.d(TAG, "onCancel: ")
                }

                override fun onError(exception: FacebookException) {
                    Log.d(TAG, "onError : " + exception.message)
                }
            })
        findViewById<ImageView>(R.id.btn_login_facebook).setOnClickListener {
            loginFacebook()
        }
        // ZALO
        zaloListener = object : OAuthCompleteListener() {
            override fun onAuthenError(errorCode: Int, message: String?) {
                Log.d("ZaloLogin", "onAuthenError: ")
            }

            // The !! throws a NullPointerException if the SDK reports completion with a null
            // response. Otherwise, the profile is requested with the id, name and picture fields.
            override fun onGetOAuthComplete(response: OauthResponse?) {
                response!!.oauthCode
                val fields = arrayOf("id", "name", "picture")
                ZaloSDK.Instance.getProfile(this@LoginActivity,
                    object : ZaloOpenAPICallback {
                        override fun onResult(obj: JSONObject?) {
                            Log.d("ZaloLogin", "onResult: $obj")
                            try {
                                // The image URL is read from picture.data.url. Any missing key
                                // throws JSONException, which is printed, and no fragment opens.
                                val id = obj!!.get("id").toString()
                                val name = obj.get("name").toString()
                                val image = obj.getJSONObject("picture")
                                    .getJSONObject("data").get("url").toString()
                                // Zalo fills the third (name), fourth (image) and sixth (id)
                                // arguments, while Facebook fills the fifth with its id instead;
                                // the slot tells the fragment which provider was used.
                                val fragment = ListAccountFragment.newInstance(
                                    null, null, name, image, null, id
                                )
                                this@LoginActivity.switchFragment(
                                    fragment,
                                    android.R.id.content)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    },
                    fields)
            }
        }
        findViewById<ImageView>(R.id.btn_login_zalo).setOnClickListener {
            loginZalo()
        }
        // The fragment replaces content in android.R.id.content, so it covers the whole layout
        // instead of a container inside it.
        findViewById<Button>(R.id.btn_login_phone).setOnClickListener {
            val fragment = LoginSmsFragment()
            switchFragment(fragment, android.R.id.content)
        }
        findViewById<TextView>(R.id.txt_type).setOnClickListener {
            // The order matters: onSelected maps position 0 to QUAN_LY and any other position to
            // NGUOI_TRO, so the manager item must stay first.
            val list = arrayListOf<ISelectModel>()
            list.add(AccountType(1,
                getLanguageValue("ROLE_MANAGER", "Quản lý", this),
                QUAN_LY))
            list.add(AccountType(2,
                getLanguageValue("ROLE_TENANT", "Khách thuê", this),
                NGUOI_TRO))
            val selectFragment = SelectFragment.newInstance(list, getString(R.string.label_account_type))

            // Thiết lập sự kiện lắng nghe sự lựa chọn item

            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                // Picking the second item (position 1) shows its name and sets type to RENTER for
                // the next login call.
                override fun onSelected(position: Int, name: String?) {
                    findViewById<TextView>(R.id.txt_type).text = name
                    if (position == 0) {
                        type = QUAN_LY
                    } else {
                        type = NGUOI_TRO

                    }
                }
            }
            selectFragment.show(supportFragmentManager, null)
        }
        // Only emptiness is checked: the username first, then the password. Both cases show the
        // same message, with a long toast for the username and a short one for the password. When
        // both fields are filled, login and then register are called with the current type and
        // username.
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            if (findViewById<EditText>(R.id.edt_user).text.isEmpty()) {
                Toast.makeText(this,
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        this
                    ),
                    Toast.LENGTH_LONG)
                    .show()
            } else if (findViewById<EditText>(R.id.edt_password).text.isEmpty()) {
                Toast.makeText(this,
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        this
                    ),
                    Toast.LENGTH_SHORT)
                    .show()
            } else {
                viewModel.login(findViewById<EditText>(R.id.edt_user).text.toString(),
                    findViewById<EditText>(R.id.edt_password).text.toString(),
                    type)
                viewModel.register(
                    findViewById<EditText>(R.id.edt_user).text.toString()
                )
            }
        }


        // setupPusher runs before navigation. Then the package name and the stored user type
        // choose the destination. In the host app, type 1 goes to MainActivity and type 6 to
        // MainStaffActivity. Any other type, or no stored user, leaves this screen open.
        viewModel.loginSuccess.observe(this, Observer {
            setupPusher()
            if (packageName == "com.bradetro.hoantran.itro_host") {
                var isManager = PrefUtil.getDataUser(this@LoginActivity)?.user?.type
                if (isManager == 1) {
                    startActivity(MainActivity.getCallingIntent(this))
                    finish()
                } else if (isManager == 6) {
                    startActivity(MainStaffActivity.getCallingIntent(this))
                    finish()
                } else if (isManager == 2) {
                    // For a tenant in the host app, the destination waits for the hostel lookup: a
                    // non-null hostel opens MainTenantActivity, and null opens
                    // MainFindRoomTenantActivity.
                    viewModel.loadCurrentHostel()
                    // Any observer left from an earlier emission is removed first, so a single
                    // answer starts one activity and finishes.
                    viewModel.currentHostel.removeObservers(this@LoginActivity)
                    viewModel.currentHostel.observe(this@LoginActivity, Observer {
                        if (it != null) {
                            startActivity(MainTenantActivity.getCallingIntent(this@LoginActivity))
                        } else {
                            startActivity(MainFindRoomTenantActivity.getCallingIntent(this@LoginActivity))
                        }
                        finish()
                    })
                }
            } else if (packageName == "com.itro.findroom") {
                // In the find-room package, types 1 and 6 both open MainFindRoomActivity, while
                // type 2 goes straight to the tenant screen without a hostel lookup.
                var isManager = PrefUtil.getDataUser(this@LoginActivity)?.user?.type
                if (isManager == 1) {
                    startActivity(MainFindRoomActivity.getCallingIntent(this))
                    finish()
                } else if (isManager == 6) {
                    startActivity(MainFindRoomActivity.getCallingIntent(this))
                    finish()
                } else if (isManager == 2) {
                    startActivity(MainFindRoomTenantActivity.getCallingIntent(this@LoginActivity))
                    finish()
                }
            }
        })
        // This screen is not finished here, so it stays on the back stack beneath
        // MainFindRoomActivity.
        viewModel.expired.observe(this, Observer {
            startActivity(MainFindRoomActivity.getCallingIntent(this))
        })
    }

    /**
     * Unsubscribing first means a repeat login starts from a fresh presence subscription. If
     * PusherManager has no client, both safe calls skip the subscription. The listener callbacks
     * only log.
     */
    internal fun setupPusher() {
        val pusher = PusherManager.instance.pusher
        pusher?.unsubscribe(PusherVariable.ONLINE_PRESENCE_CHANNEL)
        PusherManager.instance.pusher?.subscribePresence(
            PusherVariable.ONLINE_PRESENCE_CHANNEL,
            object : com.pusher.client.channel.PresenceChannelEventListener {
                override fun onAuthenticationFailure(message: String?, e: Exception?) {
                    Log.d("Appp", "onAuthenticationFailure: $message")
                    Log.d("Appp", "onAuthenticationFailure: $e")
                }

                override fun onSubscriptionSucceeded(channelName: String?) {
                    Log.d("Appp", "onSubscriptionSucceeded: ")

                }

                override fun onEvent(event: com.pusher.client.channel.PusherEvent?) {
                    Log.d("Appp", "onEvent: ")

                }

                override fun onUsersInformationReceived(channelName: String?,
                                                        users: MutableSet<out com.pusher.client.channel.User>?,
                ) {
                    Log.d("Appp", "onUsersInformationReceived: ")

                }

                override fun userSubscribed(channelName: String?, user: com.pusher.client.channel.User?) {
                    Log.d("Appp", "userSubscribed: ")

                }

                override fun userUnsubscribed(channelName: String?, user: com.pusher.client.channel.User?) {
                    Log.d("Appp", "userUnsubscribed: ")

                }

            },
            PusherVariable.EVENT_ONLINE_STATUS)
        // With no stored user, the nullable id's toString gives the text "null" as the Crashlytics
        // user id, and the phone key falls back to an empty string.
        FirebaseCrashlytics.getInstance().setUserId(PrefUtil.getDataUser(App.applicationContext())?.user?.id.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("phone",
            PrefUtil.getDataUser(App.applicationContext())?.user?.phone ?: "")
    }

    //----------Login Api
    private fun loginZalo() {
        // The result arrives at zaloListener, after onActivityResult hands the returned intent to
        // ZaloSDK.
        ZaloSDK.Instance.authenticate(this, LoginVia.APP_OR_WEB, zaloListener)
    }

    private fun loginFacebook() {
        // The outcome reaches the callback registered in initializeComponents only through
        // callbackManager in onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this,
            listOf("public_profile", "email"))
    }

    /**
     * Every result is offered to both SDKs in turn: first the Facebook callback manager, then
     * ZaloSDK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //Facebook callback
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        // Zalo callback
        ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Called from the languageResponse observer once the keys are saved, so these two labels are
     * refreshed with each language answer.
     */
    fun getLanguageText() {
        findViewById<TextView>(R.id.tvLoginRegister).setText(getLanguageValue("LBL_LOGIN_REGISTER",
            "Hoặc đăng nhập/đăng ký bằng",
            this))
        findViewById<TextView>(R.id.tvReselect).setText(getLanguageValue("LBL_SELECT_ROLE",
            "Chọn vai trò",
            this))
    }

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context): Intent =
            Intent(context, LoginActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK discards the existing task, so login becomes
                // the only activity and Back leaves the app.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
    }
}
