/*
 * Shows one staff member's details in a bottom sheet, using a Staff that newInstance stores in the
 * fragment arguments. Once the activity is created it fills in the title, acronym, avatar, name,
 * phone, hostel count and hostel list. It then wires three buttons to OnStaffUpdateListener. Each
 * button reports to the listener and then dismisses the sheet, and delete asks for confirmation
 * first.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelAdapter
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_staff_detail.view.*

class StaffDetailFragment : BaseBottomSheetFragment() {
    private lateinit var viewModel: StaffDetailViewModel
    // Set by the host before the sheet is shown; if it is null, the buttons only close the sheet.
    var onStaffUpdateListener: OnStaffUpdateListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_staff_detail, container, false)
    }

    // All view work happens here and not in onCreateView, because requireView() needs the view
    // that onCreateView has already returned.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(StaffDetailViewModel::class.java)
        arguments?.let {
            // Assumes the fragment came from newInstance; a missing or non-Staff value makes this
            // cast throw.
            val staff = it.getSerializable(STAFF) as Staff
            requireView().txt_image.text = Toolbox.getAcronymName(staff.name)
            // The default avatar is left to the acronym placeholder
            if (staff.image != "/frontend3/assets/img/avatar_thue@1x.png") {
                Glide.with(this)
                    .load("https://app-host.example" + staff.image)
                    .into(requireView().img_avatar)
            }
            requireView().txt_name.text = staff.name
            requireView().txt_phone.text = staff.phone
            // The count goes after the label and closes the bracket, so three hostels end the text
            // in " 3):"; a null hostels list prints "null" in its place.
            requireView().txt_number_hostel.text =
                "${getLanguageValue(
                    "LBL_INN_MANAGEMENT",
                    "Nhà trọ đang quản lý (",
                    requireActivity()
                )} ${staff.hostels?.size}):"
            // The adapter is attached only when hostels is non-null; otherwise the list stays
            // without an adapter.
            staff.hostels?.let { hostels ->
                val adapter = SelectHostelAdapter(hostels)
                requireView().rcv_hostel.adapter = adapter
            }
            // The listener is called before dismiss, so the host reacts while this sheet still
            // exists.
            requireView().btn_update_permission.setOnClickListener {
                onStaffUpdateListener?.onUpdatePermission()
                this.dismiss()
            }

            requireView().btn_edit.setOnClickListener {
                onStaffUpdateListener?.onUpdate()
                this.dismiss()
            }

            requireView().btn_delete.setOnClickListener {
                // Delete is not reported directly; onDelete runs only from the dialog's button
                // callback.
                showAlertDialog(
                    content = getLanguageValue(
                        "LBL_DELETE_THIS_MANAGE",
                        "Bạn muốn xoá quản lý này?", requireActivity()
                    ),
                    button = getString(R.string.xoa),
                    onButtonClickListener = object : OnButtonClickListener {
                        override fun onClick() {
                            onStaffUpdateListener?.onDelete()
                            // This needs the qualified this, because a plain this here means the
                            // anonymous dialog listener.
                            this@StaffDetailFragment.dismiss()
                        }
                    }
                )
            }
        }
    }

    // Passes the text key together with fallback text, and must run after the view exists.
    private fun getTextLanguage() {
        requireView().txt_title.text = getLanguageValue(
            "LBL_STAFF_INFOR",
            "Thông tin nhân viên",
            requireActivity()
        )
    }

    companion object {
        private const val STAFF = "staff"
        /**
         * The Staff travels as Serializable in the arguments bundle, so it is still there when the
         * fragment is recreated.
         */
        fun newInstance(staff: Staff): StaffDetailFragment {
            val fragment = StaffDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(STAFF, staff)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Implemented by the host, with one method for each of the three buttons.
    interface OnStaffUpdateListener {
        fun onUpdatePermission()
        fun onUpdate()
        fun onDelete()
    }
}
