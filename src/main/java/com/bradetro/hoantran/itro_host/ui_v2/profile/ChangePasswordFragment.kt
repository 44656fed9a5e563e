/*
 * Lets the user change their password from a bottom sheet. Three fields are checked locally, then
 * the current and new passwords go to ChangePasswordViewModel. Its LiveData drive the progress
 * dialog, error handling and a success dialog. In onActivityCreated the labels are filled first,
 * then the view model is obtained and observed. On success, confirming the dialog logs the user
 * out.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Logout
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ChangePasswordFragment : BaseBottomSheetFragment() {
    companion object {
        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }

    /**
     * Assigned in onActivityCreated. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChangePasswordViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment, so the same instance and its LiveData are kept across
        // configuration changes.
        viewModel = ViewModelProvider(this)[ChangePasswordViewModel::class.java]

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            // Null values are ignored, so only real errors reach resolveError.
            it?.apply { resolveError(this) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // Receives the true/false values the view model posts around the request.
            showOrHideProgressDialog(it)
        })

        // Checks run in order and each failing check returns at once, so at most one toast
        // appears. For example, if the current password is filled and the new one is empty, the
        // required-fields toast shows and the confirm field is not examined.
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.edt_current_password).text.isEmpty()) {
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edt_new_password).text.isEmpty()) {
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
                return@setOnClickListener
            }

            if (requireView().findViewById<EditText>(R.id.edt_password_confirm).text.isEmpty()) {
                toast(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    )
                )
                return@setOnClickListener
            }

            // Plain string comparison, case-sensitive: "abc" and "ABC" count as different and
            // block the request.
            if (requireView().findViewById<EditText>(R.id.edt_new_password).text.toString() !=
                requireView().findViewById<EditText>(R.id.edt_password_confirm).text.toString()
            ) {
                toast(
                    getLanguageValue(
                        "LBL_PASS_NOT_MATCH", "Mật khẩu và xác nhận mật khẩu không trùng nhau",
                        requireActivity()
                    )
                )
                return@setOnClickListener
            }

            // Only the current and new passwords are sent; the confirmation value is used only for
            // the local check.
            viewModel.changePassword(
                requireView().findViewById<EditText>(R.id.edt_current_password).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_new_password).text.toString()
            )
        }

        // After a successful change the user is logged out once the dialog is confirmed
        viewModel.changeSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue(
                "LBL_CHANGE_PASS_SUCCESS","Đổi mật khẩu thành công",
                requireActivity()
            ), object : OnButtonClickListener{
                override fun onClick() {
                    // The context is null if the fragment has been detached when the button is
                    // pressed; logout is then skipped.
                    context?.also { context ->
                        Logout.onClickLogout(context)
                    }
                }
            })
        })
    }

    /**
     * Needs the inflated view, which is why it is called from onActivityCreated rather than
     * earlier.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvChangePass).text = getLanguageValue("LBL_CHANGE_PASSWORD", "Đổi mật khẩu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNewPass).text = getLanguageValue("LBL_NEW_PASSWORD", "Mật khẩu mới", requireActivity())
        requireView().findViewById<TextView>(R.id.tvConfirmPass).text = getLanguageValue("LBL_CONFIRM_PASSWORD", "Xác nhận mật khẩu", requireActivity())
        requireView().findViewById<Button>(R.id.btn_save).text = getLanguageValue("LBL_CONFIRM", "Xác nhận", requireActivity())
    }
}
