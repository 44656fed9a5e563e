/*
 * Shows a host's tenant invoices grouped by month, covering a window from six months before to six
 * months after the current month. onCreate computes that window, wires the view model's LiveData
 * to a shared list backing InvoiceMonthAdapter, and sets click handlers that open
 * InvoiceDetailActivity with extras describing the tapped invoice or group. Each result is
 * re-sorted newest month first before the adapter is told to redraw. The list reloads in onStart,
 * on pull-to-refresh and through onUpdate, always with the same window.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.comparisons.compareValues

class ListTenantInvoiceActivity : BaseActivity2(), InvoiceDetailActivity.OnInvoiceUpdateListener {
    private var invoiceDetailActivity = InvoiceDetailActivity()
    /**
     * dateStart and dateEnd hold "MM/yyyy" strings. They are set once in onCreate and passed
     * unchanged to every getListInvoice call.
     */
    private var dateStart: String = ""
    private var dateEnd: String = ""
    /**
     * Rebuilt on each list update as the sum of every non-null remain across all invoices in all
     * shown months.
     */
    private var remainTotal: Long = 0L

    private lateinit var viewModel: ListTenantInvoiceViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_tenant_invoice)
        findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_INVOICE", "Hoá đơn", this)

        // Both calendars start at now and shift by six months each way. The year rolls over when
        // needed, so the window always spans twelve months either side of the current one.
        val sdf = SimpleDateFormat("MM/yyyy")
        val calStart = Calendar.getInstance()
        val calEnd = Calendar.getInstance()
        calEnd.add(Calendar.MONTH, 6)
        calStart.add(Calendar.MONTH, -6)
        dateStart = sdf.format(calStart.time)
        dateEnd = sdf.format(calEnd.time)
        viewModel = ViewModelProvider(this).get(ListTenantInvoiceViewModel::class.java)
        // An error ends the pull-to-refresh spinner, so it does not keep spinning after a failed
        // load.
        viewModel.errorSignal.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it?.let { it1 -> resolveError(it1) }
        })

        // The adapter holds this same list instance. Updates must change it in place and then call
        // notifyDataSetChanged rather than replace it.
        val dataInvoiceDetail = arrayListOf<InvoiceMonth>()

        val invoiceMonthAdapter = InvoiceMonthAdapter(dataInvoiceDetail)
        invoiceMonthAdapter
            .onItemClickListener = object : InvoiceMonthAdapter.OnItemClickListener {
                override fun onInvoiceClick(
                    invoiceId: Int?,
                    contractId: Int?,
                    month: String?
                ) {
                    val intent = Intent(this@ListTenantInvoiceActivity, InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    // A null invoiceId is sent as 0. Type 1 marks the single-invoice case for the
                    // detail screen.
                    bundle.putInt("invoiceId", invoiceId ?: 0)
                    bundle.putInt("type", 1)
                    intent.putExtras(bundle)
                    invoiceDetailActivity.setListener(this@ListTenantInvoiceActivity)
                    startActivity(intent)
                }

                override fun onGroupClick(
                    invoices: ArrayList<Invoice>,
                    contractId: Int?,
                    month: String?,
                    hostelType: Int?
                ) {
                    // Type is 1 for a single invoice. With two or more, it is 2 when the first two
                    // invoices share a month and 3 when they differ. Only the first two are
                    // compared.
                    var type = 1
                    if (invoices.size > 1) {
                        val item = invoices.get(0)
                        val item1 = invoices.get(1)
                        type = if (item.getMonth() == item1.getMonth()) {
                            2
                        } else {
                            3
                        }
                    }

                    val intent = Intent(this@ListTenantInvoiceActivity, InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("invoiceId", invoices.get(0).id ?: 0)
                    bundle.putInt("contractId", contractId ?: 0)
                    bundle.putString("month", month ?: "")
                    bundle.putInt("type", type)
                    // When the group carries no hostel type, HostelDetail.BAO_PHONG is sent
                    // instead.
                    bundle.putInt("hostelType", hostelType ?: HostelDetail.BAO_PHONG)
                    intent.putExtras(bundle)
                    invoiceDetailActivity.setListener(this@ListTenantInvoiceActivity)
                    startActivity(intent)
                }
            }
        findViewById<RecyclerView>(R.id.rcv_invoice).adapter = invoiceMonthAdapter
        viewModel.invoiceMonths
            .observe(this, Observer { it1 ->
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                // The empty placeholder is hidden for a non-empty result. Otherwise it is shown
                // with a localized "no data" text.
                if (it1.isNotEmpty()){
                    findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                }else {
                    findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", this)
                    findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
                }
                // The shared list's contents are replaced, so stale months from an earlier load
                // never remain.
                dataInvoiceDetail.clear()
                dataInvoiceDetail.addAll(it1)
                if (dataInvoiceDetail.size > 1) {
                    // Each "time" string has the word "Tháng" stripped and is parsed as MM/yyyy.
                    // Months are therefore compared as dates, so "Tháng 12" of one year sorts
                    // before "Tháng 01" of the next.
                    dataInvoiceDetail.sortWith(Comparator<InvoiceMonth> { o1, o2 ->
                        val sdf1 = SimpleDateFormat("MM/yyyy")
                        compareValues(sdf1.parse(o1.time?.replace("Tháng", "")?.trim()),
                            sdf1.parse(o2.time?.replace("Tháng", "")?.trim()))
                    })
                }
                // The ascending order is reversed so the latest month appears first. This also
                // runs when there are zero or one items, where it has no effect.
                dataInvoiceDetail.reverse()

                // The total is reset before summing, so repeated loads do not add up on top of
                // each other.
                remainTotal = 0L
                for (invoiceMonth in dataInvoiceDetail) {
                    invoiceMonth.histories?.let { it2 ->
                        for (invoice in it2) {
                            invoice.remain?.let { it3 -> remainTotal += it3 }
                        }
                    }
                }
                invoiceMonthAdapter.notifyDataSetChanged()
            })
        viewModel.errorMes.observe(this, Observer {
            toast(it!!)
        })
        viewModel.loadingStatus
            .observe(this, Observer {
                showOrHideProgressDialog(it!!)
            })

        // Pull-to-refresh reloads the same fixed window. The spinner stops in the invoiceMonths or
        // errorSignal observer.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListInvoice(dateStart, dateEnd)
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The list reloads each time the screen becomes visible again, including on return from
        // InvoiceDetailActivity.
        viewModel.getListInvoice(dateStart, dateEnd)

    }

    /**
     * onUpdate is the callback from InvoiceDetailActivity.OnInvoiceUpdateListener. It reloads the
     * same window.
     */
    override fun onUpdate() {
        viewModel.getListInvoice(dateStart, dateEnd)
    }


}
