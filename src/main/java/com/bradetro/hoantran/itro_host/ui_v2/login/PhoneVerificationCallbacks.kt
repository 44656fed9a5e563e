/*
 * Receives Firebase phone-verification events for the registration form and finishes sign-up once
 * the number is confirmed. Automatic verification registers at once; a sent code opens an OTP
 * screen whose success callback registers; failure only logs and shows a message. Both register
 * paths disable Save first. They read image, type, regions and social ids from the fragment at
 * callback time, while name, phone, email and password are the values captured when Save was
 * tapped.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.util.Log
import android.widget.Button
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

internal class PhoneVerificationCallbacks(
    private val fragment: RegistrationFragment,
    private val phoneNumber: String,
    private val name: String,
    private val phone: String,
    private val email: String,
    private val password: String
) :
    PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
        // Disabled to block a second submit; the fragment's error or success observer turns it
        // back on.
        fragment.requireView().findViewById<Button>(R.id.btnSave)?.isEnabled = false
        fragment.viewModel.register(
            fragment.imagePath,
            fragment.imageBitmap,
            name,
            phone,
            fragment.type,
            email,
            fragment.regions,
            password,
            fragment.facebookId,
            fragment.zaloId
        )
    }

    override fun onVerificationFailed(e: FirebaseException) {
        Log.d("Login", "onVerificationFailed: ${e.message}")
        Util.showMessenger(fragment.getString(R.string.gui_ma_khong_thanh_cong), fragment.context)
    }

    override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
        // The OTP screen gets phone rather than phoneNumber, plus the verification id needed to
        // check the code.
        val otpFragment =
            OTPFragment.newInstance(phone, id)
        otpFragment.onOTPSuccessListener = object :
            OTPFragment.OnOTPSuccessListener {
            override fun onSuccess() {
                // Backs out through the activity before registering.
                fragment.activity?.onBackPressed()
                fragment.requireView().findViewById<Button>(R.id.btnSave)?.isEnabled = false
                fragment.viewModel.register(
                    fragment.imagePath,
                    fragment.imageBitmap,
                    name,
                    phone,
                    fragment.type,
                    email,
                    fragment.regions,
                    password,
                    fragment.facebookId,
                    fragment.zaloId
                )
            }
        }
        fragment.switchFragment(otpFragment, android.R.id.content)
    }
}
