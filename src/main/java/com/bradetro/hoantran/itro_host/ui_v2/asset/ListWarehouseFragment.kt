/*
 * Shows the warehouses from ListWarehouseViewModel in a RecyclerView and reloads them on start, on
 * pull-to-refresh, after a create or edit succeeds and after a delete is acknowledged. The
 * fragment keeps one mutable list that is shared by the adapter and the row callbacks. The
 * wareHouses observer replaces that list's contents, so a menu position always indexes the list
 * that was delivered last. Tapping a row opens ListAssetFragment. The row menu offers edit and
 * delete, filtered by permission names for users of type 6, and a delete is confirmed before
 * viewModel.deleteWarehouse is called. Loading and error signals drive the progress dialog and
 * stop the refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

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
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListWarehouseFragment : BaseFragmentRightTo() {

    companion object {
        fun newInstance(): ListWarehouseFragment {
            return ListWarehouseFragment()
        }
    }

    /**
     * Assigned in onActivityCreated before any listener that uses it is registered, so every
     * callback below sees it initialised.
     */
    private lateinit var viewModel: ListWarehouseViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_warehouse, container, false)
    }

    /**
     * All wiring happens here rather than in onCreateView because it relies on requireView(),
     * which fails until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLanguage()

        // Scoped to this fragment, so the view model and its LiveData values outlive view
        // recreation; that is why deleteSuccess can already hold a value further down.
        viewModel = ViewModelProvider(this)[ListWarehouseViewModel::class.java]

        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal?> {
            override fun onChanged(it: BaseErrorSignal?) {
                // An error ends a pull-to-refresh, so the spinner is stopped before the signal is
                // handled.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false
                // Only a non-null signal reaches resolveError; a null value just stops the
                // spinner.
                it?.let { resolveError(it) }
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isLoading: Boolean) {
                showOrHideProgressDialog(isLoading)
            }
        })

        // Users of type 6 only get the actions their permission list allows
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        // Elvis binds tighter than ==, so this reads (type ?: 0) == 6; with no stored user the
        // type becomes 0 and the add button stays visible.
        if (dataUser?.user?.type ?: 0 == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("add-warehouse")
            ) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                requireView().findViewById<TextView>(R.id.btn_add).visibility = View.INVISIBLE
            }
        }

        // The adapter keeps a reference to this same list instance, so it has to be updated in
        // place, never reassigned.
        val warehouses = ArrayList<WareHouse>()
        val adapter = WarehouseAdapter(warehouses)
        adapter.onItemClickListener = object : WarehouseAdapter.OnItemClickListener {
            override fun onClick(wareHouse: WareHouse) {
                // A warehouse without an id opens the asset list with 0.
                val fragment = ListAssetFragment.newInstance(wareHouse.id ?: 0)

                // Replacing the whole content area and adding to the back stack lets back, or
                // btn_back, return to this list.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(android.R.id.content, fragment)
                    ?.addToBackStack(null)
                    ?.commit()
            }

            override fun onMenuClick(position: Int) {
                val menus = ArrayList<String>()

                if (PrefUtil.getDataUser(App.applicationContext())?.user?.type ?: 0 == 6) {
                    if (PrefUtil.getListPermissionName(App.applicationContext())
                            .contains("edit-warehouse")
                    ) {
                        menus.add(getString(R.string.sua))
                    }

                    if (PrefUtil.getListPermissionName(App.applicationContext())
                            .contains("delete-warehouse")
                    ) {
                        menus.add(getString(R.string.xoa))
                    }
                } else {
                    // Users of any type other than 6 always get both options, edit first.
                    menus.add(getString(R.string.sua))
                    menus.add(getString(R.string.xoa))
                }

                // A type 6 user with neither permission gets no menu at all.
                if (menus.isEmpty()) {
                    return
                }

                // Menu option indexes are positions in this list, so the label at the chosen index
                // decides between edit and delete.
                val fragment = MenuFragment.newInstance(menus)
                fragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    override fun onClick(option: Int) {
                        // The label is matched, not the index, so that for a user who has only
                        // delete permission, option 0 means delete.
                        when (menus[option]) {
                            getString(R.string.sua) -> {
                                val dialog =
                                    CreateWarehouseFragment.newInstance(warehouses[position])
                                dialog.onCreateSuccessListener = object :
                                    CreateWarehouseFragment.OnCreateSuccessListener {
                                    override fun onSuccess() {
                                        viewModel.getListWareHouse()
                                    }
                                }
                                activity?.supportFragmentManager?.let { manager ->
                                    dialog.show(manager, null)
                                }
                            }
                            getString(R.string.xoa) -> {
                                showAlertDialog(
                                    getLanguageValue(
                                        "LBL_DELETE_WAREHOUSE",
                                        "Bạn muốn xoá kho này ?",
                                        requireActivity()
                                    ),
                                    getString(R.string.xoa),
                                    object : OnButtonClickListener {
                                        override fun onClick() {
                                            // The id is passed as it stands, even if it is null.
                                            viewModel.deleteWarehouse(warehouses[position].id)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                // The menu is shown with the child fragment manager, while the edit and create
                // dialogs use the activity's manager.
                fragment.show(childFragmentManager, null)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_warehouse).adapter = adapter

        // Starts the first load. Observing wareHouses afterwards still receives the result,
        // because LiveData hands the latest value to a new observer.
        viewModel.getListWareHouse()

        viewModel.wareHouses.observe(viewLifecycleOwner, object : Observer<List<WareHouse>> {
            override fun onChanged(result: List<WareHouse>) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false

                result.let {
                    // The empty-state view is shown exactly when the delivered list has no items.
                    if (it.isNotEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                            View.VISIBLE
                    }

                    // Clearing then adding keeps the adapter's list instance; notifyDataSetChanged
                    // redraws every row because no finer change is computed.
                    warehouses.clear()
                    warehouses.addAll(it)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The spinner set by the swipe is cleared by the wareHouses or errorSignal
                    // observer, whichever fires.
                    viewModel.getListWareHouse()
                }
            })

        // A value already held when the view is recreated belongs to an earlier delete.
        var skipStale = viewModel.deleteSuccess.value != null
        viewModel.deleteSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // Only the first delivery can be skipped, and only when a value already existed at
                // registration; after that, each change shows the dialog.
                if (skipStale) {
                    skipStale = false
                    return
                }
                // The list is reloaded only when the user taps the success dialog's button, not
                // right after the delete.
                showSuccessDialog(
                    getLanguageValue(
                        "LBL_DELETE_SUCCESS",
                        "Xoá thành công",
                        requireActivity()
                    ),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            viewModel.getListWareHouse()
                        }
                    }
                )
            }
        })

        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Called with no argument for creating; the edit path passes the existing
                // warehouse instead.
                val dialog = CreateWarehouseFragment.newInstance()
                dialog.onCreateSuccessListener = object :
                    CreateWarehouseFragment.OnCreateSuccessListener {
                    override fun onSuccess() {
                        viewModel.getListWareHouse()
                    }
                }
                activity?.supportFragmentManager?.let { manager ->
                    dialog.show(manager, null)
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Pops whatever transaction is on top of the activity's back stack, which returns
                // to the previous screen when this list was added with addToBackStack.
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }

    /**
     * Each getLanguageValue call gives a key and the Vietnamese text to use as the default. The
     * safe call on tvEmpty lets the layout lack that view, whereas txt_title and btn_add must
     * exist.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title)
            .text = getLanguageValue("LBL_INVENTORY", "Quản lý kho", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_add)
            .text = getLanguageValue("LBL_WAREHOUSE_CREATE", "Tạo kho", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)
            ?.text =
            getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }
}
