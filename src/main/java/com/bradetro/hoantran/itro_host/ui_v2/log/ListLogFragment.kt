/*
 * Shows a paged, pull-to-refresh list of activity log entries and, when one is tapped, opens the
 * screen that matches the entry's type string. The view model's LiveData streams drive the list:
 * listLog appends a further page, listLogRefresh replaces the whole list, and loadingStatus and
 * errorSignal stop the refresh spinner. The fragment owns one mutable list that the adapter reads
 * directly, so every update changes that list in place and then notifies the adapter. Scrolling
 * near the end calls getListLog(false), while a swipe calls getListLog(true).
 */
package com.bradetro.hoantran.itro_host.ui_v2.log

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Log
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.contract.DetailContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.ListContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.ViewContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.DetailEWFragment
import com.bradetro.hoantran.itro_host.ui_v2.ew.ListEWFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.InvoiceDetailActivity
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListInvoiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.BusinessDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.service.ListServiceFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantComingFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListVehicleFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListLogFragment : BaseFragmentRightTo(), ListLogAdapter.ListLogAdapterListener {

    /**
     * Built over the same `logs` instance the fragment mutates, with this fragment as its listener
     * so taps reach onClick.
     */
    private lateinit var seeHomeAdapter: ListLogAdapter

    /**
     * Assigned in onViewCreated; the observers, the scroll listener and the refresh listener all
     * read it, so none of them may run before that assignment.
     */
    lateinit var viewModel: ListLogViewModel

    /**
     * Backing list shared with the adapter. It is only cleared and refilled and never reassigned,
     * because the adapter keeps the original reference and would stop seeing new data if it were
     * replaced.
     */
    private var logs = arrayListOf<Log>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() already works at this point because onCreateView has returned the inflated
        // layout.
        getTextLanguage()
        // Scoped to the fragment rather than to its view, so the view model outlives a destroyed
        // and recreated view.
        viewModel = ViewModelProvider(this).get(ListLogViewModel::class.java)
        // A null signal only stops the spinner. A non-null one also goes to resolveError, which
        // comes from the base class.
        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(baseErrorSignal: BaseErrorSignal?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                baseErrorSignal?.let {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    resolveError(it)
                }
            }
        })
        // The swipe spinner is turned off on every loading change, so the base class's progress
        // dialog is the only loading indicator shown.
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                showOrHideProgressDialog(aBoolean!!)
            }
        })
        // Appends a further page. For example, 20 loaded entries plus a page of 20 gives 40. A
        // null or empty page leaves the list and the empty view untouched.
        viewModel.listLog.observe(viewLifecycleOwner, object : Observer<List<Log>?> {
            override fun onChanged(home: List<Log>?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                if (home?.isNotEmpty() == true) {
                    logs.addAll(home)
                    seeHomeAdapter.notifyDataSetChanged()
                }
            }
        })
        // A non-empty result replaces the list and hides the empty view. A null or empty result
        // only shows the empty view and does not clear `logs`.
        viewModel.listLogRefresh.observe(viewLifecycleOwner, object : Observer<List<Log>?> {
            override fun onChanged(home: List<Log>?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                if (home?.isNotEmpty() == true) {
                    logs.clear()
                    logs.addAll(home)
                    seeHomeAdapter.notifyDataSetChanged()
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
                }
            }
        })

        // The adapter is created after the observers are registered. Because LiveData delivers
        // values only once viewLifecycleOwner is started, which happens after onViewCreated
        // returns, the observers find the adapter assigned.
        seeHomeAdapter = ListLogAdapter(logs)
        seeHomeAdapter.listener = this

        val rvSeeHome = requireView().findViewById<RecyclerView>(R.id.rvSeeHome)
        // This only declares that item changes do not resize the RecyclerView itself. The full
        // notifyDataSetChanged calls still rebind all rows.
        rvSeeHome.setHasFixedSize(true)

        // use a linear layout manager
        rvSeeHome.layoutManager = LinearLayoutManager(rvSeeHome.context, RecyclerView.VERTICAL, false)

        // specify an viewAdapter
        rvSeeHome.adapter = seeHomeAdapter

        // The endless listener calls onLoadMore when scrolling nears the end. More is requested
        // only when the reported item count is at least 20. With 12 entries nothing is fetched,
        // while with 20 or more getListLog(false) asks for the next page.
        val scrollListener = object : EndlessRecyclerViewScrollListener(rvSeeHome.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (totalItemsCount >= 20) {
                    viewModel.getListLog(false)
                }
            }
        }
        rvSeeHome.addOnScrollListener(scrollListener)

        // A swipe asks for a fresh first page. The spinner it starts is stopped by whichever
        // observer fires next.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getListLog(true)
                }
            })
        // Delegates to the host activity's back handling. The safe call does nothing if the
        // fragment is no longer attached.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            (activity)?.run {
                onBackPressed()
            }
        }
    }

    /**
     * Each label is looked up by its language key, with the Vietnamese text as the fallback value.
     * The empty-view text uses a safe call, so a layout without tvEmpty is tolerated.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_ACTIVITY_HISTORY","Lịch sử hoạt động",requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu",requireActivity())
    }

    /**
     * Routes by the log's type string. A null type, or a type not listed below, does nothing. A
     * missing id is passed as 0. Most branches replace android.R.id.content through
     * switchFragment, so the target screen covers this list.
     */
    override fun onClick(log: Log) {
        log.type?.let {
            when(it) {
                "create-hostel" -> {
                    // Hostel creation and update open that hostel by objectId.
                    switchFragment(HostelFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "update-hostel" -> {
                    switchFragment(HostelFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "delete-hostel" -> {
                    // A deleted hostel has no detail to show, so the hostel list opens instead.
                    switchFragment(ListHostelFragment(), android.R.id.content)
                }
                "create-room" -> {
                    // Room entries use roomId and hostelId rather than objectId. The third
                    // argument is passed as null.
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }
                "update-room" -> {
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }

                "delete-room" -> {
                    // Room deletion still opens the room detail with the logged room and hostel
                    // ids.
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }

                "create-money-info-service" -> {
                    // Invoice entries open a separate activity instead of a fragment. They pass
                    // the objectId as the "invoiceId" extra and a fixed "type" of 1.
                    val mIntent = Intent(requireActivity(), InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("invoiceId", log.objectId ?: 0)
                    bundle.putInt("type", 1)
                    mIntent.putExtras(bundle)
                    startActivity(mIntent)
                }

                "update-money-info-service" -> {
                    val mIntent = Intent(requireActivity(), InvoiceDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("invoiceId", log.objectId ?: 0)
                    bundle.putInt("type", 1)
                    mIntent.putExtras(bundle)
                    startActivity(mIntent)
                }

                "delete-money-info" -> {
                    // A deleted invoice opens the invoice list.
                    switchFragment(ListInvoiceFragment(), android.R.id.content)
                }

                "update-renter" -> {
                    // Renter changes and leaving a room are shown through the detail of the room
                    // involved.
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }

                "create-renter" -> {
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }
                "leave-room" -> {
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }

                "update-room-bed" -> {
                    // Bed changes and bed deletions also open the room detail.
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }
                "delete-room-bed" -> {
                    switchFragment(RoomDetailFragment.newInstance(log.roomId ?: 0, log.hostelId
                        ?: 0, null), android.R.id.content)
                }
                "create-ew" -> {
                    // Meter entries are shown with show() on childFragmentManager with a null tag.
                    // They appear on top of this list instead of replacing the content view.
                    DetailEWFragment.newInstance(log.objectId ?: 0).show(childFragmentManager, null)
                }
                "update-ew" -> {
                    DetailEWFragment.newInstance(log.objectId ?: 0).show(childFragmentManager, null)
                }
                "delete-ew" -> {
                    // Deleting a meter entry opens the meter list.
                    switchFragment(ListEWFragment(), android.R.id.content)
                }
                "create-contract" -> {
                    // Contract creation, update, extension, money generation and attachments all
                    // open the contract detail by objectId.
                    switchFragment(DetailContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "update-contract" -> {
                    switchFragment(DetailContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "extend-contract" -> {
                    switchFragment(DetailContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "end-contract" -> {
                    // Ended and deleted contracts open the contract list instead of a detail.
                    switchFragment(ListContractFragment(), android.R.id.content)
                }

                "delete-contract" -> {
                    switchFragment(ListContractFragment(), android.R.id.content)
                }

                "gen-contract-money-info" -> {
                    switchFragment(DetailContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }
                "send-contract-email" -> {
                    // A sent contract email opens the contract view screen rather than the detail
                    // screen.
                    switchFragment(ViewContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "create-contract-attachment" -> {
                    switchFragment(DetailContractFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "create-bike" -> {
                    // Every vehicle action opens the vehicle list and ignores the log's ids.
                    switchFragment(ListVehicleFragment(), android.R.id.content)
                }

                "update-bike" -> {
                    switchFragment(ListVehicleFragment(), android.R.id.content)
                }

                "delete-bike" -> {
                    switchFragment(ListVehicleFragment(), android.R.id.content)
                }

                "create-reserve" -> {
                    // Every reservation action opens the list of incoming tenants.
                    switchFragment(ListTenantComingFragment(), android.R.id.content)
                }

                "update-reserve" -> {
                    switchFragment(ListTenantComingFragment(), android.R.id.content)
                }

                "delete-reserve" -> {
                    switchFragment(ListTenantComingFragment(), android.R.id.content)
                }

                "create-hostel-fee" -> {
                    // Every hostel fee action opens the service list.
                    switchFragment(ListServiceFragment(), android.R.id.content)
                }

                "update-hostel-fee" -> {
                    switchFragment(ListServiceFragment(), android.R.id.content)
                }

                "delete-hostel-fee" -> {
                    switchFragment(ListServiceFragment(), android.R.id.content)
                }

                "create-collect" -> {
                    // Collect and spend entries, including added payments, open the business
                    // detail by objectId.
                    switchFragment(BusinessDetailFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "update-collect" -> {
                    switchFragment(BusinessDetailFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "delete-collect-spend" -> {
                    // A deleted collect or spend entry opens the receipt list.
                    switchFragment(ListReceiptFragment(), android.R.id.content)
                }

                "create-spend" -> {
                    switchFragment(BusinessDetailFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "update-spend" -> {
                    switchFragment(BusinessDetailFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "add-payment-collect" -> {
                    switchFragment(BusinessDetailFragment.newInstance(log.objectId ?: 0), android.R.id.content)
                }

                "gen-hostel-money" -> {
                    // Generated hostel money opens the invoice list.
                    switchFragment(ListInvoiceFragment(), android.R.id.content)
                }

                "create-type-collect" -> {
                    // Collect-type entries open the receipt type list.
                    switchFragment(ListReceiptTypeFragment(), android.R.id.content)
                }

                "delete-type-collect" -> {
                    switchFragment(ListReceiptTypeFragment(), android.R.id.content)
                }

                "delete-type-spend" -> {
                    // Spend-type deletion opens the payment type list. No branch handles creating
                    // a spend type.
                    switchFragment(ListPaymentTypeFragment(), android.R.id.content)
                }

            }
        }
    }


}
