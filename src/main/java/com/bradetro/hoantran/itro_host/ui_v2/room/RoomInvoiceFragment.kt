/*
 * Shows one room's invoices grouped by month for a chosen contract and month range, and opens
 * invoice details when an item is tapped. In onActivityCreated the fragment wires observers on
 * RoomInvoiceViewModel, seeds the range with the current month and the month six months earlier,
 * reads hostel and room ids from its arguments and asks for the room's contracts. The contracts
 * observer picks the first contract and starts the first invoice load. After that, choosing a
 * contract, changing either month, swiping to refresh or an update callback from the detail screen
 * all call refresh(). The invoice-month observer refills a list shared with the adapter and
 * toggles the empty view.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.invoice.InvoiceDetailActivity
import com.bradetro.hoantran.itro_host.ui_v2.invoice.InvoiceMonthAdapter
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Implementing OnInvoiceUpdateListener lets the invoice detail screen call onUpdate, which reloads
 * the current list.
 */
class RoomInvoiceFragment() : BaseFragment2(), InvoiceDetailActivity.OnInvoiceUpdateListener {
    private lateinit var viewModel: RoomInvoiceViewModel
    /**
     * Each instance holds its own room, contract and month range, which refresh() reads.
     */
    private var hostelId = 0
    private var roomId = 0
    /**
     * Nothing in this class reassigns status, so every invoice request passes Invoice.STATUS_ALL.
     */
    private var status = Invoice.STATUS_ALL
    /**
     * Set to the first loaded contract or to the one picked in the selector; stays 0 while no
     * contract has loaded.
     */
    internal var contractId = 0
    /**
     * Holds Contract items typed as ISelectModel so the same list can be handed to SelectFragment,
     * whose selected positions index straight back into it.
     */
    internal var contracts = ArrayList<ISelectModel>()
    /**
     * Both bounds are "MM/yyyy" strings passed unchanged to the view model queries.
     */
    internal var startMonth = ""
    internal var endMonth = ""

    companion object {
        private const val HOSTEL_ID = "hostelId"
        private const val ROOM_ID = "roomId"
        /**
         * One InvoiceDetailActivity object lives in the companion and is shared by every fragment;
         * each click handler calls setListener on it with the current fragment before starting the
         * detail activity.
         */
        private var invoiceDetailActivity = InvoiceDetailActivity()
        /**
         * A fragment built here has no arguments, so hostelId and roomId stay 0 and the contract
         * request is never sent.
         */
        fun newInstance(): RoomInvoiceFragment {
            return RoomInvoiceFragment()
        }
        /**
         * The ids go into the arguments bundle, which Android keeps across fragment recreation;
         * onActivityCreated reads them back.
         */
        fun newInstance(hostelId: Int, roomId: Int): RoomInvoiceFragment {
            val fragment = RoomInvoiceFragment()
            val args = Bundle()
            args.putInt(HOSTEL_ID, hostelId)
            args.putInt(ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is not attached here; every view is later found through requireView(), so
        // lookups must run after this returns.
        return inflater.inflate(R.layout.fragment_room_invoice, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the view model exists because it only sets localized labels on views that
        // already exist.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(RoomInvoiceViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(baseErrorSignal: BaseErrorSignal?) {
                // Any error stops the swipe spinner first, so a failed load does not leave it
                // spinning.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false
                baseErrorSignal?.let { resolveError(it) }
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                showOrHideProgressDialog(aBoolean)
            }
        })
        // The "MM" pattern zero-pads the month for the query string, while the labels use
        // Calendar.MONTH + 1 because Calendar months start at 0.
        val sdfDefaultMonth = SimpleDateFormat("MM/yyyy")
        val cal = Calendar.getInstance()
        endMonth = sdfDefaultMonth.format(cal.time)
        requireView().findViewById<TextView>(R.id.txt_end_month).text = (cal[Calendar.MONTH] + 1).toString()
        requireView().findViewById<TextView>(R.id.txt_end_year).text = getString(R.string.label_year) + cal[Calendar.YEAR].toString()
        // The lenient Calendar rolls negative months back a year: if MONTH is 1, then 1 − 6 = −5,
        // which becomes month index 7 of the previous year, so the label shows 8 and the earlier
        // year.
        cal[Calendar.MONTH] = cal[Calendar.MONTH] - 6
        startMonth = sdfDefaultMonth.format(cal.time)
        requireView().findViewById<TextView>(R.id.txt_start_month).text = (cal[Calendar.MONTH] + 1).toString()
        requireView().findViewById<TextView>(R.id.txt_start_year).text = getString(R.string.label_year) + cal[Calendar.YEAR].toString()
        // Without arguments, hostelId and roomId stay 0 and no contracts are loaded.
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            hostelId = it.getInt(HOSTEL_ID)
            // The spinner stays on until an invoice list or an error arrives.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            viewModel.getListContract(roomId, "", "")
        }
        // Registered after the request is sent; LiveData still delivers the latest value once this
        // observer becomes active.
        viewModel.contracts.observe(viewLifecycleOwner, object : Observer<List<Contract>> {
            override fun onChanged(contractArrayList: List<Contract>) {
                contracts.clear()
                contracts.addAll(contractArrayList)
                if (contracts.isNotEmpty()) {
                    // The first contract becomes the default and goes into both the name label and
                    // the acronym badge.
                    contractId = contracts[0].idSelect
                    requireView().findViewById<TextView>(R.id.txt_contract_name).text = contracts[0].nameSelect
                    requireView().findViewById<TextView>(R.id.txt_image).text = Toolbox.getAcronymName(contracts[0].nameSelect)
                    // The same preference that refresh() reads chooses the query; a missing key
                    // defaults to false, the same-month query.
                    val isTypeConsiderFrom = PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth", false)
                    if (isTypeConsiderFrom) {
                        viewModel.getListInvoiceDifferenceMonth(hostelId, roomId, contracts[0].idSelect, startMonth, endMonth, status)
                    } else {
                        viewModel.getListInvoiceSameMonth(hostelId, roomId, contracts[0].idSelect, startMonth, endMonth, status)
                    }
                } else {
                    // With no contracts the filter bar is hidden and no invoice request is made.
                    requireView().findViewById<LinearLayout>(R.id.view_filter).visibility = View.GONE
                }
            }
        })

        // This list is owned by the adapter and the observer below; it is cleared and refilled in
        // place rather than replaced, so the adapter keeps the same reference.
        val invoiceMonths = ArrayList<InvoiceMonth>()
        val invoiceMonthAdapter = InvoiceMonthAdapter(invoiceMonths)
        invoiceMonthAdapter.onItemClickListener = object : InvoiceMonthAdapter.OnItemClickListener {
            override fun onInvoiceClick(invoiceId: Int?, contractId: Int?, month: String?) {
                val intent = Intent(activity, InvoiceDetailActivity::class.java)
                val bundle = Bundle()
                // A null id is sent as 0; type 1 marks a single-invoice view.
                bundle.putInt("invoiceId", invoiceId?:0)
                bundle.putInt("type", 1)
                intent.putExtras(bundle)
                invoiceDetailActivity.setListener(this@RoomInvoiceFragment)
                startActivity(intent)
            }

            // Group clicks read invoices[0], so each group needs at least one invoice.
            override fun onGroupClick(invoices: ArrayList<Invoice>, contractId: Int?, month: String?, hostelType: Int?) {
                val isTypeConsiderFrom = PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth", false)
                // Both branches send identical extras and differ only in type: 3 for the
                // difference-month mode and 2 otherwise.
                if (isTypeConsiderFrom) {
                    val intent = Intent(activity, InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("invoiceId", invoices[0].id?:0)
                    bundle.putInt("contractId", contractId?:0)
                    bundle.putString("month", month?:"")
                    bundle.putInt("type", 3)
                    // A null hostelType falls back to HostelDetail.BAO_PHONG.
                    bundle.putInt("hostelType", hostelType?: HostelDetail.BAO_PHONG)
                    intent.putExtras(bundle)
                    invoiceDetailActivity.setListener(this@RoomInvoiceFragment)
                    startActivity(intent)
                } else {
                    val intent = Intent(activity, InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("invoiceId", invoices[0].id?:0)
                    bundle.putInt("contractId", contractId?:0)
                    bundle.putString("month", month?:"")
                    bundle.putInt("type", 2)
                    bundle.putInt("hostelType", hostelType?: HostelDetail.BAO_PHONG)
                    intent.putExtras(bundle)
                    invoiceDetailActivity.setListener(this@RoomInvoiceFragment)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_invoice).adapter = invoiceMonthAdapter
        viewModel.invoiceMonths.observe(viewLifecycleOwner, object : Observer<ArrayList<InvoiceMonth>> {
            override fun onChanged(invoiceMonthArrayList: ArrayList<InvoiceMonth>) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                invoiceMonthArrayList.apply {
                    // The empty view shows only when the list is empty; the list is still copied
                    // so an empty result clears old rows.
                    if (isNotEmpty())
                        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                    else
                        requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
                    invoiceMonths.clear()
                    invoiceMonths.addAll(this)
                    invoiceMonthAdapter.notifyDataSetChanged()
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btn_contract).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog title comes from getLanguageValue with the given Vietnamese fallback.
                val selectDialogFragment = SelectFragment.newInstance(contracts, getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity()))
                selectDialogFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                    override fun onSelected(position: Int, value: String?) {
                        // The selected position indexes contracts directly, then refresh() reloads
                        // using the new contractId.
                        contractId = contracts[position].idSelect
                        requireView().findViewById<TextView>(R.id.txt_contract_name).text =  contracts[position].nameSelect
                        requireView().findViewById<TextView>(R.id.txt_image).text = Toolbox.getAcronymName(contracts[position].nameSelect)
                        refresh()
                    }
                }
                selectDialogFragment.show(childFragmentManager, null)

            }
        })

        requireView().findViewById<LinearLayout>(R.id.btn_start_month).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, day: Int, calendar: Calendar) {
                        // The picker's Calendar is formatted the same way as the defaults; its
                        // month argument is 0-based, hence the + 1 on the label.
                        startMonth = SimpleDateFormat("MM/yyyy").format(calendar.time)
                        requireView().findViewById<TextView>(R.id.txt_start_month).text = (month + 1).toString()
                        requireView().findViewById<TextView>(R.id.txt_start_year).text = getString(R.string.label_year) + year.toString()
                        refresh()
                    }
                })
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btn_end_month).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, day: Int, calendar: Calendar) {
                        // Only endMonth changes; startMonth keeps its last value.
                        endMonth = SimpleDateFormat("MM/yyyy").format(calendar.time)
                        requireView().findViewById<TextView>(R.id.txt_end_month).text = (month + 1).toString()
                        requireView().findViewById<TextView>(R.id.txt_end_year).text = getString(R.string.label_year) + year.toString()
                        refresh()
                    }
                })
            }
        })

        // Pull-to-refresh reuses refresh(), so it keeps the current contract and month range.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })
    }

    private fun getTextLanguage() {
        // tvEmpty is looked up as nullable and set only when present, whereas the other three
        // labels must exist in the layout.
        requireView().findViewById<TextView?>(R.id.tvEmpty)?.let {
            it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        }
        requireView().findViewById<TextView>(R.id.tvTenant).text = getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvFrom).text = getLanguageValue("LBL_FROM_MONTH", "Từ tháng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTo).text = getLanguageValue("LBL_TO_MONTH", "Đến tháng", requireActivity())
    }

    /**
     * Reads the preference on each call, so a changed setting takes effect on the next reload. It
     * uses the fields as they stand, so before contracts load it sends contractId 0.
     */
    fun refresh() {
        val isTypeConsiderFrom = PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth", false)
        if (isTypeConsiderFrom) {
            viewModel.getListInvoiceDifferenceMonth(hostelId, roomId, contractId, startMonth, endMonth, status)
        } else {
            viewModel.getListInvoiceSameMonth(hostelId, roomId, contractId, startMonth, endMonth, status)
        }
    }

    /**
     * Called through the listener registered on the shared InvoiceDetailActivity, and reloads the
     * list after an invoice changes.
     */
    override fun onUpdate() {
        refresh()
    }
}
