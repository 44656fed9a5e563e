/*
 * Runs the resident login screen. On start it fills labels through getLanguageValue and routes the
 * view model's error and loading LiveData to the base activity's handlers. The password button
 * checks both fields, then calls login with the role "RENTER" and register with the user text.
 * When loginSuccess emits, it subscribes to the presence channel, tags Crashlytics with the stored
 * user, opens MainTenantActivity and finishes. The phone button instead places
 * LoginResidentFragment over android.R.id.content, and back presses unwind that fragment stack
 * before leaving.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User

class LoginResidentActivity : BaseActivity2() {
    private lateinit var viewModel: LoginViewModel

    companion object {
        /**
         * NEW_TASK combined with CLEAR_TASK makes this activity the root of a fresh task and
         * removes the activities already in it, so back from here leaves the app instead of
         * returning to an earlier screen.
         */
        fun getCallingIntent(context: Context): Intent {
            val intent = Intent(context, LoginResidentActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_resident)

        getTextLanguage()
        // The view model must be assigned before initializeComponents runs, because that method
        // observes loginSuccess and its click handler calls the lateinit viewModel.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        viewModel.errorSignal.observe(this, object : Observer<BaseErrorSignal> {
            override fun onChanged(errorSignal: BaseErrorSignal?) {
                // A null signal is ignored, so only non-null errors reach resolveError.
                errorSignal?.let { this@LoginResidentActivity.resolveError(it) }
            }
        })
        viewModel.loadingStatus.observe(this, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                showOrHideProgressDialog(show)

            }
        })
        initializeComponents()
    }

    /**
     * Each label is looked up by a language key, with a literal text also passed. The title and
     * the login button share the LBL_LOGIN key.
     */
    private fun getTextLanguage() {
        findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_LOGIN", "Đăng nhập", this)

        findViewById<Button>(R.id.btn_login).text =
            getLanguageValue("LBL_LOGIN", "Đăng nhập", this)
        findViewById<TextView>(R.id.tvLoginRegister).text =
            getLanguageValue("LBL_LOGIN_REGISTER", "Hoặc đăng nhập/đăng ký bằng", this)
    }

    fun initializeComponents() {
        findViewById<Button>(R.id.btn_login_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@LoginResidentActivity.switchFragment(LoginResidentFragment(), android.R.id.content)
            }
        })

        findViewById<Button>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first empty field triggers a toast, with the same message for both
                // fields. isEmpty rejects only zero-length text, so a user name of spaces passes
                // the check.
                if (findViewById<EditText>(R.id.edt_user).text.isEmpty()) {
                    Toast.makeText(
                        this@LoginResidentActivity,
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            this@LoginResidentActivity
                        ),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } else if (findViewById<EditText>(R.id.edt_password).text.isEmpty()) {
                    Toast.makeText(
                        this@LoginResidentActivity,
                        getLanguageValue(
                            "ALERT_REQUIRED_FIELDS",
                            "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                            this@LoginResidentActivity
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Both calls get the same user text, login first and then register. register
                    // receives only the user name.
                    viewModel.login(
                        findViewById<EditText>(R.id.edt_user).text.toString(),
                        findViewById<EditText>(R.id.edt_password).text.toString(),
                        "RENTER"
                    )
                    viewModel.register(findViewById<EditText>(R.id.edt_user).text.toString())
                }
            }
        })
        // The observer is registered here rather than in onCreate. On each emission it subscribes
        // to Pusher before starting the main screen, then finish removes the login screen from the
        // task.
        viewModel.loginSuccess.observe(this, object : Observer<Boolean> {
            override fun onChanged(success: Boolean?) {
                setupPusher()
                startActivity(MainTenantActivity.getCallingIntent(this@LoginResidentActivity))
                finish()
            }
        })
    }

    private fun setupPusher() {
        // Unsubscribing first means subscribePresence starts from no existing subscription to that
        // channel name. If pusher is null, both calls are skipped silently.
        PusherManager.getInstance().pusher?.unsubscribe(PusherVariable.ONLINE_PRESENCE_CHANNEL)
        // The listener is bound to EVENT_ONLINE_STATUS on the presence channel, and every callback
        // only writes a debug log.
        PusherManager.getInstance().pusher?.subscribePresence(PusherVariable.ONLINE_PRESENCE_CHANNEL,
            object : PresenceChannelEventListener {
                override fun onEvent(event: PusherEvent?) {
                    Log.d("Appp", "onEvent: ")
                }

                override fun onAuthenticationFailure(message: String, e: Exception) {
                    Log.d("Appp", "onAuthenticationFailure: $message")
                    Log.d("Appp", "onAuthenticationFailure: $e")
                }

                override fun onUsersInformationReceived(
                    channelName: String,
                    users: Set<User>
                ) {
                    Log.d("Appp", "onUsersInformationReceived: ")
                }

                override fun onSubscriptionSucceeded(channelName: String) {
                    Log.d("Appp", "onSubscriptionSucceeded: ")
                }

                override fun userSubscribed(channelName: String, user: User?) {
                    Log.d("Appp", "userSubscribed: ")
                }

                override fun userUnsubscribed(channelName: String, user: User?) {

                    Log.d("Appp", "userUnsubscribed: ")
                }
            }, PusherVariable.EVENT_ONLINE_STATUS
        )
        // If the stored data or its user is null, id?.toString() yields the text "null", so
        // Crashlytics receives that string as the user id.
        FirebaseCrashlytics.getInstance().setUserId(
            PrefUtil.getDataUser(App.applicationContext())?.user?.id.toString()
        )
        // A missing phone is sent as an empty string rather than skipped.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "phone",
            PrefUtil.getDataUser(App.applicationContext())?.user?.phone ?: ""
        )
    }

    override fun onBackPressed() {
        val fm: FragmentManager = supportFragmentManager
        // With any fragment transaction on the back stack, back pops one entry. With none, the
        // default behavior runs and closes the activity.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
