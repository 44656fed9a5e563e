/*
 * Fills a bottom-up screen with two lists that the view model supplies: the hostels and the
 * permission groups. The fragment keeps the checkbox state on the Hostel and permission objects
 * themselves. When the staff type is picked, the fragment ticks the permissions by name. On save,
 * it collects the ticked hostel ids and permission names and sends them to updateStaffPermission.
 * A success shows a dialog, calls the update listener and then goes back. The staff must arrive
 * through newInstance, because onActivityCreated reads it from the arguments.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import com.bradetro.hoantran.itro_host.model.Staff
import com.bradetro.hoantran.itro_host.model.StaffType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSelectAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Sets which hostels a staff member works in and what he may do there. Picking a staff group
 * ticks that group's permissions; single permissions can then be changed by hand.
 */
class UpdateStaffPermissionFragment : BaseFragmentBottomUp() {

    /**
     * Created in onActivityCreated, so the click handlers that use it exist only after that point.
     */
    private lateinit var viewModel: UpdateStaffPermissionViewModel
    /**
     * Optional callback for the caller; it is invoked once, after the success dialog's OK button
     * is tapped.
     */
    private var onPermissionUpdateListener: OnPermissionUpdateListener? = null
    /**
     * Read from the arguments; it can be null if the fragment was created without newInstance.
     */
    private var staff: Staff? = null
    /**
     * Row 0 of this list is the synthetic "all" row with id 0. The real hostels follow it.
     */
    private val hostels = ArrayList<Hostel>()
    /**
     * Refilled in place whenever the view model emits. The save handler reads the isSelect flags
     * from these same objects.
     */
    private val groups = ArrayList<PermissionGroup>()

    fun setOnPermissionUpdateListener(listener: OnPermissionUpdateListener) {
        onPermissionUpdateListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_staff_permission, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        // newInstance stores the staff under the STAFF key as a Serializable, so it comes back
        // here as a copy made from the Bundle.
        staff = arguments?.getSerializable(STAFF) as Staff?
        view.findViewById<TextView>(R.id.txt_title).text = staff?.name
        view.findViewById<TextView>(R.id.txt_staff_type).hint = getLanguageValue("LBL_CHOOSE_PERMISSION", "Chọn Quyền", act)

        val hostelAdapter = HostelSelectAdapter(hostels)
        view.findViewById<RecyclerView>(R.id.rcv_hostel).adapter = hostelAdapter
        val groupAdapter = PermissionGroupAdapter(groups)
        view.findViewById<RecyclerView>(R.id.rcv_permission).adapter = groupAdapter

        viewModel = ViewModelProvider(this).get(UpdateStaffPermissionViewModel::class.java)
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed,
        // even if the fragment itself lives on.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        viewModel.hostels.observe(viewLifecycleOwner, Observer { list ->
            // The first row (id 0) ticks or clears every hostel; the staff's hostels start ticked.
            val mine = staff?.hostels?.mapNotNull { it.id }?.toSet() ?: setOf()
            hostels.clear()
            hostels.add(Hostel().apply {
                id = 0
                name = getLanguageValue("LBL_ALL", "Tất cả", act)
            })
            // Each new list resets the ticks to the staff's saved hostels. For example, staff
            // hostels {3, 5} and a list of 3, 5 and 7 tick 3 and 5 only.
            list.forEach { it.isSelect = it.id in mine }
            hostels.addAll(list)
            // The "all" row is ticked only when every real hostel is ticked. In the example above,
            // 7 is unticked, so "all" stays clear; an empty list also leaves it clear.
            hostels[0].isSelect = list.isNotEmpty() && list.all { it.isSelect }
            hostelAdapter.notifyDataSetChanged()
        })
        viewModel.permissionGroups.observe(viewLifecycleOwner, Observer { list ->
            groups.clear()
            groups.addAll(list)
            groupAdapter.notifyDataSetChanged()
        })
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    onPermissionUpdateListener?.onUpdate()
                    activity?.onBackPressed()
                }
            })
        })

        // Picking a staff type replaces every permission tick: a permission is ticked exactly when
        // its name appears in that type's permissions.
        view.findViewById<TextView>(R.id.txt_staff_type).setOnClickListener {
            val dialog = DecentraliFragment()
            dialog.setListener(object : DecentraliFragment.OnItemClickListener {
                override fun onClick(staffType: StaffType?) {
                    staffType ?: return
                    view.findViewById<TextView>(R.id.txt_staff_type).text = staffType.name
                    val names = staffType.permissions?.mapNotNull { it.name }?.toSet() ?: setOf()
                    // Matching is by name across all groups. A permission with a null name is
                    // never in the set, so it ends up unticked.
                    groups.forEach { group -> group.permissions?.forEach { it.isSelect = it.name in names } }
                    groupAdapter.notifyDataSetChanged()
                }
            })
            dialog.show(childFragmentManager, null)
        }
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            // Skips the "all" row (id 0) and any null ids, so only real hostel ids are sent;
            // ticking "all" alone contributes nothing.
            val hostelIds = ArrayList(hostels.filter { it.isSelect && it.id != null && it.id != 0 }.map { it.id!! })
            val permissions = ArrayList<String>()
            // Permission names are gathered group by group, in list order; ticked permissions
            // without a name are skipped.
            groups.forEach { group -> group.permissions?.forEach { if (it.isSelect) it.name?.let { n -> permissions.add(n) } } }
            // A missing staff or a staff id of null is sent as 0.
            viewModel.updateStaffPermission(staff?.id ?: 0, hostelIds, permissions)
        }
    }

    interface OnPermissionUpdateListener {
        fun onUpdate()
    }

    companion object {
        private const val STAFF = "staff"

        /**
         * The only shown way to build the fragment with a staff, which onActivityCreated needs.
         */
        fun newInstance(staff: Staff) = UpdateStaffPermissionFragment().apply {
            arguments = Bundle().apply { putSerializable(STAFF, staff) }
        }
    }
}
