/*
 * Shows a room's payment history as receipt groups in a pull-to-refresh list. On activity creation
 * it connects ListPaidViewModel's error, loading and receiptGroups LiveData to the view, then asks
 * the view model to load payments for the stored room id. Tapping a receipt opens
 * DetailReceiptFragment as a child dialog. A delete there turns the refresh spinner on and reloads
 * the same room. The data observer and the error observer both switch the spinner off, so either
 * outcome of a reload clears it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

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
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.DetailReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ReceiptGroupAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.PrefUtil

class ListPaidFragment : BaseFragmentRightTo() {

    companion object {
        fun newInstance(): ListPaidFragment {
            return ListPaidFragment()
        }
    }

    private lateinit var viewModel: ListPaidViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_paid, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_PAYMENT_HISTORY", "Lịch sử thanh toán", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.apply {
            text = getLanguageValue(
                "ALERT_NO_DATA_AVAILABLE",
                "Không có dữ liệu",
                requireActivity()
            )
        }
        // Scoped to this fragment through ViewModelProvider(this), so the view model and its
        // LiveData outlive the view and stay tied to this fragment.
        viewModel = ViewModelProvider(this).get(ListPaidViewModel::class.java)

        // Stops the spinner on failure as well, so a failed pull-to-refresh or post-delete reload
        // does not leave it spinning. A non-null error is then handed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(
                R.id.refresh_layout
            )?.isRefreshing = false
            it?.let(::resolveError)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Falls back to 0 when the stored hostel has no room id. The same value is captured and
        // reused by every later reload, including refresh and delete.
        val roomId = PrefUtil.getRenterHostel(App.applicationContext()).roomId ?: 0

        // The adapter is built with this list. The receiptGroups observer clears and refills it in
        // place, then calls notifyDataSetChanged, rather than giving the adapter a new list.
        val list = arrayListOf<ReceiptGroup>()
        val receiptGroupAdapter = ReceiptGroupAdapter(list)
        receiptGroupAdapter.onItemClickListener = object :
            ReceiptGroupAdapter.OnItemClickListener {
            override fun onClick(receipt: Payment) {
                val detailPaidFragment = DetailReceiptFragment.newInstance(receipt)
                detailPaidFragment.onDataChangeListener = object :
                    DetailReceiptFragment.OnDataChangeListener {
                    // Shows the spinner before reloading. The receiptGroups or errorSignal
                    // observer hides it again once the request ends.
                    override fun onDelete() {
                        requireView().findViewById<SwipeRefreshLayout>(
                            R.id.refresh_layout
                        )?.isRefreshing = true
                        viewModel.getListMoneyPaid(roomId)
                    }
                }
                detailPaidFragment.show(
                    childFragmentManager,
                    null
                )
            }

        }

        requireView().findViewById<RecyclerView>(R.id.rcv)?.adapter = receiptGroupAdapter

        viewModel.receiptGroups.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(
                R.id.refresh_layout
            )?.isRefreshing = false
            // An empty list, which the view model also posts when the server returns no months,
            // shows the empty view over the list.
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty)?.visibility =
                    View.VISIBLE
            }
            list.clear()
            list.addAll(it)
            receiptGroupAdapter.notifyDataSetChanged()
        })

        requireView().findViewById<SwipeRefreshLayout>(
            R.id.refresh_layout
        )?.setOnRefreshListener {
            viewModel.getListMoneyPaid(roomId)
        }

        // Initial load, made only after the adapter and all three observers are in place.
        viewModel.getListMoneyPaid(roomId)

        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            activity?.onBackPressed()
        }

    }

}
