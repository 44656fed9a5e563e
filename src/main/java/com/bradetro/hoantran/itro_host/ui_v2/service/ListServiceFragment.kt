/*
 * Shows the fees (services) of one hostel and lets the user create, edit, price-configure or
 * delete them. All setup happens in onActivityCreated: labels are localized, ViewModel observers
 * are attached, and the hostel list is requested. The first hostel returned becomes hostelId,
 * which triggers callApiGetFees. The fees LiveData refills listService, the list the item
 * callbacks index by adapter position. Create or edit success, delete success, pull-to-refresh and
 * hostel selection each call callApiGetFees(hostelId) for the current hostel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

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
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

class ListServiceFragment : BaseFragmentRightTo() {

    /**
     * Created in onActivityCreated; every observer and callback below uses it, so nothing may
     * touch it before that assignment.
     */
    private lateinit var viewModel: ListServiceViewModel
    /**
     * Hostel whose fees are shown. It stays null until the hostel list arrives non-empty or the
     * user picks one. It is passed as is to callApiGetFees and replaced by 0 where a child
     * fragment needs an Int.
     */
    private var hostelId: Int? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_service, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment through ViewModelProvider(this), so it outlives configuration
        // changes for as long as the fragment does.
        viewModel = ViewModelProvider(this).get(ListServiceViewModel::class.java)
        // Errors stop any pull-to-refresh spinner first, so a failed reload does not leave the
        // indicator running, and then go to resolveError. Null values are ignored.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
                resolveError(it)
            }
        })

        // Each loading state from the ViewModel goes straight to showOrHideProgressDialog.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Users of type 6 only get the actions their permission names allow
        val userData = PrefUtil.getDataUser(App.applicationContext())
        val userType = userData?.user?.type
        if (userType != null && userType == 6) {
            val permission = PrefUtil.getListPermissionName(App.applicationContext())
            // INVISIBLE rather than GONE keeps the button's space in the layout; users of any
            // other type always see it.
            if (!permission.contains("add-hostel-fee")) {
                requireView().findViewById<TextView>(R.id.btn_create_service).visibility =
                    View.INVISIBLE
            }
        }

        // Backing list for the item callbacks. It starts empty and is cleared and refilled by the
        // services observer on each fetch, so positions refer to the latest result.
        val listService = ArrayList<Service>()

        val adapter = ServiceAdapter(listService)
        adapter.onItemClickListener = object : ServiceAdapter.OnItemClickListener {
            override fun onClick(position: Int) {

            }

            // Builds the labels the user may pick for the item at position. Users of other types
            // get every option. A type 6 user gets price config and edit only with
            // edit-hostel-fee, and delete only with delete-hostel-fee. Price config is offered
            // only for newType 1 or 2 and is always placed before edit, keeping the order the
            // index mapping in onClick relies on.
            override fun onMenuClick(position: Int) {
                val list = ArrayList<String>()
                val userData = PrefUtil.getDataUser(App.applicationContext())
                val userType = userData?.user?.type
                if (userType != null && userType == 6) {
                    val permission = PrefUtil.getListPermissionName(App.applicationContext())
                    if (permission.contains("edit-hostel-fee")) {
                        if (listService[position].newType != null && listService[position].newType == 1) {
                            list.add(getString(R.string.label_price_config))
                        } else if (listService[position].newType != null && listService[position].newType == 2) {
                            list.add(getString(R.string.label_price_config))
                        }
                        list.add(getString(R.string.sua))
                    }
                    if (permission.contains("delete-hostel-fee")) {
                        list.add(getString(R.string.xoa))
                    }
                } else {
                    if (listService[position].newType != null && listService[position].newType == 1) {
                        list.add(getString(R.string.label_price_config))
                    } else if (listService[position].newType != null && listService[position].newType == 2) {
                        list.add(getString(R.string.label_price_config))
                    }
                    list.add(getString(R.string.sua))
                    list.add(getString(R.string.xoa))
                }

                // A type 6 user with neither edit nor delete permission ends up with an empty
                // list, and no menu is shown.
                if (list.isEmpty()) {
                    return
                }
                val fragment = MenuFragment.newInstance(list)
                fragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    // The tapped label is turned into its index in the full label order, which the
                    // when branches below use. For newType 1 or 2 that is 0 = price config, 1 =
                    // edit, 2 = delete. Otherwise it is 0 = edit, 1 = delete.
                    override fun onClick(index: Int) {
                        // Example: a type 6 user with only delete-hostel-fee sees just the delete
                        // label, so tapping index 0 gives indexOf 2. For newType 1 the offset is
                        // 0, so option 2 deletes; for other types the offset is 1, so option 1
                        // deletes. An item with a null newType also takes offset 1.
                        val option = listOf(getString(R.string.label_price_config), getString(R.string.sua), getString(R.string.xoa)).indexOf(list[index]) -
                                if (listService[position].newType == 1 || listService[position].newType == 2) 0 else 1


                        // Items with newType 1 and 2 share the same three actions; only the
                        // newType passed to UpdateProgressiveFragment differs.
                        if (listService[position].newType != null && listService[position].newType == 1) {
                            when (option) {
                                0 -> {
                                    // Price config opens over android.R.id.content with no success
                                    // callback, so the list is not refetched when it returns.
                                    val createFragment = UpdateProgressiveFragment.newInstance(
                                        hostelId ?: 0,
                                        listService[position].id ?: 0,
                                        listService[position].newType ?: 1
                                    )
                                    this@ListServiceFragment.switchFragment(
                                        createFragment,
                                        android.R.id.content
                                    )
                                }
                                1 -> {
                                    val createFragment =
                                        CreateServiceFragment.newInstance(
                                            listService[position],
                                            hostelId ?: 0
                                        )
                                    // After a successful edit, the fees for the current hostel are
                                    // refetched so the list shows the change.
                                    createFragment.onCreateSuccessListener = object :
                                        CreateServiceFragment.OnCreateSuccessListener {
                                        override fun onSuccess() {
                                            viewModel.callApiGetFees(hostelId)
                                        }

                                    }
                                    this@ListServiceFragment.switchFragment(
                                        createFragment,
                                        android.R.id.content
                                    )
                                }
                                // Delete asks for confirmation first, and deleteService runs only
                                // on confirm. The list refreshes through the deleteSuccess
                                // observer rather than here. A null id is sent as 0.
                                2 -> {
                                    this@ListServiceFragment.showAlertDialog(
                                        getString(R.string.label_delete_service),
                                        getString(R.string.xoa), object : OnButtonClickListener {
                                            override fun onClick() {
                                                viewModel.deleteService(listService[position].id ?: 0)
                                            }
                                        })
                                }
                            }
                        } else if (listService[position].newType != null && listService[position].newType == 2) {
                            when (option) {
                                0 -> {
                                    val createFragment = UpdateProgressiveFragment.newInstance(
                                        hostelId ?: 0,
                                        listService[position].id ?: 0,
                                        listService[position].newType ?: 1
                                    )
                                    this@ListServiceFragment.switchFragment(
                                        createFragment,
                                        android.R.id.content
                                    )
                                }
                                1 -> {
                                    val createFragment =
                                        CreateServiceFragment.newInstance(
                                            listService[position],
                                            hostelId ?: 0
                                        )
                                    createFragment.onCreateSuccessListener = object :
                                        CreateServiceFragment.OnCreateSuccessListener {
                                        override fun onSuccess() {
                                            viewModel.callApiGetFees(hostelId)
                                        }

                                    }
                                    this@ListServiceFragment.switchFragment(
                                        createFragment,
                                        android.R.id.content
                                    )
                                }
                                2 -> {
                                    this@ListServiceFragment.showAlertDialog(
                                        getString(R.string.label_delete_service),
                                        getString(R.string.xoa), object : OnButtonClickListener {
                                            override fun onClick() {
                                                viewModel.deleteService(listService[position].id ?: 0)
                                            }
                                        })
                                }
                            }
                        } else {
                            // Items without newType 1 or 2 have no price config entry, so edit is
                            // option 0 and delete is option 1.
                            when (option) {
                                0 -> {
                                    val createFragment =
                                        CreateServiceFragment.newInstance(
                                            listService[position],
                                            hostelId ?: 0
                                        )
                                    createFragment.onCreateSuccessListener = object :
                                        CreateServiceFragment.OnCreateSuccessListener {
                                        override fun onSuccess() {
                                            viewModel.callApiGetFees(hostelId)
                                        }
                                    }
                                    this@ListServiceFragment.switchFragment(
                                        createFragment,
                                        android.R.id.content
                                    )
                                }
                                1 -> {
                                    this@ListServiceFragment.showAlertDialog(
                                        getString(R.string.label_delete_service),
                                        getString(R.string.xoa), object : OnButtonClickListener {
                                            override fun onClick() {
                                                viewModel.deleteService(listService[position].id ?: 0)
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
                // Shown in this fragment's child fragment manager with no tag.
                fragment.show(childFragmentManager, null)

            }

        }
        // The adapter is attached before any data arrives, starting from the empty listService.
        requireView().findViewById<RecyclerView>(R.id.rcv_service).adapter = adapter
        // The fetch starts before the hostels observer is attached. LiveData delivers its latest
        // value to a new active observer, so a result set before observe is still received.
        viewModel.getListHostel()
        // Only the first hostel is used, replacing the all-hostels label set by getTextLanguage.
        // An empty list leaves hostelId as it was and requests no fees.
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_hostel).text = it[0].name
                hostelId = it[0].id
                viewModel.callApiGetFees(hostelId)

            }
        })

        // An empty result shows view_empty and still clears listService before
        // notifyDataSetChanged. Every result also stops the refresh spinner and writes its size
        // into txt_number_service; for example, 3 fees show "3".
        viewModel.services.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            listService.clear()
            listService.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.txt_number_service).text = it.size.toString()
        })

        // The emitted value is ignored; any emission reloads the fees for the current hostel.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            viewModel.callApiGetFees(hostelId)
        })

        // Tapping the hostel name opens the picker. A selection replaces hostelId and the label,
        // even with null values, and reloads the fees.
        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            val fragment = SelectHostelFragment.newInstance(false)
            fragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                    hostelId = id
                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                    viewModel.callApiGetFees(hostelId)
                }
            }
            fragment.show(childFragmentManager, null)

        }


        // Pull-to-refresh reloads fees for the current hostelId; the spinner is cleared by the
        // services or error observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.callApiGetFees(hostelId)
        }

        // A new fee is created from a fragment built without a hostel argument; on success the
        // current hostel's fees reload.
        requireView().findViewById<TextView>(R.id.btn_create_service).setOnClickListener {
            val fragment = CreateServiceFragment.newInstance()
            fragment.onCreateSuccessListener = object : CreateServiceFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.callApiGetFees(hostelId)
                }
            }
            switchFragment(fragment, android.R.id.content)

        }

        // Pops the activity's fragment back stack, not this fragment's child stack.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Runs first in onActivityCreated, so the hostel label shows the all-hostels text until the
     * hostels observer replaces it. Each label comes from getLanguageValue with a key and a
     * default text.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_hostel).text = getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_create_service).text = getLanguageValue("LBL_CREATE_SERVICE", "Tạo dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvService).text = getLanguageValue("LBL_SERVICE", "Dịch vụ", requireActivity())
        // The safe call skips the assignment when the layout has no tvEmpty view.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }

    companion object {
        /**
         * No arguments are stored; the hostel is resolved at runtime through the ViewModel.
         */
        fun newInstance(): ListServiceFragment {
            return ListServiceFragment()
        }
    }

}
