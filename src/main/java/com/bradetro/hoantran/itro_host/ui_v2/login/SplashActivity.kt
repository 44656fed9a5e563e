/*
 * Shows a splash screen, decides which screen the app opens, and registers the device with
 * QuickBlox chat in the background. onCreate starts a sign-up keyed on the device's ANDROID_ID
 * when chat has no session, observes the view model's hostel and errors, then asks Firebase
 * Dynamic Links for a pending link. A link sends the user to a find-room screen with a caller id;
 * no link or a failed lookup falls back to switchScreen, which routes after three seconds by saved
 * user data, first-run flag and user type. The chat chain runs signUp, then LoginService through a
 * pending result, then onActivityResult, sign-in and a user update.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.CallEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.CurrentHostel
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.quickbloc.services.LoginService
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationActivity
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.NetUtil
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.signInUser
import com.bradetro.hoantran.itro_host.util.signUp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.quickblox.chat.QBChatService
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import com.quickblox.users.QBUsers
import com.quickblox.users.model.QBUser
import org.greenrobot.eventbus.EventBus

class SplashActivity : BaseActivity2() {
    /**
     * Chat user handed to LoginService; it is set in loginToChat and read in onActivityResult, so
     * it is initialized only once a sign-up has succeeded.
     */
    private lateinit var user: QBUser
    private lateinit var viewModel: SplashViewModel
    /**
     * Last hostel delivered by the view model; it stays null until the observer fires, and
     * openMain uses it to choose between the tenant screens.
     */
    private var currentHostel: CurrentHostel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val qbChatService = QBChatService.getInstance()
        // Sign-up runs only when the chat service has no session; it proceeds alongside the splash
        // routing below and does not block it.
        if (!qbChatService.isLoggedIn) {
            val newUser = createUserWithEnteredData()
            signUpNewUser(newUser)
        }
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        viewModel.errorSignal.observe(this, Observer { baseErrorSignal ->
            baseErrorSignal?.let {
                resolveError(it)
            }
        })
        viewModel.currentHostel.observe(this, Observer { hostel -> currentHostel = hostel })
        viewModel.loadCurrentHostel()
        initializeComponents()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Filters on the result code that LoginService reports, not on the 1002 request code
        // passed to createPendingResult.
        if (resultCode == LoginService.EXTRA_LOGIN_RESULT_CODE) {
            showOrHideProgressDialog(false)
            var isLoginSuccess = false
            if (data != null) {
                isLoginSuccess = data.getBooleanExtra("login_result", false)
            }
            var errorMessage = getString(R.string.unknown_error)
            data?.let {
                try {
                    errorMessage = data.getStringExtra("login_error_message").toString()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            if (isLoginSuccess) {
                // On success the stored user is saved and signed in again, ending in
                // updateUserOnServer; a failure is only logged.
                SharedPrefsHelper.saveQbUser(user)
                signInCreatedUser(user)
            } else {
                Log.d("hh", getString(R.string.login_chat_login_error) + errorMessage)
            }
        }
    }

    fun initializeComponents() {
        // The lookup resolves asynchronously: a non-null result carrying a link opens a find-room
        // screen, while a null result or a failure calls switchScreen.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                    if (pendingDynamicLinkData != null) {
                        val link = pendingDynamicLinkData.link
                        Log.d("SplashActivity", ": $link")
                        var code: String? = null
                        if (link != null) {
                            val idUserCall = link.toString()
                            // Runs of characters other than digits, '-' and '?' become single spaces
                            val input = idUserCall.replace("[^-?0-9]+".toRegex(), " ")
                            // The FindRoom flag chooses the tenant find-room screen; both branches
                            // post a sticky CallEvent first so the started screen can read it
                            // after it registers, then close the splash.
                            if (PrefUtil.getBoolean(this, "FindRoom", false)) {
                                val intent = Intent(this, MainFindRoomTenantActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("idUserCall", input)
                                intent.putExtras(bundle)
                                val modelCallEvent = CallEvent("call")
                                EventBus.getDefault().postSticky(modelCallEvent)
                                startActivity(intent)
                                finish()
                            } else {
                                val intent = Intent(this, MainFindRoomActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("idUserCall", input)
                                intent.putExtras(bundle)
                                val modelCallEvent = CallEvent("call")
                                EventBus.getDefault().postSticky(modelCallEvent)
                                startActivity(intent)
                                finish()
                            }
                            // The ref parameter is read after the screen is started and is still
                            // saved; it is null when the link has no ref, and a null code is
                            // stored when the link itself is null.
                            code = link.getQueryParameter("ref")
                        }
                        PrefUtil.saveString(this, "code", code)
                    } else {
                        switchScreen()
                    }
                }
                .addOnFailureListener(this, DynamicLinkFailureListener)
                .addOnFailureListener(this) { switchScreen() }
        // The network check runs right after the lookup starts, not after it finishes, so the
        // dialog can appear while the lookup or the delayed routing is still pending; its OK
        // button closes the splash.
        if (!NetUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.thong_bao))
                    .setMessage(getLanguageValue("LBL_CHECK_NETWORK", "Vui lo\u0300ng ki\u00ea\u0309m tra la\u0323i k\u00ea\u0301t n\u00f4\u0301i ma\u0323ng cu\u0309a ba\u0323n va\u0300 kh\u01a1\u0309i \u0111\u00f4\u0323ng la\u0323i app", this))
                    .setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                        finish()
                    }
                    .setCancelable(false)
                    .create().show()
        }
    }

    private fun switchScreen() {
        // Routing waits a fixed 3000 ms so the splash stays visible; the checks below read
        // preferences at that moment, not when switchScreen was called.
        Handler().postDelayed({
            val isUserLoggedIn = PrefUtil.getDataUser(this)
            // No saved user data means nobody is logged in.
            if (isUserLoggedIn == null) {
                // firstTime defaults to true, so a fresh install reaches SelectPurposeActivity;
                // otherwise the isFindRoom flag, a different key from FindRoom above, chooses the
                // guest find-room screen or the login screen.
                val isFirstTime = PrefUtil.getBoolean(this, "firstTime", true)
                if (isFirstTime) {
                    val intent = Intent(this, SelectPurposeActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val isFindRoom = PrefUtil.getBoolean(this, "isFindRoom", false)
                    if (isFindRoom) {
                        val intent = MainFindRoomTenantActivity.getCallingIntent(this@SplashActivity)
                        startActivity(intent)
                    } else showLogin()
                }
            } else {
                login()
            }
        }, 3000)
    }

    fun login() {
        val bundle = intent
        // When extras are present, the object_id and type strings are parsed as integers. If
        // either one parses, NotificationActivity receives id and renew_contract; for example,
        // object_id "15" with no type gives id 15. A non-numeric value throws
        // NumberFormatException, which is caught so the user still reaches openMain; both values
        // absent also leads to openMain.
        if (bundle.extras != null) {
            try {
                val id = intent.getStringExtra("object_id")
                val type = intent.getStringExtra("type")
                if (id?.toInt() != null || type?.toInt() != null) {
                    val intent = NotificationActivity.getCallingIntent(this)
                    intent.putExtra("id", id?.toInt())
                    intent.putExtra("renew_contract", type?.toInt())
                    startActivity(intent)
                } else {
                    openMain()
                }
            } catch (e: Exception) {
                openMain()
            }
        } else {
            openMain()
        }
        // Runs on every path, so the splash is closed even when openMain starts nothing.
        finish()
    }

    private fun openMain() {
        // Tags crash reports with the stored user's id and phone; a missing user gives the id text
        // "null" and an empty phone.
        FirebaseCrashlytics.getInstance().setUserId(PrefUtil.getDataUser(App.applicationContext())?.user?.id.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("phone", PrefUtil.getDataUser(App.applicationContext())?.user?.phone
                ?: "")
        // Routing depends on which application package runs this code and on the stored user type;
        // types other than 1, 2 and 6, or a package matching neither name, start no screen here.
        if (packageName == "com.bradetro.hoantran.itro_host") {
            val type = PrefUtil.getDataUser(this)?.user?.type
            when (type) {
                1 -> { // chu tro
                    // MODE 0, the default, opens the management home; any other value opens the
                    // find-room screen.
                    if (PrefUtil.getInt(this, "MODE", 0) == 0) {
                        val intent = MainActivity.getCallingIntent(this)
                        startActivity(intent)
                    } else {
                        val intent = MainFindRoomActivity.getCallingIntent(this)
                        startActivity(intent)
                    }
                    finish()
                }
                2 -> { // nguoi o`
                    // A tenant with a current hostel gets the tenant home; otherwise the tenant
                    // find-room screen opens.
                    if (currentHostel != null) {
                        val intent = MainTenantActivity.getCallingIntent(this)
                        startActivity(intent)
                    } else {
                        val intent = MainFindRoomTenantActivity.getCallingIntent(this@SplashActivity)
                        startActivity(intent)
                    }
                    finish()
                }
                6 -> { // nhan vien
                    if (PrefUtil.getInt(this, "MODE", 0) == 0) {
                        val intent = MainStaffActivity.getCallingIntent(this)
                        startActivity(intent)
                    } else {
                        val intent = MainFindRoomActivity.getCallingIntent(this)
                        startActivity(intent)
                    }
                    finish()
                }
            }
        } else if (packageName == "com.itro.findroom") {
            val type = PrefUtil.getDataUser(this)?.user?.type
            when (type) {
                1 -> { // chu tro
                    val intent = MainFindRoomActivity.getCallingIntent(this)
                    startActivity(intent)
                    finish()
                }
                2 -> { // nguoi o`
                    val intent = MainFindRoomTenantActivity.getCallingIntent(this)
                    startActivity(intent)
                    finish()
                }
                6 -> { // nhan vien
                    val intent = MainFindRoomActivity.getCallingIntent(this)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    private fun signUpNewUser(newUser: QBUser) {
        // Success saves the user and continues to LoginService; status 422 means the login already
        // exists, so the flow goes straight to sign-in; other errors are dropped.
        signUp(newUser, object : QBEntityCallback<QBUser> {
            override fun onSuccess(result: QBUser, params: Bundle) {
                SharedPrefsHelper.saveQbUser(newUser)
                loginToChat(result)
            }

            override fun onError(e: QBResponseException) {
                if (e.httpStatusCode == ERROR_LOGIN_ALREADY_TAKEN_HTTP_STATUS) {
                    signInCreatedUser(newUser)
                }
            }
        })
    }

    private fun loginToChat(qbUser: QBUser) {
        // Sets the same fixed password that createUserWithEnteredData used, and stores the user
        // for onActivityResult, which needs it once the service reports back.
        qbUser.password = "quickblox"
        user = qbUser
        startLoginService(qbUser)
    }

    private fun createUserWithEnteredData(): QBUser {
        // ANDROID_ID serves as both login and full name, so repeated runs on one device reuse the
        // same login, and a repeated sign-up then takes the 422 path.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        return QBUser().apply {
            login = androidId
            fullName = androidId
            password = "quickblox"
        }
    }

    private fun signInCreatedUser(user: QBUser) {
        signInUser(user, object : QBEntityCallback<QBUser> {
            override fun onSuccess(result: QBUser, params: Bundle) {
                // The user is saved and updated only after a successful sign-in; errors are
                // ignored.
                SharedPrefsHelper.saveQbUser(user)
                updateUserOnServer(user)
            }

            override fun onError(responseException: QBResponseException) {}
        })
    }

    private fun startLoginService(qbUser: QBUser) {
        val tempIntent = Intent(this, LoginService::class.java)
        // createPendingResult with request code 1002 lets the service deliver its outcome to
        // onActivityResult.
        val pendingIntent = createPendingResult(1002, tempIntent, 0)
        LoginService.start(this, qbUser, pendingIntent)
    }

    private fun updateUserOnServer(user: QBUser) {
        // Clears the password on the passed object before sending the update;
        // EmptyUserUpdateCallback discards the outcome.
        user.password = null
        QBUsers.updateUser(user).performAsync(EmptyUserUpdateCallback())
    }

    fun showLogin() {
        val intent = LoginActivity.getCallingIntent(this)
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the logo on each resume with disk and memory caching off, so the drawable is
        // decoded fresh every time.
        Glide.with(this)
                .load(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<View>(R.id.img_logo) as ImageView)
    }

    companion object {
        /**
         * HTTP status that signUpNewUser treats as a login that already exists.
         */
        const val ERROR_LOGIN_ALREADY_TAKEN_HTTP_STATUS = 422
    }
}
