/*
 * Lets the user type a six-digit SMS code, shows each typed digit in its own box, and signs in to
 * Firebase once six characters are entered. The code is checked against the verification id passed
 * through newInstance. initializeComponents reads the arguments and wires the listeners, then
 * starts a 60-second countdown that keeps the resend button hidden until it ends. Resend asks
 * Firebase for a new code and stores the new verification id in verifyId, so later attempts check
 * against the latest request. Success goes only to onOTPSuccessListener, and countDownTimer is
 * shared by the typing, resend, pause and resume paths.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import butterknife.OnClick
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

class OTPFragment : BaseFragment2() {

    /**
     * Called only after a Firebase sign-in succeeds, either from a typed code or from automatic
     * verification after a resend; if the host never sets it, success passes silently.
     */
    public var onOTPSuccessListener: OnOTPSuccessListener? = null

    /**
     * Fetched in initializeComponents and used only to raise the keyboard over edt_code after
     * focusing it.
     */
    private var imm: InputMethodManager? = null

    /**
     * Created once in initializeComponents. Both sign-in success paths cancel it so that onFinish
     * does not bring back the resend button, and onCodeSent and onResume start it again.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Filled from the arguments. It may gain a leading "0" just before sign-in, so readers must
     * not assume either form.
     */
    var phone: String = ""

    /**
     * Starts as the id passed in the arguments and is overwritten by onCodeSent after each resend.
     */
    var verifyId: String = ""

    interface OnOTPSuccessListener {
        fun onSuccess()
    }

    companion object {
        /**
         * Bundle keys that newInstance writes and initializeComponents reads.
         */
        var PHONE = "phone"
        var VERIFY_ID = "verifyId"

        /**
         * A null phone or verifyId is stored as given; initializeComponents turns a missing value
         * into an empty string.
         */
        fun newInstance(phone: String?, verifyId: String?): OTPFragment {
            val fragment =
                OTPFragment()
            val args = Bundle()
            args.putString(PHONE, phone)
            args.putString(VERIFY_ID, verifyId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otp, container, false)
    }

    /**
     * Setup runs here and not in onCreateView because both helpers call requireView(), which only
     * works once onCreateView has returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()
        initializeComponents()
    }

    /**
     * Each label is set from getLanguageValue with a key, a Vietnamese text and the activity.
     * txt_phone is set again in initializeComponents with the phone number appended, so that later
     * text is the one shown.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvVerifyPhone).text =
            getLanguageValue("LBL_VERIFY_OTP", "Xác thực số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_phone).text =
            getLanguageValue("LBL_OTP_SENT", "Mã xác thực đã được gửi về số điện thoại", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_resend).text =
            getLanguageValue("LBL_RESEND_CODE", "Gửi lại mã", requireActivity())
        requireView().findViewById<Button>(R.id.btn_send_code).text =
            getLanguageValue("LBL_VERIFY", "Xác thực", requireActivity())
    }

    /**
     * Must run after the view exists. Calling it twice would add a second TextWatcher and replace
     * countDownTimer while the first timer keeps ticking.
     */
    fun initializeComponents() {
        arguments?.let {
            phone = it.getString(PHONE) ?: ""
            verifyId = it.getString(VERIFY_ID) ?: ""
            requireView().findViewById<TextView>(R.id.txt_phone).text =
                getLanguageValue("LBL_OTP_SENT", "Mã xác thực đã được gửi về số điện thoại", requireActivity()) + " " + phone
        }

        imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        requireView().findViewById<EditText>(R.id.edt_code).addTextChangedListener(object :
            TextWatcher {
            // All six boxes are cleared first and then the first n are filled from the current
            // text, so deleting a digit empties its box. For example, "123" shows 1, 2 and 3 in
            // txt_1 to txt_3 and leaves txt_4 to txt_6 blank. A text longer than six characters
            // matches no branch and leaves every box blank.
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.txt_1).text = ""
                requireView().findViewById<TextView>(R.id.txt_2).text = ""
                requireView().findViewById<TextView>(R.id.txt_3).text = ""
                requireView().findViewById<TextView>(R.id.txt_4).text = ""
                requireView().findViewById<TextView>(R.id.txt_5).text = ""
                requireView().findViewById<TextView>(R.id.txt_6).text = ""
                s.toString().let {
                    when (it.length) {
                        1 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                        }
                        2 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                            requireView().findViewById<TextView>(R.id.txt_2).text = it[1].toString()
                        }
                        3 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                            requireView().findViewById<TextView>(R.id.txt_2).text = it[1].toString()
                            requireView().findViewById<TextView>(R.id.txt_3).text = it[2].toString()
                        }
                        4 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                            requireView().findViewById<TextView>(R.id.txt_2).text = it[1].toString()
                            requireView().findViewById<TextView>(R.id.txt_3).text = it[2].toString()
                            requireView().findViewById<TextView>(R.id.txt_4).text = it[3].toString()
                        }
                        5 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                            requireView().findViewById<TextView>(R.id.txt_2).text = it[1].toString()
                            requireView().findViewById<TextView>(R.id.txt_3).text = it[2].toString()
                            requireView().findViewById<TextView>(R.id.txt_4).text = it[3].toString()
                            requireView().findViewById<TextView>(R.id.txt_5).text = it[4].toString()
                        }
                        6 -> {
                            requireView().findViewById<TextView>(R.id.txt_1).text = it[0].toString()
                            requireView().findViewById<TextView>(R.id.txt_2).text = it[1].toString()
                            requireView().findViewById<TextView>(R.id.txt_3).text = it[2].toString()
                            requireView().findViewById<TextView>(R.id.txt_4).text = it[3].toString()
                            requireView().findViewById<TextView>(R.id.txt_5).text = it[4].toString()
                            requireView().findViewById<TextView>(R.id.txt_6).text = it[5].toString()

                            // Sign-in starts only here, so it happens only when a change leaves
                            // exactly six characters. To retry after a failure the user has to
                            // edit the field.
                            if (requireView().findViewById<EditText>(R.id.edt_code).text.toString().length == 6) {
                                // Only the local copy of phone is prefixed here; a later resend
                                // strips the leading zero again before adding "+84". Throws on an
                                // empty phone, since phone[0] needs at least one character.
                                if (!phone[0].equals('0')) {
                                    phone = "0" + phone
                                }

                                // Pairs the current verifyId with the typed code. After a resend
                                // this is the id that onCodeSent stored, not the one from the
                                // arguments.
                                val credential = PhoneAuthProvider.getCredential(
                                    verifyId,
                                    requireView().findViewById<EditText>(R.id.edt_code).text.toString()
                                )

                                // On failure only a toast is shown. The timer keeps running and
                                // the code stays in the field.
                                FirebaseAuth.getInstance().signInWithCredential(credential)
                                    .addOnSuccessListener(object : OnSuccessListener<AuthResult?> {
                                        override fun onSuccess(it: AuthResult) {
                                            Log.d("Binh", ": " + it?.user)
                                            countDownTimer?.cancel();
                                            onOTPSuccessListener?.onSuccess()
                                        }
                                    }).addOnFailureListener(object : OnFailureListener {
                                        override fun onFailure(it: Exception) {
                                            toast(
                                                getLanguageValue(
                                                    "LBL_AUTHEN_FAILD", "Xác thực không thành công", requireActivity())
                                            )
                                        }
                                    })
                            }
                        }
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        requireView().findViewById<EditText>(R.id.edt_code).requestFocus()
        imm?.showSoftInput(
            requireView().findViewById<EditText>(R.id.edt_code),
            InputMethodManager.SHOW_IMPLICIT
        )

        // Runs for 60000 ms and ticks every 1000 ms. onTick shows the time left as l / 1000 with
        // integer division, so l = 42500 displays 42 followed by the seconds label.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(l: Long) {
                requireView().findViewById<TextView>(R.id.txt_timer).text =
                    getLanguageValue("LBL_RESEND_CODE_AFTER_SECONDS", "Không nhận được mã? Gửi lại sau", requireActivity()) +
                            l / 1000 + getString(R.string.label_second)
            }

            // When the countdown ends, the timer text is swapped for the resend button.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.btn_resend).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
            }
        }
        countDownTimer?.start()
    }

    /**
     * ButterKnife routes clicks on these views to onViewClicked. ll_input and ll_content have no
     * branch in the when, so clicks on them do nothing.
     */
    @OnClick(
        R.id.btn_resend,
        R.id.txt_1,
        R.id.txt_2,
        R.id.txt_3,
        R.id.txt_4,
        R.id.txt_5,
        R.id.txt_6,
        R.id.ll_input,
        R.id.ll_content
    )
    /**
     * Chooses by view id between requesting a new code and moving focus to the code field.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_resend -> {
                activity?.let {
                    // Prepends the +84 country code to the stored phone without its leading zero.
                    // Resend is only possible while the fragment is attached to an activity.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        "+84" + phone.removePrefix("0"),
                        60,
                        TimeUnit.SECONDS,
                        it,
                        object :
                            PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            // Instant or automatic verification stops the timer and signs in with
                            // phoneAuthCredential; on failure the resend button is shown again.
                            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                                // The timer is cancelled before signing in, so a late onFinish
                                // cannot show resend while sign-in is still pending.
                                countDownTimer?.cancel();
                                FirebaseAuth.getInstance().signInWithCredential(phoneAuthCredential)
                                    .addOnSuccessListener { onOTPSuccessListener?.onSuccess() }
                                    .addOnFailureListener {
                                        toast(
                                            getLanguageValue(
                                                "LBL_AUTHEN_FAILD", "Xác thực không thành công", requireActivity())
                                        )
                                        requireView().findViewById<TextView>(R.id.btn_resend).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                                    }
                            }

                            // Only logs and toasts. Because resend is reachable only once the
                            // button is visible, the button stays visible for another try.
                            override fun onVerificationFailed(e: FirebaseException) {
                                Log.d(
                                    "Login",
                                    "onVerificationFailed: " + e.message
                                )
                                toast(
                                    getLanguageValue("LBL_CANNOT_SEND_CODE", "Gửi mã không thành công! Vui lòng thử lại", requireActivity())
                                )
                            }

                            override fun onCodeSent(
                                s: String,
                                forceResendingToken: PhoneAuthProvider.ForceResendingToken
                            ) {
                                // The new id replaces the old one, so codes from earlier requests
                                // no longer match.
                                verifyId = s
                                requireView().findViewById<TextView>(R.id.btn_resend).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.txt_timer).visibility =
                                    View.VISIBLE
                                // start() counts the full 60 seconds again and hides the resend
                                // button through the visibility changes above.
                                countDownTimer?.start()
                                requireView().findViewById<EditText>(R.id.edt_code).requestFocus()
                                imm?.showSoftInput(
                                    requireView().findViewById<EditText>(R.id.edt_code),
                                    InputMethodManager.SHOW_IMPLICIT
                                )
                            }
                        })
                }
            }
            // The six boxes only display digits, so a tap on any of them focuses the single
            // EditText and raises the keyboard.
            R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6 -> {
                requireView().findViewById<EditText>(R.id.edt_code).requestFocus()
                imm?.showSoftInput(
                    requireView().findViewById<EditText>(R.id.edt_code),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
    }

    /**
     * Cancels the countdown so onTick and onFinish, which call requireView(), do not run after the
     * fragment leaves the foreground. If it was counting down, the timer is started again in
     * onResume.
     */
    override fun onPause() {
        if (countDownTimer != null) {
            // CountDownTimer does not expose whether it is running, so the visibility of txt_timer
            // shows whether a countdown was in progress.
            timerPaused = view?.findViewById<TextView>(R.id.txt_timer)?.visibility == View.VISIBLE
            countDownTimer?.cancel()
        }

        super.onPause()
    }

    /**
     * start() begins the 60 seconds again rather than continuing from the time left when the
     * fragment paused.
     */
    override fun onResume() {
        super.onResume()
        if (timerPaused) {
            timerPaused = false
            countDownTimer?.start()
        }
    }

    /**
     * Set only in onPause and cleared in onResume after the timer restarts.
     */
    private var timerPaused = false
}
