/*
 * Shows the receipts for one month, grouped by date. The month comes from the fragment arguments,
 * and ListReceiptByMonthViewModel fetches the data. Each posted list of receiptGroups is copied
 * into the list the adapter holds. The adapter is then told to redraw, and the empty view and
 * refresh spinner are updated. Tapping a payment opens DetailReceiptFragment, and a delete there
 * reloads the same month.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import kotlinx.android.synthetic.main.fragment_list_receipt_by_month.view.*

class ListReceiptByMonthFragment : BaseFragmentRightTo() {

    private lateinit var viewModel: ListReceiptByMonthViewModel

    // Stays empty if the argument is missing, which stops the automatic first load.
    private var month = ""

    companion object {
        const val MONTH = "month"

        /**
         * The month string is stored under MONTH and read back in onActivityCreated, so callers
         * must create the fragment through this factory.
         */
        fun newInstance(month: String): ListReceiptByMonthFragment {
            val fragment = ListReceiptByMonthFragment()
            val args = Bundle()
            args.putString(MONTH, month)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_receipt_by_month, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(ListReceiptByMonthViewModel::class.java)

        // This is registered before any request starts, so the spinner also stops when a load
        // fails.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
            view!!.refresh_layout.isRefreshing = false
            error?.let {
                resolveError(it)
            }
        })

        arguments?.let {
            month = it.getString(MONTH) ?: ""
        }

        // The first load runs only when a month was supplied. The spinner is set by hand because
        // setting it from code does not fire the refresh listener.
        if (month.isNotEmpty()) {
            view!!.refresh_layout.isRefreshing = true
            viewModel.getListReceipt(null, null, null, month)
        }

        // The adapter keeps this same list instance, and the observer below changes it in place.
        // Replacing it with a new list would leave the adapter showing stale data.
        val items = arrayListOf<ReceiptGroup>()
        val adapter = ReceiptGroupAdapter(items)
        adapter.onItemClickListener = object : ReceiptGroupAdapter.OnItemClickListener {
            override fun onClick(receipt: Payment) {
                val fragment = DetailReceiptFragment.newInstance(receipt)
                // Deleting a receipt in the detail dialog makes the list stale, so the month is
                // fetched again with the spinner shown.
                fragment.onDataChangeListener = object : DetailReceiptFragment.OnDataChangeListener {
                    override fun onDelete() {
                        view!!.refresh_layout.isRefreshing = true
                        viewModel.getListReceipt(null, null, null, month)
                    }

                }
                // Showing the dialog on childFragmentManager ties its lifetime to this fragment.
                fragment.show(childFragmentManager, null)
            }

        }
        view!!.rcv.adapter = adapter


        // The view model posts a list even when there is no data, so this observer always runs
        // after a successful load. It hides the spinner and switches the empty view.
        viewModel.receiptGroups.observe(viewLifecycleOwner, Observer {
            view!!.refresh_layout.isRefreshing = false
            if (it.isNotEmpty()) {
                view!!.view_empty.visibility = View.GONE
            } else {
                view!!.view_empty.visibility = View.VISIBLE
            }
            // Clearing and refilling the shared list, then calling notifyDataSetChanged, redraws
            // every row.
            items.clear()
            items.addAll(it)
            adapter.notifyDataSetChanged()
        })

        // A pull to refresh reloads the current month without filters. Unlike the first load, it
        // is not skipped when the month is empty.
        view!!.refresh_layout.setOnRefreshListener {
            viewModel.getListReceipt(null, null, null, month)
        }


    }
}
