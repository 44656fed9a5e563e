/*
 * Displays the payment history entries of one room and invoice, loaded through
 * ListPaymentHistoryViewModel. newInstance stores both ids in the argument Bundle, and
 * onActivityCreated reads them back to start the first request. The view model's LiveData drive
 * four things: the refresh spinner, the progress dialog, error handling and a list that backs the
 * adapter. Pull-to-refresh repeats the same request, and the back button hands control to the
 * activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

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
import com.bradetro.hoantran.itro_host.model.PaymentHistory
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListPaymentHistoryFragment : BaseFragmentBottomUp() {
    companion object {

        private const val ROOM_ID = "roomId"
        private const val INVOICE_ID = "invoiceId"

        /**
         * Stores roomId and invoiceId under the same keys that onActivityCreated reads, so a
         * fragment created without this factory gets no arguments and skips the initial load.
         */
        fun newInstance(roomId: Int, invoiceId: Int): ListPaymentHistoryFragment {
            val fragment = ListPaymentHistoryFragment()
            val args = Bundle()
            args.putInt(ROOM_ID, roomId)
            args.putInt(INVOICE_ID, invoiceId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ListPaymentHistoryViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_transaction, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val txtTitle: TextView = requireView().findViewById(R.id.txt_title)
        txtTitle.text = getLanguageValue("LBL_PAYMENT_HISTORY", "Lịch sử thanh toán", requireActivity())

        viewModel = ViewModelProvider(this).get(ListPaymentHistoryViewModel::class.java)

        // Each error first stops the pull-to-refresh spinner, so a failed refresh doesn't leave it
        // spinning, and only a non-null signal reaches resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { errorSignal ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            errorSignal?.run {
                resolveError(this)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            showOrHideProgressDialog(isLoading)
        })

        // These are vars so the refresh listener below captures the ids read from arguments; they
        // remain 0 when no arguments were set.
        var roomId = 0;
        var invoiceId = 0;
        // The adapter keeps this same list instance, so the transactions observer changes it in
        // place and then notifies the adapter rather than swapping in a new list.
        val items: ArrayList<PaymentHistory> = arrayListOf()

        val adapter = PaymentHistoryAdapter(items)
        adapter.onItemClickListener = object : PaymentHistoryAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
            }
        }

        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.adapter = adapter

        // The first request runs only when arguments exist; otherwise the list stays empty until a
        // refresh, which would request room 0 and invoice 0.
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            invoiceId = it.getInt(INVOICE_ID)

            viewModel.getListTransaction(roomId, invoiceId)
        }

        // Each emission replaces the whole content: two old rows followed by three new ones leave
        // exactly three rows.
        viewModel.transactions.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            items.clear()
            items.addAll(it)
            adapter.notifyDataSetChanged()
        })

        // Pull-to-refresh reissues the request with the ids captured above; the transactions or
        // error observer stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getListTransaction(roomId, invoiceId)
            }
        });

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }
}
