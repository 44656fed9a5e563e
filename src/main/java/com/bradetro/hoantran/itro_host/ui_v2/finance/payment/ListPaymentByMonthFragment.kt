/*
 * Shows one month's payments grouped by date in a swipe-to-refresh list, with an empty-state view
 * when there are none. newInstance stores the month in the arguments, and onActivityCreated reads
 * it and asks ListPaymentByMonthViewModel for that month's spends. The fragment redraws the
 * adapter whenever paymentGroups changes. Tapping a payment opens DetailPaymentFragment, whose
 * delete callback reloads the same month. The spinner is stopped by both the paymentGroups and
 * errorSignal observers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.PaymentGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_list_payment_by_month.view.*

class ListPaymentByMonthFragment : BaseFragmentRightTo() {
    companion object {
        const val MONTH = "month"

        fun newInstance(month: String): ListPaymentByMonthFragment {
            val args = Bundle()
            args.putString(MONTH, month)

            return ListPaymentByMonthFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var viewModel: ListPaymentByMonthViewModel
    // Stays empty unless the arguments hold a month; while empty, no load is started on creation.
    private var month = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_payment_by_month, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListPaymentByMonthViewModel::class.java)

        // Also stops the spinner, so a failed load does not leave it running.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            view!!.refresh_layout.isRefreshing = false
            it?.let { it1 -> resolveError(it1) }
        })

        arguments?.let {
            month = it.getString(MONTH).orEmpty()
        }
        // Without a month, nothing loads here, but pull-to-refresh still requests with the empty
        // string.
        if (month.isNotEmpty()) {
            view!!.refresh_layout.isRefreshing = true
            viewModel.getListSpend(null, null, null, month)
        }

        // The adapter holds this same list instance, so the observer below mutates it in place and
        // calls notifyDataSetChanged instead of building a new adapter.
        val payments = arrayListOf<PaymentGroup>()
        val adapter = PaymentGroupAdapter(payments)
        adapter.onItemClickListener = object : PaymentGroupAdapter.OnItemClickListener {
            override fun onClick(payment: Payment) {
                DetailPaymentFragment.newInstance(payment)
                    .apply {
                        onDataChangeListener = object : DetailPaymentFragment.OnDataChangeListener {
                            override fun onDelete() {
                                // Only a delete triggers a reload; the refreshing flag is set here
                                // so the spinner shows while the list reloads.
                                this@ListPaymentByMonthFragment.view!!.refresh_layout.isRefreshing = true
                                this@ListPaymentByMonthFragment.viewModel.getListSpend(null, null, null, this@ListPaymentByMonthFragment.month)
                            }

                        }
                    }
                    .show(childFragmentManager, null)
            }

        }
        view!!.rcv.adapter = adapter
        viewModel.paymentGroups.observe(viewLifecycleOwner, Observer {
            view!!.refresh_layout.isRefreshing = false
            // Toggles the empty-state view; an empty result still clears the list below.
            if (it.isNotEmpty()) {
                view!!.view_empty.visibility = View.GONE
            } else {
                view!!.view_empty.visibility = View.VISIBLE
            }
            payments.clear()
            payments.addAll(it)
            adapter.notifyDataSetChanged()
        })

        view!!.refresh_layout.setOnRefreshListener {
            viewModel.getListSpend(null, null, null, month)
        }
    }

    // Runs before the view model exists and depends on onCreateView having returned a view, since
    // view!! would throw otherwise.
    private fun getTextLanguage() {
        view!!.tvEmpty?.let {
            it.text = getLanguageValue(
                "ALERT_NO_DATA_AVAILABLE",
                "Không có dữ liệu",
                requireActivity()
            )
        }
    }
}
