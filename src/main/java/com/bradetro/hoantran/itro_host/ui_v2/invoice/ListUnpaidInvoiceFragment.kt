/*
 * Shows the unpaid invoices as a pull-to-refresh list grouped by contract, and lets the user
 * narrow the list to one hostel picked in a dialog. Every load goes through refresh(), which turns
 * on the spinner and asks the view model for "not-paid" invoices of the current hostelId. The view
 * model's invoiceGroups stream refills the adapter's list, and its errorSignal stops the spinner.
 * Tapping an invoice or a group opens InvoiceDetailActivity with this fragment registered as its
 * listener. When that activity calls onUpdate, the list reloads and the event is passed on to this
 * fragment's own listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.content.Intent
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
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListUnpaidInvoiceFragment : BaseFragmentRightTo(), InvoiceDetailActivity.OnInvoiceUpdateListener {
    private lateinit var viewModel: ListUnpaidInvoiceViewModel
    /**
     * Stays null until a hostel is chosen, so the first load sends no hostel id, which matches the
     * all-hostels label set in getTextLanguage.
     */
    private var hostelId: Int? = null
    /**
     * This instance is never started; it only carries the listener registration made when an
     * invoice is opened.
     */
    private val invoiceDetailActivity = InvoiceDetailActivity()
    /**
     * Called after this fragment has reloaded its own list because of an invoice update.
     */
    var onInvoiceUpdateListener: OnInvoiceUpdateListener? = null

    interface OnInvoiceUpdateListener {
        fun onUpdate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_unpaid_invoice, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListUnpaidInvoiceViewModel::class.java)
        // Each error stops the pull-to-refresh spinner. A null error does nothing further.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            error?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { loading ->
            showOrHideProgressDialog(loading)
        })

        // The invoiceGroups observer below clears and refills this same list instance in place,
        // then notifies the adapter.
        val invoiceGroups: ArrayList<InvoiceGroup> = ArrayList()
        val adapter = InvoiceGroupAdapter(
            invoiceGroups,
            true
        )
        adapter.onItemClickListener = object : InvoiceGroupAdapter.OnItemClickListener {
            override fun onInvoiceClick(
                invoiceId: Int,
                contractId: Int,
                hostelType: Int,
                type: Int?
            ) {
                // A single invoice opens with type 1. IS_SERVICE carries the row's type, or 0 when
                // that type is null.
                val intent = Intent(activity, InvoiceDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("invoiceId", invoiceId)
                bundle.putInt("type", 1)
                bundle.putInt("IS_SERVICE", type ?: 0)
                intent.putExtras(bundle)
                // Registers this fragment so the detail screen can reach onUpdate after the
                // invoice changes.
                invoiceDetailActivity.setListener(this@ListUnpaidInvoiceFragment)
                startActivity(intent)
            }

            // A group opens with type 4, its contractId and hostelType, and an empty month.
            override fun onGroupClick(invoiceId: Int, contractId: Int, hostelType: Int) {
                val intent = Intent(activity, InvoiceDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("invoiceId", invoiceId)
                bundle.putInt("contractId", contractId)
                bundle.putString("month", "")
                bundle.putInt("type", 4)
                bundle.putInt("hostelType", hostelType)
                intent.putExtras(bundle)
                invoiceDetailActivity.setListener(this@ListUnpaidInvoiceFragment)
                startActivity(intent)
            }

        }
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv_invoice)
        rcv.adapter = adapter

        // Each emission replaces the whole contents rather than appending, so a reload never
        // leaves stale groups behind.
        viewModel.invoiceGroups.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            invoiceGroups.clear()
            invoiceGroups.addAll(it)
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refresh()
        }

        // Initial load, made once viewModel is assigned and the listeners are in place.
        refresh()

        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            SelectHostelFragment.newInstance(false).apply {
                onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                    // The id and name may be null. The name becomes the label, and the id becomes
                    // the filter for the reload.
                    override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                        this@ListUnpaidInvoiceFragment.hostelId = id
                        this@ListUnpaidInvoiceFragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                        this@ListUnpaidInvoiceFragment.refresh()
                    }

                }
            }.show(childFragmentManager, null)
        }
        // Back pops the host activity's fragment back stack instead of finishing the activity.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
    }

    private fun getTextLanguage() {
        // The second argument is the fallback text used when getLanguageValue has no value for the
        // key.
        requireView().findViewById<TextView>(R.id.txt_hostel).text = getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }

    companion object {
        fun newInstance(): ListUnpaidInvoiceFragment = ListUnpaidInvoiceFragment()
    }

    /**
     * Needs viewModel to be assigned (lateinit) and the view to exist, because requireView throws
     * otherwise.
     */
    fun refresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true
        viewModel.getListInvoice(hostelId, "not-paid")
    }

    /**
     * Reloads first, then forwards the update, so any parent screen hears of it too.
     */
    override fun onUpdate() {
        refresh()
        onInvoiceUpdateListener?.onUpdate()
    }
}
