/*
 * Shows a pull-to-refresh list of spend types loaded through ListPaymentTypeViewModel and lets the
 * user add, rename or delete entries through dialogs. All wiring happens in onActivityCreated,
 * where LiveData observers fill one ArrayList that backs the adapter and is also read by the row
 * click handler. Each successful add, update or delete triggers a new full load, whose result
 * flows back through the spendTypes observer. The refresh spinner is stopped when either a list or
 * an error arrives.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Screen for managing spend types; create it through newInstance and show it in the activity's
 * fragment manager, since the back button pops that back stack.
 */
class ListPaymentTypeFragment : BaseFragmentRightTo() {
    companion object {
        fun newInstance() = ListPaymentTypeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_list_payment_type, container, false)
    }

    /**
     * Assigned before any listener below is registered, and those listeners only run after that,
     * so they never touch it uninitialised.
     */
    private lateinit var viewModel: ListPaymentTypeViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView() inside getTextLanguage works here because onCreateView has already
        // returned the inflated layout.
        getTextLanguage()
        // Scoped to this fragment, so the model and its stored LiveData values outlive a view
        // recreation, which is why the skip flags further down exist.
        viewModel = ViewModelProvider(this).get(ListPaymentTypeViewModel::class.java)
        // A null error only stops the spinner; a non-null one is also passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, {
            val swrfl: SwipeRefreshLayout = requireView().findViewById(R.id.refresh_layout)
            swrfl.isRefreshing = false
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, {
            showOrHideProgressDialog(it)
        })
        // Filled in place and never replaced, so the adapter and the click handler keep seeing the
        // same list object.
        val paymentTypes: ArrayList<SpendType> = arrayListOf()
        val adapter = PaymentTypeAdapter(paymentTypes)
        adapter.onItemClickListener = object : PaymentTypeAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The adapter position indexes this same list, so the row is taken from the data
                // currently shown.
                val spendType = paymentTypes[position]
                val list = mutableListOf<String>()
                list.add(getString(R.string.sua))
                list.add(getString(R.string.xoa))
                // The order of the two entries fixes the option indices handled below: 0 opens the
                // rename dialog and 1 asks to confirm deletion.
                val menuFragment = MenuFragment.newInstance(list as ArrayList<String>)
                menuFragment.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                    override fun onClick(option: Int) {
                        when (option) {
                            0 -> {
                                val name = spendType.name
                                // The dialog opens prefilled with the current name, or empty when
                                // the name is null.
                                val addPaymentTypeFragment = AddPaymentTypeFragment.newInstance(
                                    name ?: ""
                                )
                                addPaymentTypeFragment.onAddSuccessListener = object :
                                    AddPaymentTypeFragment.OnAddSuccessListener {
                                        override fun onAdd(title: String) {
                                            // The id is read when the menu was opened; a missing
                                            // id is sent as 0.
                                            viewModel.updatePaymentType(
                                                spendType.id ?: 0,
                                                title
                                            )
                                        }
                                    }
                                addPaymentTypeFragment.show(childFragmentManager, null)
                            }
                            1 -> {
                                this@ListPaymentTypeFragment.showAlertDialog(
                                    getString(R.string.label_delete_spend),
                                    getString(R.string.xoa),
                                    object : OnButtonClickListener {
                                        override fun onClick() {
                                            // The row was taken when the menu opened, so a
                                            // refresh in between does not change which row is
                                            // deleted; a missing id is sent as 0.
                                            viewModel.deletePaymentType(spendType.id ?: 0)
                                        }
                                    })
                            }
                        }
                    }
                }
                // Dialogs go on the child fragment manager, so they belong to this fragment.
                menuFragment.show(childFragmentManager, null)
            }

        }
        val rcv: RecyclerView = requireView().findViewById(R.id.rcv)
        rcv.adapter = adapter
        // The load is started before the observer is attached; LiveData hands the latest value to
        // a new observer, so an early result is still shown.
        viewModel.getListPaymentType()
        viewModel.spendTypes.observe(viewLifecycleOwner, {
            val swrfl: SwipeRefreshLayout = requireView().findViewById(R.id.refresh_layout)
            swrfl.isRefreshing = false
            // The contents are replaced wholesale and every row is redrawn, because no diff
            // between the old and new lists is computed.
            paymentTypes.clear()
            paymentTypes.addAll(it)
            adapter.notifyDataSetChanged()
        })
        val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.refresh_layout)
        swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getListPaymentType()
            }
        })
        val btnAdd: TextView = requireView().findViewById(R.id.btn_add)
        btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Created without a name, so the same dialog class serves as the add form.
                val addPaymentTypeFragment = AddPaymentTypeFragment.newInstance()
                addPaymentTypeFragment.onAddSuccessListener = object :
                    AddPaymentTypeFragment.OnAddSuccessListener {
                    override fun onAdd(title: String) {
                        viewModel.addPaymentType(title)
                    }
                }
                addPaymentTypeFragment.show(childFragmentManager, null)
            }
        })
        // After add, update or delete the whole list is fetched again instead of patching the
        // local copy, so ids and order come from the server.
        // A value already held when the view is recreated was handled by the previous view.
        var skipStoredAdd = viewModel.addSuccess.value != null
        viewModel.addSuccess.observe(viewLifecycleOwner, {
            if (skipStoredAdd) { skipStoredAdd = false; return@observe }
            showSuccessDialog(
                getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity())
            )
            viewModel.getListPaymentType()
        })
        // Same replay guard as for add; each flag is local to this call, so it is re-evaluated
        // every time the view is rebuilt.
        var skipStoredUpdate = viewModel.updateSuccess.value != null
        viewModel.updateSuccess.observe(viewLifecycleOwner, {
            if (skipStoredUpdate) { skipStoredUpdate = false; return@observe }
            toast(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY","Cập nhật thành công",requireActivity()))
            viewModel.getListPaymentType()
        })
        // Same replay guard, for deletions.
        var skipStoredDelete = viewModel.deleteSuccess.value != null
        viewModel.deleteSuccess.observe(viewLifecycleOwner, {
            if (skipStoredDelete) { skipStoredDelete = false; return@observe }
            toast(getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()))
            viewModel.getListPaymentType()
        })

        val back: ImageView = requireView().findViewById(R.id.btn_back)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing happens if the fragment is no longer attached to an activity.
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }

    /**
     * Sets localised texts through getLanguageValue, using the given fallback strings when no
     * translation is returned.
     */
    private fun getTextLanguage() {
        val txtTitle: TextView = requireView().findViewById(R.id.txt_title)
        txtTitle.setText(
            getLanguageValue(
                "LBL_EXPENSE_CATEGORY",
                "Loại chi",
                requireActivity()
            )
        )
        val tvEmpty = requireView().findViewById<TextView>(R.id.tvEmpty)
        // The safe call leaves the label alone if the layout has no view with this id.
        tvEmpty?.text = getLanguageValue(
            "ALERT_NO_DATA_AVAILABLE",
            "Không có dữ liệu",
            requireActivity()
        )
    }

}
