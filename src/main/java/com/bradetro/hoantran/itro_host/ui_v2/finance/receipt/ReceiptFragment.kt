/*
 * Shows the receipts of one month as a pull-to-refresh list of date groups, with a grand total,
 * and filters them by optional hostel, room and user ids taken from the fragment arguments. On
 * view creation, the arguments are read and the view model's error and result observers are wired
 * to the shared list and adapter. A first load is then started. Each later load, whether from
 * pull-to-refresh, a delete in the detail screen or a successful create, goes through refreshData.
 * Every load turns the spinner on, and either observer turns it off.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_receipt.*

class ReceiptFragment : BaseFragment2() {
    // Filters passed to every load: an empty month comes from a missing or null argument, and a
    // null id stays out of the request.
    private var month: String = ""
    private var userId: Int? = null
    private var roomId: Int? = null
    private var hostelId: Int? = null

    // Assigned only after both observers are registered, so any refreshData call before that point
    // throws UninitializedPropertyAccessException.
    private lateinit var viewModel: ListReceiptViewModel

    companion object {
        const val MONTH = "month"
        const val USER_ID = "user_id"
        const val ROOM_ID = "room_id"
        const val HOSTEL_ID = "hostel_id"

        /**
         * Ids are stored only when non-null, so onViewCreated can tell "not given" from 0 with
         * containsKey; a null month is stored as a null string and read back as "".
         */
        fun newInstance(hostelId: Int?, roomId: Int?, userId: Int?, month: String?): ReceiptFragment {
            val f = ReceiptFragment()
            val args = Bundle()
            args.putString(MONTH, month)

            if (hostelId != null) {
                args.putInt(HOSTEL_ID, hostelId)
            }

            if (roomId != null) {
                args.putInt(ROOM_ID, roomId)
            }

            if (userId != null){
                args.putInt(USER_ID, userId)
            }
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_receipt, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        val args = this.arguments

        if (args != null) {
            this.month = args.getString(MONTH) ?: ""
            // Bundle.getInt returns 0 for a missing key, so an id left out by newInstance is
            // checked with containsKey and kept null here.
            this.userId = if (args.containsKey(USER_ID)) args.getInt(USER_ID) else null
            this.roomId = if (args.containsKey(ROOM_ID)) args.getInt(ROOM_ID) else null
            this.hostelId = if (args.containsKey(HOSTEL_ID)) args.getInt(HOSTEL_ID) else null
        }

        val user = PrefUtil.getDataUser(App.applicationContext())
        // Only users whose type is 6 are checked: the add button is hidden unless their permission
        // names contain "add-spend". Every other user, or no stored user, keeps it.
        if (user?.user?.type == 6) {
            val permissionName = PrefUtil.getListPermissionName(App.applicationContext())
            if (!permissionName.contains("add-spend")) {
                btn_add.visibility = View.GONE
            }
        }

        val viewModel = ViewModelProvider(this).get(ListReceiptViewModel::class.java)
        // Any error emission stops the spinner; only non-null errors are passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false

            if (it != null) {
                resolveError(it)
            }
        })

        // The same list instance is given to the adapter and refilled in place by the observer
        // below, so the adapter never needs a new list.
        val list: ArrayList<ReceiptGroup> = ArrayList()

        val adapter = ReceiptGroupAdapter(list)
        adapter.onItemClickListener = object: ReceiptGroupAdapter.OnItemClickListener {
            override fun onClick(receipt: Payment) {
                val fragment = DetailReceiptFragment.newInstance(receipt)
                // A delete in the detail screen reloads this list with the same filters.
                fragment.onDataChangeListener = object : DetailReceiptFragment.OnDataChangeListener {
                    override fun onDelete() {
                        refreshData()
                    }
                }

                fragment.show(childFragmentManager, null)
            }
        }
        rcv.adapter = adapter

        viewModel.receiptGroups.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false

            // view_empty is shown only when the loaded list has no groups; the list is still
            // cleared so old rows disappear.
            if (it.isNotEmpty()) {
                view_empty.visibility = View.GONE
            } else {
                view_empty.visibility = View.VISIBLE
            }

            list.clear()
            list.addAll(it)
            adapter.notifyDataSetChanged()
            // The grand total sums every receipt amount across all groups and counts a null amount
            // as 0; for example, groups [100, null] and [50] give 150.
            var total: Long = 0
            for (item in list) {
                for (i in item.listReceipt) {
                    total += i.amount ?: 0
                }
            }
            txt_total.text = Toolbox.formatNumber(total)
        })

        // Must come after the observers and before refreshData, which reads this field.
        this.viewModel = viewModel
        refreshData()

        refresh_layout.setOnRefreshListener {
            refreshData()
        }

        btn_add.setOnClickListener {
            val createFragment = CreateReceiptFragment.newInstance()
            createFragment.onCreateSuccessListener = object: CreateReceiptFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    refreshData()
                }
            }
            // The create screen is added over the activity content with a back-stack entry, so
            // Back removes it; a successful create reloads this list.
            activity?.supportFragmentManager?.beginTransaction()?.add(android.R.id.content, createFragment)?.addToBackStack(null)?.commit()
        }
    }

    private fun getTextLanguage() {
        tvEmpty?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        txt_total_title.text = getLanguageValue("LBL_TOTAL_MONEY", "Tổng tiền", requireActivity())
        btn_add.text = getLanguageValue("LBL_CREATE_NEW_INCOME", "Thêm phiếu thu", requireActivity())
    }

    // Starts a load with the current filters; the result comes back through receiptGroups or
    // errorSignal, whose observers clear the spinner set here.
    internal fun refreshData() {
        refresh_layout.isRefreshing = true
        viewModel.getListReceipt(hostelId, roomId, userId, month)
    }

}
