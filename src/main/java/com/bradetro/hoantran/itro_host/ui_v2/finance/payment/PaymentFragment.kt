/*
 * Shows the payments of one month, optionally narrowed to a hostel, room and user, as groups with
 * a grand total, and lets the user open, delete or add payments. onViewCreated reads the filters
 * from the arguments and wires two ListPaymentViewModel observers before the first refreshData
 * call. The observers stop the refresh spinner, refill the list shared with PaymentGroupAdapter
 * and recompute the total. refreshData runs on start, on swipe, after a delete in the detail
 * dialog and after a successful create.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.PaymentGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class PaymentFragment : BaseFragment2() {
    companion object {
        const val MONTH = "month"
        const val USER_ID = "user_id"
        const val ROOM_ID = "room_id"
        const val HOSTEL_ID = "hostel_id"

        /**
         * Null ids are left out of the bundle, not stored, so onViewCreated can tell them apart by
         * containsKey; month is always stored.
         */
        fun newInstance(hostelId: Int?, roomId: Int?, userId: Int?, month: String): PaymentFragment {
            val fragment = PaymentFragment()
            val bundle = Bundle()
            bundle.putString(MONTH, month)
            if (hostelId != null) {
                bundle.putInt(HOSTEL_ID, hostelId)
            }
            if (roomId != null) {
                bundle.putInt(ROOM_ID, roomId)
            }
            if (userId != null) {
                bundle.putInt(USER_ID, userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated before the first refreshData, which would throw on an
     * uninitialised lateinit if called earlier.
     */
    private lateinit var viewModel: ListPaymentViewModel
    private var month = ""
    private var userId: Int? = null
    private var roomId: Int? = null
    private var hostelId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the inflated view, so it can only run from onViewCreated onward.
        getTextLanguage()
        arguments?.let {
            // A missing month key yields an empty month string.
            month = it.getString(MONTH, "")
            // Bundle.getInt returns 0 for a missing key, so the containsKey check keeps an absent
            // id as null instead of 0.
            userId = if (it.containsKey(USER_ID)) it.getInt(USER_ID) else null
            roomId = if (it.containsKey(ROOM_ID)) it.getInt(ROOM_ID) else null
            hostelId = if (it.containsKey(HOSTEL_ID)) it.getInt(HOSTEL_ID) else null
        }
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        // The add button is hidden only for users of type 6 whose permission list lacks
        // "add-collect"; everyone else keeps it.
        if (dataUser?.user?.type == 6 && !PrefUtil.getListPermissionName(App.applicationContext())
                .contains("add-collect")
        ) {
            requireView().findViewById<TextView>(R.id.btn_add).visibility = View.GONE
        }

        viewModel = ViewModelProvider(this)[ListPaymentViewModel::class.java]
        // Every error emission ends the spinner, but resolveError runs only for non-null values.
        viewModel.errorSignal.observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                false
            if (it != null) {
                resolveError(it)
            }
        }

        // The adapter keeps this same list object, so the observer edits it in place and then
        // notifies the adapter.
        val paymentGroups = arrayListOf<PaymentGroup>()
        val adapter = PaymentGroupAdapter(paymentGroups)
        adapter.onItemClickListener = object : PaymentGroupAdapter.OnItemClickListener {
            override fun onClick(payment: Payment) {
                val fragment = DetailPaymentFragment.newInstance(payment)
                // A delete inside the detail dialog reloads the whole list, so groups and the
                // total stay consistent.
                fragment.onDataChangeListener = object : DetailPaymentFragment.OnDataChangeListener{
                    override fun onDelete() {
                        refreshData()
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        viewModel.paymentGroups.observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                false
            // The empty placeholder is shown exactly when no groups arrive.
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            paymentGroups.clear()
            paymentGroups.addAll(it)
            adapter.notifyDataSetChanged()

            // Sums every payment across all groups as a Long, counting a null amount as zero;
            // amounts 100, null and 50 give 150.
            var total = 0L
            paymentGroups.forEach { paymentGroup ->
                paymentGroup.listPayment.forEach {
                    total += (it.amount ?: 0L)
                }
            }
            requireView().findViewById<TextView>(R.id.txt_total).text =
                Toolbox.formatNumber(total)
        }

        // Runs after both observers are registered, so the first result reaches them.
        refreshData()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refreshData()
        }

        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            val fragment = CreatePaymentFragment.newInstance()
            // A successful create reloads the list.
            fragment.onCreateSuccessListener = object :
                CreatePaymentFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    refreshData()
                }
            }
            // The create screen is added over the activity's content view and put on the back
            // stack; with no activity nothing happens.
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.add(android.R.id.content, fragment)
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue(
            "ALERT_NO_DATA_AVAILABLE",
            "Không có dữ liệu",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.txt_total_title).text = getLanguageValue(
            "LBL_TOTAL_MONEY",
            "Tổng tiền",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.btn_add).text = getLanguageValue(
            "LBL_RECORD_EXPENSE",
            "Thêm phiếu chi",
            requireActivity()
        )
    }

    private fun refreshData() {
        // Both observers switch the spinner back off, whichever answer arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true

        viewModel.getListSpend(hostelId, roomId, userId, month)
    }
}
