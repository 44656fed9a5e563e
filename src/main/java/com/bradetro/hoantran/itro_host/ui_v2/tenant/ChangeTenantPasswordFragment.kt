/*
 * Bottom sheet that lets the host set a new password for one tenant. The tenant id comes in
 * through the fragment arguments, and the save button checks both password fields on the device.
 * Only a pair that passes those checks is sent to ChangeTenantPasswordViewModel.resetPassword. The
 * view model's LiveData drive the progress dialog, error handling and a success dialog, and that
 * dialog's button notifies onResetPasswordSuccessListener and then closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_change_tenant_password.*

class ChangeTenantPasswordFragment : BaseBottomSheetFragment() {

    private lateinit var viewModel: ChangeTenantPasswordViewModel

    companion object {
        private const val USER_ID = "userId"
        /**
         * Stores the id under USER_ID so that it survives fragment recreation; onActivityCreated
         * reads it back with getInt, which yields 0 if the key is missing.
         */
        fun newInstance(userId: Int): ChangeTenantPasswordFragment {
            val fragment = ChangeTenantPasswordFragment()
            val bundle = Bundle()
            bundle.putInt(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Set by the caller before the sheet is shown; if it is null, a successful reset only closes
    // the sheet.
    var onResetPasswordSuccessListener: OnResetPasswordSuccessListener? = null


    interface OnResetPasswordSuccessListener {
        fun onSuccess()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_tenant_password, container, false)
    }

    // Labels are filled in before the observers are attached, and every observer is bound to
    // viewLifecycleOwner so it stops when the view is destroyed.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ChangeTenantPasswordViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // The save button gets a click listener only when arguments exist, so a fragment built
        // without newInstance has a save button that does nothing.
        arguments?.let {
            val tenantId = it.getInt(USER_ID)
            btn_save.setOnClickListener {
                // Checks run in order and stop at the first failure: empty password, then empty
                // confirmation, then mismatch. For example, "abc" and "abd" reach the third toast,
                // and only equal non-empty texts reach the request.
                if (edt_password.text.isEmpty()) {
                    toast(getLanguageValue("ALERT_ENTER_PASSWORD", "Vui lòng nhập mật khẩu", requireActivity()))
                } else if (edt_password_confirm.text.isEmpty()) {
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                } else if (edt_password.text.toString() != edt_password_confirm.text.toString()) {
                    toast(getLanguageValue("LBL_PASS_NOT_MATCH", "Mật khẩu và xác nhận mật khẩu không trùng nhau", requireActivity()))
                } else {
                    viewModel.resetPassword(tenantId, edt_password.text.toString())
                }
            }
        }
        // Reacts to any posted value, and the view model posts only true, after a successful
        // response.
        viewModel.resetSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    onResetPasswordSuccessListener?.onSuccess()
                    dismiss()
                }
            })
        })
    }

    // Each getLanguageValue call gets a key, a Vietnamese fallback text and the activity.
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_CHANGE_PASSWORD", "Đổi mật khẩu", requireActivity())
        tvNewPass.text = getLanguageValue("LBL_NEW_PASSWORD", "Mật khẩu mới", requireActivity())
        tvConfirmPass.text = getLanguageValue("LBL_CONFIRM_PASSWORD", "Xác nhận mật khẩu", requireActivity())
        btn_save.text = getLanguageValue("LBL_CONFIRM", "Xác nhận", requireActivity())

    }
}
