/*
 * Validates the registration form when Save is tapped and starts sign-up. Required fields are
 * checked in the order name, phone, password, confirmation, and the first empty one stops the flow
 * with a toast; mismatched passwords stop it with a separate message. An editable phone field
 * means the number still needs proof, so Firebase sends an SMS and PhoneVerificationCallbacks
 * registers later. A locked field means the number came prefilled, and registration starts at
 * once.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

internal class SaveClickListener(private val fragment: RegistrationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Email is read but not validated, so an empty email is passed to register.
        val name = fragment.requireView().findViewById<EditText>(R.id.edt_name).text.toString()
        val phone = fragment.requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
        val email = fragment.requireView().findViewById<EditText>(R.id.edt_email).text.toString()
        val password = fragment.requireView().findViewById<EditText>(R.id.edt_password).text.toString()
        // All four empty-field cases show the same localized required-fields text, with the
        // Vietnamese string as fallback.
        if (name.isEmpty()) {
            fragment.toast(
                getLanguageValue(
                    "ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", fragment.requireActivity()
                )
            )
        } else if (phone.isEmpty()) {
            fragment.toast(
                getLanguageValue(
                    "ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", fragment.requireActivity()
                )
            )
        } else if (fragment.requireView().findViewById<EditText>(R.id.edt_password).text.isEmpty()) {
            fragment.toast(
                getLanguageValue(
                    "ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", fragment.requireActivity()
                )
            )
        } else if (fragment.requireView().findViewById<EditText>(R.id.edt_confirm_password).text.isEmpty()) {
            fragment.toast(
                getLanguageValue(
                    "ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", fragment.requireActivity()
                )
            )
        } else if (fragment.requireView().findViewById<EditText>(R.id.edt_confirm_password).text.toString() != fragment.requireView()
                .findViewById<EditText>(R.id.edt_password).text.toString()
        ) {
            fragment.toast(fragment.getString(R.string.label_pass_confirm_not_match))
        } else {
            // The disabled state set by disableEditText marks a phone already known from the
            // arguments.
            if (fragment.requireView().findViewById<EditText>(R.id.edt_phone).isEnabled) {
                val phoneNumber =
                    fragment.requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                if (phoneNumber.isNotEmpty()) {
                    // Turns a local number into +84 form by dropping one leading zero: 0912345678
                    // becomes +84912345678, and 912345678 becomes +84912345678 as well.
                    val phoneNumberWithCountryCode = "+84${phoneNumber.removePrefix("0")}"
                    // With no attached activity the verification is skipped silently.
                    fragment.activity?.let { activity ->
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            phoneNumberWithCountryCode,
                            60,
                            TimeUnit.SECONDS,
                            activity,
                            PhoneVerificationCallbacks(
                                fragment,
                                phoneNumberWithCountryCode,
                                name,
                                phoneNumber,
                                email,
                                password
                            )
                        )
                    }
                }
            } else {
                // Disabled before the request so repeated taps cannot send it twice; the
                // fragment's observers enable it again.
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
    }

}
