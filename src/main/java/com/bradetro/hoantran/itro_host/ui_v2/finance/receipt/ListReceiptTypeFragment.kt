/*
 * Shows the list of receipt types and lets the user add, edit or delete them through dialogs; all
 * data work goes through ListReceiptTypeViewModel. onActivityCreated wires everything once the
 * view exists: it creates the view model, observes errors and loading, binds an adapter over a
 * list the fragment owns, and requests the first load. Each add, update or delete success asks for
 * a fresh list, and the collectTypes observer replaces the list contents and stops the refresh
 * spinner. Tapping a row opens a menu whose option index chooses edit or delete for that row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListReceiptTypeFragment : BaseFragmentRightTo() {

    companion object {
        /**
         * Takes no arguments, so the fragment carries no bundle state.
         */
        fun newInstance() = ListReceiptTypeFragment()
    }

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it outlives a recreated view; this is
     * why success values can already be stored when a new view observes them.
     */
    private lateinit var viewModel: ListReceiptTypeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_receipt_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getTextLanguage calls requireView, so this relies on onCreateView having returned a view
        // before onActivityCreated runs, as every findViewById below does.
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListReceiptTypeViewModel::class.java)

        // The spinner is stopped before the value is checked, so a failed pull-to-refresh does not
        // keep spinning; a null value only resets the spinner and skips resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = false
            it.let {
                it ?: return@Observer
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // The adapter's backing list, changed in place and never replaced, so the adapter and the
        // click handler index the same rows.
        val receiptTypes = ArrayList<CollectType>()
        val adapter = ReceiptTypeAdapter(receiptTypes)
        adapter.onItemClickListener = object : ReceiptTypeAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val collectType = receiptTypes[position]
                // Option 0 edits the selected type, option 1 deletes it
                val options = arrayListOf(
                    getString(R.string.sua),
                    getString(R.string.xoa)
                )
                val menuFragment = MenuFragment.newInstance(options)
                menuFragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    override fun onClick(option: Int) {
                        when (option) {
                            0 -> {
                                // The row was taken when it was tapped, so a refresh in between
                                // does not change which row is edited.
                                val name = collectType.name ?: ""
                                val addFragment = AddReceiptTypeFragment.newInstance(name)
                                addFragment.onAddSuccessListener = object : AddReceiptTypeFragment.OnAddSuccessListener {
                                    override fun onAdd(name: String) {
                                        viewModel.let {
                                            // A row with a null id is sent as 0, e.g. a null id
                                            // renamed to "Rent" calls updateReceiptType(0,
                                            // "Rent").
                                            it.updateReceiptType(
                                                collectType
                                                    .id ?: 0, name
                                            )
                                        }
                                    }
                                }
                                addFragment.show(childFragmentManager, null)
                            }
                            1 -> {
                                showAlertDialog(
                                    getLanguageValue("LBL_DELETE_RECORD","Bạn muốn xoá loại thu này?",requireActivity()),
                                    getString(R.string.xoa),
                                    object : OnButtonClickListener {
                                        override fun onClick() {
                                            // Runs only after the user confirms in the alert
                                            // dialog; a null id is sent as 0, as in the edit path.
                                            val id = collectType.id ?: 0
                                            viewModel.deleteReceiptType(id)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                menuFragment.show(childFragmentManager, null)
            }
        }
        // The adapter is attached before any data arrives, so the first load fills the same
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter

        // The load is requested before collectTypes is observed; LiveData hands its latest value
        // to a new active observer, so a result is shown in either order.
        viewModel.getListCollectType()
        viewModel.collectTypes.observe(viewLifecycleOwner, Observer {
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = false
            // Clearing then adding replaces every row, and notifyDataSetChanged redraws the whole
            // list.
            receiptTypes.clear()
            receiptTypes.addAll(it)
            adapter.notifyDataSetChanged()
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener {
                viewModel.getListCollectType()
            }
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            val addFragment = AddReceiptTypeFragment.newInstance()
            addFragment.onAddSuccessListener = object : AddReceiptTypeFragment.OnAddSuccessListener {
                override fun onAdd(name: String) {
                    viewModel.addReceiptType(name)
                }
            }
            addFragment.show(childFragmentManager, null)
        }
        // A value already held when the view is recreated was handled by the previous view.
        var skipStoredAdd = viewModel.addReceiptTypeSuccess.value != null
        viewModel.addReceiptTypeSuccess.observe(viewLifecycleOwner, Observer {
            // After recreation with a stored value, the first delivery only clears the flag; the
            // next add success shows the dialog and reloads.
            if (skipStoredAdd) { skipStoredAdd = false; return@Observer }
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS","Thêm thành công",requireActivity()))
            viewModel.getListCollectType()
        })
        var skipStoredUpdate = viewModel.updateSuccess.value != null
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            if (skipStoredUpdate) { skipStoredUpdate = false; return@Observer }

            // Update success shows a toast, while add success shows a dialog; both reload the
            // list.
            toast(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY","Cập nhật thành công",requireActivity()))
            viewModel.getListCollectType()
        })
        // Same one-time skip as for add and update, so deleting before a rotation does not repeat
        // the toast.
        var skipStoredDelete = viewModel.deleteSuccess.value != null
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            if (skipStoredDelete) { skipStoredDelete = false; return@Observer }

            toast(getLanguageValue("LBL_DELETE_SUCCESS","Xoá thành công",requireActivity()))
            viewModel.getListCollectType()
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // If the fragment is detached, activity is null and nothing is popped.
            activity?.supportFragmentManager?.popBackStack()
        }
    }
    /**
     * Fills the title and empty-state labels through getLanguageValue, each with a key, a
     * Vietnamese text and the activity.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_INCOME_TYPE","Loại thu",requireActivity())
        // The ?. call skips this label when the layout has no tvEmpty view.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text =
            getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu",requireActivity())
    }
}
