/*
 * Runs the resident splash screen. It makes sure the device has a chat account, stores any
 * referral code from an incoming dynamic link, and checks the network. After a three-second pause
 * it sends the user to login, to a chat or notification screen, or to the main tenant screen. Chat
 * setup is a chain of callbacks: sign up (or sign in if the account already exists), start
 * LoginService with a pending result, then, when that result arrives, sign in again and update the
 * user on the server. Where the user is sent depends on stored user data, the launch intent's
 * extras and the current hostel loaded by SplashViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.quickbloc.services.LoginService
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationActivity
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.NetUtil
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.signInUser
import com.bradetro.hoantran.itro_host.util.signUp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.quickblox.chat.QBChatService
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import com.quickblox.users.QBUsers
import com.quickblox.users.model.QBUser

class SplashResidentActivity : BaseActivity2() {
    private lateinit var viewModel: SplashViewModel
    /**
     * Set by loginToChat before LoginService starts, and read in onActivityResult, so the login
     * result must not arrive before loginToChat has run.
     */
    private lateinit var user: QBUser
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_resident)
        // Chat account setup runs only when the chat service is not logged in; otherwise the only
        // effect is a debug log.
        if (!QBChatService.getInstance().isLoggedIn) {
            val qbUser = createUserWithEnteredData()
            signUpNewUser(qbUser)
        } else {
            Log.d("gg", "vao day")
        }
        // The view model must be assigned before initializeComponents, because the delayed routing
        // can reach openMain, which calls viewModel.
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        viewModel.errorSignal.observe(this, Observer {
            it?.let {
                resolveError(it)
            }

        })
        initializeComponents()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on the result code, not the request code; the pending result made in
        // startLoginService uses request code 1002.
        if (resultCode == LoginService.EXTRA_LOGIN_RESULT_CODE) {
            // A missing intent or a missing extra counts as a failed login.
            val isLoginSuccess = data?.getBooleanExtra("login_result", false) ?: false
            var errorMessage =
                getString(com.bradetro.hoantran.itro_host.R.string.unknown_error)
            if (data != null) {
                try {
                    errorMessage = data.getStringExtra("login_error_message").toString()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            if (isLoginSuccess) {
                // On success the user is saved again, then signed in, and that sign-in goes on to
                // updateUserOnServer.
                SharedPrefsHelper.saveQbUser(user)
                signInCreatedUser(user)

            } else {
                Log.d(
                    "hh",
                    getString(com.bradetro.hoantran.itro_host.R.string.login_chat_login_error) + errorMessage
                )

            }
        }

    }

    /**
     * On sign-up success, the prefs store the user built locally (which carries the password),
     * while the chat login uses the server's result.
     */
    private fun signUpNewUser(newUser: QBUser) {
        signUp(newUser, object : QBEntityCallback<QBUser> {
            override fun onSuccess(result: QBUser, params: Bundle) {
                SharedPrefsHelper.saveQbUser(newUser)
                loginToChat(result)
            }

            override fun onError(e: QBResponseException) {
                // 422: the user already exists, so sign in instead
                if (e.httpStatusCode == 422) {
                    // This path does not save the user to prefs, and a failed sign-in here ends
                    // the chain with no further call.
                    signInUser(newUser, object : QBEntityCallback<QBUser> {
                        override fun onSuccess(result: QBUser, params: Bundle) {
                            loginToChat(result)
                        }

                        override fun onError(responseException: QBResponseException) {
                        }
                    })
                }
            }
        })
    }

    private fun loginToChat(qbUser: QBUser) {
        // The password is set on the object that becomes user, because the later sign-in in
        // signInCreatedUser uses that same object.
        qbUser.password = "quickblox"
        user = qbUser
        startLoginService(qbUser)
    }

    private fun createUserWithEnteredData(): QBUser {
        // The device's ANDROID_ID serves as both login and full name, so each launch on the same
        // device targets the same account; after the first sign-up, later attempts take the 422
        // path.
        val android_id = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val qbUser = QBUser()
        qbUser.login = android_id
        qbUser.fullName = android_id
        qbUser.password = "quickblox"

        return qbUser
    }

    private fun signInCreatedUser(qbUser: QBUser) {
        signInUser(qbUser, object : QBEntityCallback<QBUser> {

            override fun onSuccess(result: QBUser, params: Bundle) {
                SharedPrefsHelper.saveQbUser(qbUser)

                updateUserOnServer(qbUser)

            }

            override fun onError(responseException: QBResponseException) {
            }
        })
    }

    private fun startLoginService(qbUser: QBUser) {
        val tempIntent = Intent(
            this,
            LoginService::class.java
        )
        // createPendingResult sends LoginService's reply back to onActivityResult; flags 0 means
        // no special PendingIntent behaviour.
        val pendingIntent: PendingIntent = createPendingResult(
            1002,
            tempIntent,
            0
        )
        LoginService.start(this, qbUser, pendingIntent)
    }


    private fun updateUserOnServer(qbUser: QBUser) {
        // The password is cleared on the shared object, so the user field and the saved instance
        // in memory also lose it from here on.
        qbUser.password = null
        val qbUserWithAvatar = qbUser
        QBUsers.updateUser(qbUserWithAvatar)
            .performAsync(object : QBEntityCallback<QBUser> {
                override fun onSuccess(updUser: QBUser?, params: Bundle?) {

                }

                override fun onError(responseException: QBResponseException?) {
                }
            })
    }

    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, SplashResidentActivity::class.java).apply {
                // Together these flags start a fresh task with this screen as its only activity,
                // clearing anything left on the back stack.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    fun initializeComponents() {

        // The link lookup runs asynchronously alongside the network check and the three-second
        // wait, so the code may be saved before or after routing begins.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->

                // Get deep link from result (may be null if no link is found)
                if (pendingDynamicLinkData != null) {
                    val deepLink = pendingDynamicLinkData.link
                    Log.d("SplashActivity", ": $deepLink")
                    // The "ref" query parameter is stored under the "code" key; a link without
                    // that parameter stores null.
                    val code = deepLink?.getQueryParameter("ref")
                    PrefUtil.saveString(this, "code", code)
                }

            }
            .addOnFailureListener(this) { e -> Log.w("Splash", "getDynamicLink:onFailure", e) }
        // With no network, routing never starts; the dialog cannot be dismissed, and its OK button
        // closes the activity.
        if (!NetUtil.isNetworkAvailable(this)) {
            val alertDialogBuilder = AlertDialog.Builder(this)
                .setTitle(getString(R.string.thong_bao))
                .setMessage(getLanguageValue("LBL_CHECK_NETWORK",
                    "Vui lòng kiểm tra lại kết nối mạng của bạn và khởi động lại app",this))
                .setPositiveButton(
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                        finish()
                    })
                .setCancelable(false)
                .create()

            alertDialogBuilder.show()

            return
        }
        switchScreen()

    }

    override fun onResume() {
        super.onResume()
        // The logo is reloaded on every resume with both disk and memory caching turned off.
        Glide.with(this)
            .load(R.drawable.logo)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById(R.id.img_logo) as ImageView)
    }

    // switch screen
    // -------------------------------------------------------------------------------
    private fun switchScreen() {
        // delay 3s
        Handler().postDelayed(
            {
                // check the stored user data
                if (PrefUtil.getDataUser(this) == null) {
                    // If no user data is stored, the login screen opens; otherwise login() routes
                    // using the launch extras.
                    showLogin()
                } else {
                    login()
                }
            },
            3000
        )
    }

    fun login() {

        Log.d("Splash", "extra: " + intent.extras?.toString())

        // A "type" extra means the app was opened from a notification. Without it, openMain runs
        // instead.
        if (intent.extras != null && intent.extras?.get("type") != null) {
            Log.d("Splash", "initializeComponents: id " + intent.extras!!.get("id"))
            Log.d("Splash", "initializeComponents: type " + intent.extras!!.get("type"))
            // A type that is not numeric is matched by name, and a numeric type by value. For
            // example, "MESSAGE" or 4 opens the chat, while "ABC" or 7 opens notifications.
            if (intent.extras!!.get("type").toString().toIntOrNull() == null) {
                when (intent.extras!!.get("type") as String) {
                    "MESSAGE" -> {
                        // "conversation_id" must be a String extra holding digits; both the cast
                        // and the parse depend on that.
                        val conversation_id =
                            Integer.parseInt(intent.extras!!.get("conversation_id") as String)
                        startActivity(
                            ChatActivity.getCallingIntent(
                                this,
                                conversationId = conversation_id
                            )
                        )
                    }
                    else -> {
                        startActivity(
                            NotificationActivity.getCallingIntent(
                                this,

                                )
                        )
                    }
                }
            } else {
                // the type is a number here, so parse its text form
                when (Integer.parseInt(intent.extras!!.get("type").toString())) {
                    4 -> {
                        val conversation_id =
                            Integer.parseInt(intent.extras?.get("conversation_id") as String)
                        startActivity(
                            ChatActivity.getCallingIntent(
                                this,
                                conversationId = conversation_id
                            )
                        )
                    }
                    else -> {
                        startActivity(
                            NotificationActivity.getCallingIntent(
                                this,

                                )
                        )
                    }
                }
            }


            // Only the notification branches finish here; openMain finishes the activity from its
            // observer.
            finish()
        } else openMain()

    }


    private fun openMain() {
        // When no phone is stored, the phone custom key falls back to an empty string.
        FirebaseCrashlytics.getInstance()
            .setUserId(PrefUtil.getDataUser(App.applicationContext())?.user?.id.toString())
        FirebaseCrashlytics.getInstance().setCustomKey(
            "phone",
            PrefUtil.getDataUser(App.applicationContext())?.user?.phone ?: ""
        )
        viewModel.loadCurrentHostel()
        // The observer finishes the activity in both cases. A non-null hostel opens the main
        // screen; null, which the view model posts on failure, shows a toast and logs the user
        // out.
        viewModel.currentHostel.observe(this, Observer {
            if (it != null) {
                startActivity(MainTenantActivity.getCallingIntent(this))
            } else {
                toast(getLanguageValue("LBL_NOT_STAYING","Bạn hiện đang không ở trong nhà trọ nào",this))
                Logout.onClickLogout(this)
            }
            finish()
        })
    }

    fun showLogin() {
        // Opens the resident login screen and finishes the splash, so Back does not return here.
        val intent = LoginResidentActivity.getCallingIntent(this)


        startActivity(intent)
        finish()
    }


}
