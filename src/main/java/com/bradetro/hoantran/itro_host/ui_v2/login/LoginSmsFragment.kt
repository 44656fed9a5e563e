/*
 * Starts a phone-number login. It reads the typed number, adds the +84 prefix, and asks Firebase
 * phone auth to verify it. If Firebase verifies the number on its own, ListAccountFragment opens
 * at once. If Firebase sends a code instead, OTPFragment opens, and ListAccountFragment opens only
 * after OTPFragment reports success. The automatic path adds a leading 0 to the number it passes
 * on, while the code path passes the text exactly as typed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

class LoginSmsFragment : BaseFragment2() {
    /**
     * Holds the verification id from onCodeSent, which is also handed to OTPFragment.
     */
    var verifyId = ""
    private var phoneNumber: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_sms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called here because requireView needs the view created in onCreateView.
        initializeComponents()
    }

    fun initializeComponents() {
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        // Sets the language Firebase uses for the auth messages it sends.
        auth.setLanguageCode("vi")
        requireView().findViewById<Button>(R.id.btn_request_code).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                var title = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                val countryCode = "+84"

                val text: Editable = requireView().findViewById<EditText>(R.id.edt_phone).text
                // Empty input does nothing, and this check is what makes title[0] below safe to
                // read.
                if (text.isNotEmpty()) {
                    // Only one leading zero is removed. For example, "0901234567" and "901234567"
                    // both become "+84901234567".
                    phoneNumber = countryCode + title.removePrefix("0")
                    // verifyPhoneNumber needs the host activity, so nothing is sent while the
                    // fragment is detached.
                    if(activity == null) return

                    // The 60-second timeout limits how long Firebase waits to detect the SMS on
                    // its own.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity!!, object: PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                            // Restores the local form, so "901234567" becomes "0901234567".
                            if(title[0] != '0'){
                                title = "0$title"
                            }
                            var account = ListAccountFragment.newInstance(title, countryCode, null, null, null, null)
                            this@LoginSmsFragment.switchFragment(account, android.R.id.content)
                        }

                        override fun onVerificationFailed(e: FirebaseException) {
                            Log.d("Login","onVerificationFailed: " + e.message)
                            // Logs the error and shows a message from a string resource, and the
                            // user stays on this screen.
                            Util.showMessenger(getString(R.string.gui_ma_khong_thanh_cong), context)
                        }

                        override fun onCodeSent(id: String, resendingToken: PhoneAuthProvider.ForceResendingToken) {
                            verifyId = id
                            val otpFragment = OTPFragment.newInstance(title, verifyId)
                            // The listener is attached before the switch so that OTPFragment can
                            // call back when the code is accepted.
                            otpFragment.onOTPSuccessListener = object : OTPFragment.OnOTPSuccessListener{
                                override fun onSuccess() {
                                    var account = ListAccountFragment.newInstance(title, countryCode, null, null, null, null)
                                    this@LoginSmsFragment.switchFragment(account, android.R.id.content)
                                }
                            }
                            this@LoginSmsFragment.switchFragment(otpFragment, android.R.id.content)
                        }
                    })
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The back button uses the activity's normal back handling.
                activity?.onBackPressed()
             }
        })
    }
}
