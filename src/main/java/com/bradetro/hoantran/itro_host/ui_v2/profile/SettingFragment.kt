/*
 * Shows three switches with translated labels and fills them from SettingViewModel.setting.
 * Pressing save sends them back as 1 or 0 along with the stored money unit. After a successful
 * save it shows a toast and asks the view model for the stored user's details again. All observers
 * use the view lifecycle and are attached before getSetting runs.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The landlord's general settings: whether tenants may make chat groups and see the hostel and
 * room groups. The money unit is sent back as loaded.
 */
class SettingFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: SettingViewModel
    /**
     * Kept from the last loaded setting only so that save can send it unchanged; it is 0 until a
     * setting arrives, or when the value is null.
     */
    private var moneyUnit = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        val makeGroup = view.findViewById<Switch>(R.id.switch_make_group)
        val viewHostelGroup = view.findViewById<Switch>(R.id.switch_view_hostel_group)
        val viewRoomGroup = view.findViewById<Switch>(R.id.switch_view_room_group)
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_GENERAL_SETTING", "Cài đặt chung", act)
        makeGroup.text = getLanguageValue("LBL_ALLOW_RENTER_MAKE_GROUP", "Cho phép khách thuê tạo nhóm", act)
        viewHostelGroup.text = getLanguageValue("LBL_ALLOW_RENTER_VIEW_HOSTEL_GROUP", "Cho phép khách thuê xem nhóm nhà", act)
        viewRoomGroup.text = getLanguageValue("LBL_ALLOW_RENTER_VIEW_ROOM_GROUP", "Cho phép khách thuê xem nhóm phòng", act)

        viewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        viewModel.setting.observe(viewLifecycleOwner, Observer { setting ->
            setting ?: return@Observer
            // Only the value 1 checks a switch. For example, 2 or null shows unchecked and is
            // saved back as 0.
            makeGroup.isChecked = setting.allowRenterMakeGroup == 1
            viewHostelGroup.isChecked = setting.allowRenterViewHostelGroup == 1
            viewRoomGroup.isChecked = setting.allowRenterViewRoomGroup == 1
            moneyUnit = setting.moneyUnit ?: 0
        })
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            toast(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", act))
            // The stored user carries the settings the rest of the app reads.
            PrefUtil.getDataUser(App.applicationContext())?.user?.id?.let { id -> viewModel.getUserDetail(id) }
        })
        viewModel.getSetting()

        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        // Each switch maps to 1 when checked and 0 otherwise, sent in the order make group, view
        // hostel group, view room group, then the money unit.
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            viewModel.saveSetting(
                if (makeGroup.isChecked) 1 else 0,
                if (viewHostelGroup.isChecked) 1 else 0,
                if (viewRoomGroup.isChecked) 1 else 0,
                moneyUnit
            )
        }
    }

    companion object {
        fun newInstance() = SettingFragment()
    }
}
