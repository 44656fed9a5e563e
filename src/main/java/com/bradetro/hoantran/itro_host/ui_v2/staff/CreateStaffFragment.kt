/*
 * Runs the staff form against a CreateStaffViewModel. The optional Staff argument sets the title,
 * pre-fills name and phone, and decides whether Save creates or updates. Create and update success
 * share one observer, which shows a success dialog. Its button first calls the caller's listener
 * and then leaves the form. The back button is handled by a CloseClickListener built with this
 * fragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Form for a new staff account, or for editing one when built with a Staff.
 */
class CreateStaffFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: CreateStaffViewModel
    private var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Null for a new account. It is read from the arguments in onActivityCreated and not
     * reassigned afterwards.
     */
    private var staff: Staff? = null

    fun setOnCreateSuccessListener(listener: OnCreateSuccessListener) {
        onCreateSuccessListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_staff, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        // The nullable cast gives null when no Staff was put in the arguments, as with the
        // no-argument newInstance.
        staff = arguments?.getSerializable(STAFF) as Staff?
        view.findViewById<TextView>(R.id.txt_title).text =
            if (staff == null) getLanguageValue("LBL_ADD_STAFF", "Thêm nhân viên", act)
            else getLanguageValue("LBL_UPDATE_STAFF", "Sửa nhân viên", act)
        view.findViewById<EditText>(R.id.edt_name).hint = getLanguageValue("LBL_FULL_NAME", "Họ tên", act)
        view.findViewById<EditText>(R.id.edt_phone).hint = getLanguageValue("LBL_PHONE", "Số điện thoại", act)
        view.findViewById<EditText>(R.id.edt_email).hint = getLanguageValue("LBL_EMAIL", "Email", act)
        view.findViewById<EditText>(R.id.edt_password).hint = getLanguageValue("LBL_PASSWORD", "Mật khẩu", act)
        // Email and password stay empty even in edit mode. Only name and phone are pre-filled.
        staff?.let {
            view.findViewById<EditText>(R.id.edt_name).setText(it.name)
            view.findViewById<EditText>(R.id.edt_phone).setText(it.phone)
        }

        viewModel = ViewModelProvider(this).get(CreateStaffViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // The Boolean is not checked, so any value posted to either field opens the dialog.
        val saved = Observer<Boolean> {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    // The listener runs before the form closes. A caller that set no listener only
                    // sees the form close.
                    onCreateSuccessListener?.onSuccess()
                    activity?.onBackPressed()
                }
            })
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, saved)
        viewModel.updateSuccess.observe(viewLifecycleOwner, saved)

        view.findViewById<View>(R.id.btn_back).setOnClickListener(CloseClickListener(this))
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            // Name, phone and email are trimmed. The password is taken as typed, spaces included.
            val name = view.findViewById<EditText>(R.id.edt_name).text.toString().trim()
            val phone = view.findViewById<EditText>(R.id.edt_phone).text.toString().trim()
            val email = view.findViewById<EditText>(R.id.edt_email).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.edt_password).text.toString()
            // A new account needs a password; an edit keeps the old one when the field is empty.
            if (name.isEmpty() || phone.isEmpty() || (staff == null && password.isEmpty())) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", act))
                return@setOnClickListener
            }
            // Copied into a local so the null check smart-casts it, which makes current.id
            // reachable without a null-safe call.
            val current = staff
            if (current == null) {
                viewModel.createStaff(name, phone, email, password)
            } else {
                // The password can be empty here, because the check above lets an empty password
                // through only when editing.
                viewModel.updateStaff(current.id, name, phone, email, password)
            }
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        private const val STAFF = "staff"

        fun newInstance() = CreateStaffFragment()

        fun newInstance(staff: Staff) = CreateStaffFragment().apply {
            arguments = Bundle().apply { putSerializable(STAFF, staff) }
        }
    }
}
