/*
 * Shows a list of vehicles filtered by the current hostelId, which starts as null, and sends taps
 * to detail, edit, delete and create screens. The view model does the loading and deleting. Its
 * vehicles, deleteSuccess and errorSignal streams drive the list, the empty view, the count and
 * the refresh spinner. Every reload passes the current hostelId, so picking a hostel,
 * pull-to-refresh, a finished create or edit, and a successful delete all reload with the same
 * filter. Edit and delete can start from a row's menu here or from the detail dialog, which calls
 * back through SelectVehicleListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

class ListVehicleFragment : BaseFragment2(), DetailVehicleFragment.SelectVehicleListener {

    companion object {
        fun newInstance() = ListVehicleFragment()
    }

    lateinit var viewModel: ListVehicleViewModel
    /**
     * Null until a hostel is picked in SelectHostelFragment. Every getListVehicle call reads it,
     * so all later reloads keep the last choice.
     */
    var hostelId: Int? = null
    /**
     * Holds the detail dialog opened most recently from a row, so the deleteSuccess observer can
     * dismiss it after a delete started from that dialog.
     */
    var detailVehicleFragment: DetailVehicleFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_vehicle, container, false)
    }

    /**
     * All setup happens here because requireView() needs the view that onCreateView inflated.
     * getTextLanguage runs first, so the localized labels are in place before any listener can
     * overwrite txt_hostel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListVehicleViewModel::class.java)

        // The spinner stops for every emission, including null, but only a non-null error is
        // passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it != null) {
                resolveError(it)
            }
        })
        // The create button is hidden only for user type 6 without the add-bike permission.
        // INVISIBLE keeps its layout space, and every other user type always sees the button.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6 && !PrefUtil.getListPermissionName(
                App.applicationContext()
            ).contains("add-bike")
        ) {
            requireView().findViewById<TextView>(R.id.btn_create).visibility = View.INVISIBLE;
        }

        // This is the adapter's backing list. The vehicles observer replaces its contents in
        // place, so the same adapter instance stays bound to the RecyclerView.
        val listVehicle: ArrayList<Vehicle> = ArrayList()
        val adapter = VehicleAdapter(listVehicle)
        adapter.onItemClickListener = object : VehicleAdapter.OnItemClickListener {
            override fun onClick(vehicle: Vehicle) {
                // Each tap builds a new dialog and replaces the stored reference, so only the
                // latest one can be dismissed on delete success.
                detailVehicleFragment = DetailVehicleFragment.newInstance(vehicle);
                detailVehicleFragment?.setListener(this@ListVehicleFragment)
                detailVehicleFragment?.show(childFragmentManager, "")
            }

            override fun onMenuClick(vehicle: Vehicle) {
                val listOption = ArrayList<String>()
                // A missing user or type makes the safe call yield null, and null != true, so that
                // case gets both options just like any type other than 6. Type 6 gets only the
                // options that its permission names allow.
                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type?.equals(6) != true) {
                    listOption.add(getString(R.string.sua))
                    listOption.add(getString(R.string.xoa))
                } else {
                    if (PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-bike")) {
                        listOption.add(getString(R.string.sua))
                    }
                    if (PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-bike")) {
                        listOption.add(getString(R.string.xoa))
                    }
                }
                // Options are positional: MenuFragment reports an index, and the handler below
                // looks up the label at that index to choose between edit and delete.
                if (listOption.isNullOrEmpty()) {
                    // With neither permission the menu is not shown at all.
                    return
                }

                val menuFragment = MenuFragment.newInstance(listOption)

                menuFragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    override fun onClick(option: Int) {
                        // getOrNull turns an out-of-range index into null, which matches neither
                        // branch, so nothing happens.
                        when (listOption.getOrNull(option)) {
                            getString(R.string.sua) -> {
                                // on Edit click
                                val createVehicleFragment = CreateVehicleFragment.newInstance(vehicle)
                                createVehicleFragment.onCreateSuccessListener = object :
                                    CreateVehicleFragment.OnCreateSuccessListener {
                                    override fun onSuccess() {
                                        // On success the list reloads for the hostel that is
                                        // selected when the edit finishes.
                                        viewModel.getListVehicle(hostelId, null, null)
                                    }
                                }

                                switchFragment(createVehicleFragment, android.R.id.content)
                            }
                            getString(R.string.xoa) -> {
                                // on delete click
                                showAlertDialog(
                                    getString(R.string.label_delete_vehicle), getString(R.string.xoa),
                                    object : OnButtonClickListener {
                                        override fun onClick() {
                                            // The list is not changed here. The deleteSuccess
                                            // observer reloads it once the view model reports
                                            // success.
                                            viewModel.deleteVehicle(vehicle.id ?: 0)
                                        }
                                    })
                            }
                        }
                    }
                }
                menuFragment.show(childFragmentManager, null)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rcv_vehicle).adapter = adapter
        // Dismissing closes the detail dialog when the delete came from there. The reload then
        // applies the current hostel filter.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            detailVehicleFragment?.dismiss()
            viewModel.getListVehicle(hostelId, null, null)
        })
        // This first load runs with whatever hostelId holds, which is null on first creation.
        viewModel.getListVehicle(hostelId, null, null)
        viewModel.vehicles.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            // The empty view is shown exactly when the emitted list has no items.
            if(it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            listVehicle.clear()
            listVehicle.addAll(it)
            adapter.notifyDataSetChanged()
            // The counter shows the size of the list just copied, so an emission of 3 vehicles
            // displays "3".
            requireView().findViewById<TextView>(R.id.txt_number_vehicle).text =
                listVehicle.size.toString()
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListVehicle(hostelId, null, null)
        }
        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            val selectHostelFragment = com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment.newInstance(true)
            selectHostelFragment.onHostelSelectListener = object :
                com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(
                    selectedId: Int?,
                    name: String?,
                    type: Int?,
                    hostel: Hostel?
                ) {
                    // The selection is stored before the reload so that this and all later
                    // requests use it. The spinner is set by hand because no swipe started this
                    // refresh.
                    hostelId = selectedId
                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        true
                    viewModel.getListVehicle(hostelId, null, null)
                }
            }
            selectHostelFragment.show(childFragmentManager, null)
        }

        requireView().findViewById<TextView>(R.id.btn_create).setOnClickListener {
            val createFragment = CreateVehicleFragment.newInstance()
            createFragment.onCreateSuccessListener = object :
                CreateVehicleFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.getListVehicle(hostelId, null, null)
                }
            }
            switchFragment(createFragment, android.R.id.content)
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Back pops the activity's fragment back stack, not this fragment's child stack.
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun getTextLanguage() {
        // Each label comes from a language key, with the inline text as the fallback. Only tvEmpty
        // uses a safe call, so a layout without it skips that label, while the other three views
        // must exist.
        requireView().findViewById<TextView>(R.id.txt_hostel).text = getLanguageValue("LBL_ALL_HOSTEL", "T\u1ea5t c\u1ea3 nh\u00e0", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_create).text = getLanguageValue("LBL_ADD_VEHICLE", "Th\u00eam xe", requireActivity())
        requireView().findViewById<TextView>(R.id.tvVehicle).text = getLanguageValue("LBL_VEHICLES", "xe", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Kh\u00f4ng c\u00f3 d\u1eef li\u1ec7u", requireActivity())
    }

    /**
     * The detail dialog calls this. It deletes with the same confirm-then-delete flow as the row
     * menu, but the title comes from a language key instead of R.string.label_delete_vehicle.
     */
    override fun onDeleteVehicleClick(vehicle: Vehicle) {
        showAlertDialog(
            getLanguageValue("LBL_DELETE_VEHICLE", "B\u1ea1n mu\u1ed1n xo\u00e1 ph\u01b0\u01a1ng ti\u1ec7n n\u00e0y", requireActivity()),
            getString(R.string.xoa),
            object : OnButtonClickListener {
                override fun onClick() {
                    viewModel.deleteVehicle(vehicle.id ?: 0)
                }
            })
    }

    /**
     * This is the detail dialog's edit path. It matches the row menu's edit branch: the edit
     * screen opens over android.R.id.content and reloads the list on success.
     */
    override fun onEditVehicleClick(vehicle: Vehicle) {
        val createVehicleFragment = CreateVehicleFragment.newInstance(vehicle)
        createVehicleFragment.onCreateSuccessListener = object :
            CreateVehicleFragment.OnCreateSuccessListener {
            override fun onSuccess() {
                viewModel.getListVehicle(hostelId, null, null)
            }
        }

        switchFragment(createVehicleFragment, android.R.id.content)
    }

}
