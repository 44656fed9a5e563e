/*
 * Runs the staff group form against a CreateStaffTypeViewModel. It loads every permission group
 * and ticks the permissions the edited group already owns. On Save it collects the ticked names
 * into one list for create or update. Delete is shown only when a StaffType was passed, and it
 * asks for confirmation first. Create, update and delete success share one observer whose dialog
 * button calls the caller's listener, then closes the form.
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
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Form for a staff group (a name and a set of permissions); built with a StaffType it edits or
 * deletes that group.
 */
class CreateStaffTypeFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: CreateStaffTypeViewModel
    private var onCreateSuccessListener: OnCreateSuccessListener? = null
    private var staffType: StaffType? = null
    /**
     * Filled by each permission load and read again at save time. The adapter draws this same
     * list, so whatever isSelect holds on its permissions is what Save collects.
     */
    private val groups = ArrayList<PermissionGroup>()

    fun setOnCreateSuccessListener(listener: OnCreateSuccessListener) {
        onCreateSuccessListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_staff_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        staffType = arguments?.getSerializable(STAFF_TYPE) as StaffType?
        view.findViewById<TextView>(R.id.txt_title).text =
            if (staffType == null) getLanguageValue("LBL_ADD_STAFF_GROUP", "Thêm nhóm nhân viên", act)
            else getLanguageValue("LBL_UPDATE_STAFF_GROUP", "Sửa nhóm nhân viên", act)
        view.findViewById<EditText>(R.id.edt_name).hint = getLanguageValue("LBL_NAME", "Tên", act)
        // For a new group the name is null and the field stays empty.
        view.findViewById<EditText>(R.id.edt_name).setText(staffType?.name)
        view.findViewById<TextView>(R.id.btn_delete).text = getLanguageValue("LBL_DELETE", "Xoá", act)
        view.findViewById<View>(R.id.btn_delete).visibility = if (staffType == null) View.GONE else View.VISIBLE

        val adapter = PermissionGroupAdapter(groups)
        view.findViewById<RecyclerView>(R.id.rcv_permission).adapter = adapter

        viewModel = ViewModelProvider(this).get(CreateStaffTypeViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        viewModel.permissionGroups.observe(viewLifecycleOwner, Observer { list ->
            // An edited group starts with its own permissions ticked.
            val owned = staffType?.permissions?.mapNotNull { it.name }?.toSet() ?: setOf()
            // isSelect is overwritten on every permission, so a reload resets any manual ticks to
            // the group's saved ones.
            list.forEach { group -> group.permissions?.forEach { it.isSelect = it.name in owned } }
            groups.clear()
            groups.addAll(list)
            adapter.notifyDataSetChanged()
        })
        val done = Observer<Boolean> {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    onCreateSuccessListener?.onSuccess()
                    activity?.onBackPressed()
                }
            })
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, done)
        viewModel.updateSuccess.observe(viewLifecycleOwner, done)
        viewModel.deleteSuccess.observe(viewLifecycleOwner, done)
        // Called after all observers are registered, so the first list it posts is shown.
        viewModel.getListPermission()

        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_delete).setOnClickListener {
            // Without a group id the tap does nothing and no dialog opens.
            val id = staffType?.id ?: return@setOnClickListener
            showAlertDialog(
                getLanguageValue("LBL_DELETE_CONFIRM", "Bạn có chắc chắn muốn xoá?", act),
                getLanguageValue("LBL_AGREE", "Đồng ý", act),
                object : OnButtonClickListener {
                    override fun onClick() {
                        // The id was taken before the dialog opened, so confirming deletes the
                        // group the form was opened with.
                        viewModel.deleteStaffType(id)
                    }
                })
        }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.edt_name).text.toString().trim()
            if (name.isEmpty()) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", act))
                return@setOnClickListener
            }
            val permissions = ArrayList<String>()
            // Walks the groups in display order and keeps each ticked permission that has a name.
            // An empty list passes the check and is sent as it is.
            groups.forEach { group -> group.permissions?.forEach { if (it.isSelect) it.name?.let { n -> permissions.add(n) } } }
            val id = staffType?.id
            // The choice rests on the id alone, so a passed StaffType whose id is null is sent as
            // a new group.
            if (id == null) viewModel.createStaffType(name, permissions) else viewModel.updateStaffType(id, name, permissions)
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        private const val STAFF_TYPE = "staffType"

        fun newInstance() = CreateStaffTypeFragment()

        fun newInstance(staffType: StaffType) = CreateStaffTypeFragment().apply {
            arguments = Bundle().apply { putSerializable(STAFF_TYPE, staffType) }
        }
    }
}
