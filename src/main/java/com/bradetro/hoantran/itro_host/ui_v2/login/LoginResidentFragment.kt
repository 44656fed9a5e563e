/*
 * Signs a resident in by phone number. A tap on the request button sends the typed number to
 * Firebase phone verification, with its leading zero swapped for +84 and a 60-second timeout.
 * Either instant verification or a successful OTP screen leads to onVerifySuccess. That method
 * looks up the accounts for the number, logs in as "RENTER" with a type-2 account, saves the
 * returned user data and then fetches the current hostel. With a hostel it re-subscribes to the
 * online presence channel and opens the tenant main screen; otherwise it deletes stored data and
 * shows a not-staying message.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import java.util.concurrent.TimeUnit

class LoginResidentFragment: BaseFragment2() {

    private lateinit var viewModel: LoginResidentViewModel

    /**
     * Set in onCodeSent and passed to OTPFragment, which needs it to check the code the user
     * types.
     */
    private var verifyId = ""
    /**
     * Holds the last submitted number in +84 form, built only when the request button is tapped
     * with non-empty input.
     */
    private var phoneNumber = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_sms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(LoginResidentViewModel::class.java)

        // View-model errors go to the base fragment's resolveError, and loading changes show or
        // hide its progress dialog.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer{ baseErrorSignal: BaseErrorSignal? -> baseErrorSignal?.let { resolveError(it) } })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer{ aBoolean: Boolean ->
            showOrHideProgressDialog(
                aBoolean
            )
        })


        // The back button is hidden here, though initializeComponents still gives it a click
        // listener.
        requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE

        initializeComponents()
    }

    fun initializeComponents(){

        val auth = FirebaseAuth.getInstance()

        // The language code "vi" makes Firebase send its verification SMS in Vietnamese.
        auth.setLanguageCode("vi")

        requireView().findViewById<Button>(R.id.btn_request_code).setOnClickListener{
            val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
            val countryCode = "+84"

            // Empty input does nothing and shows no message.
            if (requireView().findViewById<EditText>(R.id.edt_phone).text.isNotEmpty()) {
                // For example, "0912345678" becomes "+84912345678", and "912345678" gets the same
                // result because only a leading zero is removed.
                phoneNumber = countryCode + phone.removePrefix("0")
                // With no attached activity, no verification request is sent.
                activity?.let { act ->
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        phoneNumber,
                        60L,
                        TimeUnit.SECONDS,
                        act,
                        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            // Instant verification or automatic SMS retrieval skips the OTP
                            // screen; the credential itself is not used.
                            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                                onVerifySuccess(phone, countryCode)
                            }

                            override fun onVerificationFailed(e: FirebaseException) {
                                Log.d("Login", "onVerificationFailed: ${e.message}")
                                Util.showMessenger(
                                    getLanguageValue("LBL_CANNOT_SEND_CODE", "Gửi mã không thành công! Vui lòng thử lại", requireActivity()),
                                    context)
                            }

                            override fun onCodeSent(verifyId: String, token: PhoneAuthProvider.ForceResendingToken) {
                                this@LoginResidentFragment.verifyId = verifyId

                                // Hiển thị form để nhập  OTP
                                val tempFragment = OTPFragment.newInstance(phone, this@LoginResidentFragment.verifyId)
                                // After the OTP is accepted, login starts and the back press pops
                                // the OTP fragment off android.R.id.content.
                                tempFragment.onOTPSuccessListener = object : OTPFragment.OnOTPSuccessListener{
                                    override fun onSuccess() {
                                        onVerifySuccess(phone, countryCode)
                                        activity?.onBackPressed()
                                    }
                                }

                                this@LoginResidentFragment.switchFragment(tempFragment, android.R.id.content)
                            }
                        })
                }




            }
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener{
            activity?.onBackPressed()
        }
    }

    private fun onVerifySuccess(phone: String, countryCode: String){
        // Puts the number back in leading-zero form for the lookup, so "912345678" becomes
        // "0912345678".
        viewModel.getListAccount(if (phone[0] != '0') "0$phone" else phone, null, null, null)
        // Observers are registered only on the first call. A later verification only re-requests
        // accounts and relies on the existing observers; without this guard each retry would add
        // observers and repeat the login.
        if (viewModel.accounts.hasObservers()) return

        viewModel.accounts.observe(viewLifecycleOwner) {
            // Only an account with type 2 leads to a renter login, using that account's phone. If
            // no account has that type, a toast is shown instead.
            if(it.any { it.type == 2 }) {
                viewModel.login(it.find { it.type == 2 }?.phone ?: "", "RENTER")
            } else {
                toast(getLanguageValue(
                    "LBL_NOT_STAYING",
                    "Bạn hiện đang không ở trong nhà trọ nào",
                    requireActivity()))
            }
        }

        // Saves the logged-in user, then requests the hostel with the token, or with an empty
        // string when the token is null.
        viewModel.loginData.observe(viewLifecycleOwner) {
            PrefUtil.saveDataUser(it, context)
            viewModel.getCurrentHostel(it.token ?: "")
            // Same once-only guard as for accounts, so repeated logins don't stack hostel
            // observers.
            if (viewModel.currentHostel.hasObservers()) return@observe
            viewModel.currentHostel.observe(viewLifecycleOwner) { hostel ->
                if(hostel != null) {
                    // Unsubscribing first avoids subscribing to a channel that is already
                    // subscribed, which the Pusher client rejects.
                    PusherManager.instance.pusher?.unsubscribe(PusherVariable.ONLINE_PRESENCE_CHANNEL)
                    // The listener only logs, and it is bound to the online-status event on the
                    // presence channel.
                    PusherManager.instance.pusher?.subscribePresence(PusherVariable.ONLINE_PRESENCE_CHANNEL, object : PresenceChannelEventListener {
                        override fun onUsersInformationReceived(channelName: String, users: Set<User>) {
                            Log.d("Appp", "onUsersInformationReceived: ")
                        }

                        override fun userSubscribed(channelName: String, user: User?) {
                            Log.d("Appp", "userSubscribed: ")
                        }

                        override fun onEvent(event: PusherEvent?) {
                            Log.d("Appp", "onEvent: ")
                        }

                        override fun userUnsubscribed(channelName: String, user: User?) {
                            Log.d("Appp", "userUnsubscribed: ")
                        }

                        override fun onAuthenticationFailure(message: String, e: java.lang.Exception) {
                            Log.d("Appp", "onAuthenticationFailure: $message")
                            Log.d("Appp", "onAuthenticationFailure: $e")
                        }

                        override fun onSubscriptionSucceeded(channelName: String) {
                            Log.d("Appp", "onSubscriptionSucceeded: ")
                        }

                    }, PusherVariable.EVENT_ONLINE_STATUS)

                    // Finishing the host activity keeps the back button from returning to the
                    // login screen.
                    startActivity(MainTenantActivity.getCallingIntent(context))
                    activity?.finish()
                } else {
                    // With no current hostel, the data stored under this name is deleted before
                    // the not-staying message appears.
                    PrefUtil.delete(App.applicationContext(), "itrohostandroid")
                    toast(getLanguageValue(
                        "LBL_NOT_STAYING",
                        "Bạn hiện đang không ở trong nhà trọ nào",
                        requireActivity()))
                }

            }
        }

    }

}
