/*
 * Shows a paged, filterable list of contracts in a RecyclerView, backed by ListContractViewModel.
 * onActivityCreated wires it all up: it sets the localized labels, registers observers for errors,
 * loading state, appended pages and refreshed results, and then requests the first page. Seven
 * filter fields (status, hostel, room and dates) are shared state. Every reload reads them, and
 * only the filter screen's callback writes them. contracts is filled in place by the observers and
 * redrawn with notifyDataSetChanged, while the detail, create and filter screens opened over
 * android.R.id.content call back here to reload with the current filter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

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
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListContractFragment : BaseFragment2() {

    private lateinit var viewModel: ListContractViewModel
    /**
     * Starts as ContractDetail.STATUS_STILL_VALIDATE, so the first request is already filtered by
     * that status until the filter screen sets another value, possibly null.
     */
    private var status: Int? = ContractDetail.STATUS_STILL_VALIDATE
    private var hostelId: Int? = null
    /**
     * hostelName and roomName are never sent to the view model; they are only handed to
     * FilterContractFragment so it can show the current selection.
     */
    private var hostelName: String = ""
    private var roomId: Int? = null
    private var roomName: String = ""
    private var startDate: String = ""
    private var endDate: String = ""

    /**
     * Backing list given to ContractAdapter; the observers change it in place with clear and
     * addAll rather than reassigning it, then call notifyDataSetChanged.
     */
    var contracts: ArrayList<Contract> = ArrayList()

    companion object {
        fun newInstance() = ListContractFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs first and writes into views of the layout from onCreateView; requireView succeeds
        // here because onActivityCreated follows onCreateView.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListContractViewModel::class.java)

        // An error stops the pull-to-refresh spinner before handing the error to resolveError, so
        // a failed reload does not leave the spinner running.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.run {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false
                this@ListContractFragment.resolveError(it)
            }
        })

        // Users of type 6 may only create contracts with the "add-contract" permission
        val userData = PrefUtil.getDataUser(App.applicationContext())
        if (userData?.user?.type == 6 && !PrefUtil.getListPermissionName(
                    App.applicationContext()
            ).contains("add-contract")
        ) {
            // INVISIBLE hides the button but keeps its space in the layout.
            requireView().findViewById<TextView>(R.id.btn_create).visibility = View.INVISIBLE
        }
        val adapter = ContractAdapter(contracts, showRoomName = true, isNearly = false)
        adapter.onItemClickListener = object : ContractAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Opens the detail screen for the tapped contract, falling back to id 0 when the
                // contract has no id; an update reported there reloads the list with the filter
                // fields as they are at that moment, not as they were at tap time.
                this@ListContractFragment.switchFragment(
                        DetailContractFragment.newInstance(contracts[position].id ?: 0)
                                .apply {
                                    onContractUpdateListener =
                                            object : DetailContractFragment.OnContractUpdateListener {
                                                override fun onUpdate() {
                                                    this@ListContractFragment.viewModel.getListHostelContract(
                                                            isRefresh = true,
                                                            hostelId = this@ListContractFragment.hostelId,
                                                            roomId = this@ListContractFragment.roomId,
                                                            status = this@ListContractFragment.status,
                                                            startDate = this@ListContractFragment.startDate,
                                                            endDate = this@ListContractFragment.endDate
                                                    )
                                                }
                                            }
                                },
                        android.R.id.content
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_contract).adapter = adapter
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_contract).layoutManager =
                linearLayoutManager
        val scrollListener =
                object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    override fun onLoadMore(
                            page: Int,
                            totalItemsCount: Int,
                            view: RecyclerView?
                    ) {
                        // No further page is requested while fewer than 20 items are loaded: with
                        // 13 contracts, reaching the bottom sends nothing, while with 20 or more
                        // it asks for more with isRefresh = false.
                        if (totalItemsCount < 20) return
                        viewModel.getListHostelContract(
                                isRefresh = false,
                                hostelId = hostelId,
                                roomId = roomId,
                                status = status,
                                startDate = startDate,
                                endDate = endDate
                        )
                    }
                }
        requireView().findViewById<RecyclerView>(R.id.rcv_contract).addOnScrollListener(
                scrollListener
        )
        // Appends a page to contracts; a null or empty page changes nothing and skips the redraw,
        // and the empty view and counter stay as the last refresh left them.
        viewModel.hostelContract.observe(viewLifecycleOwner, Observer { data ->
            data?.run {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false
                if (!values.isNullOrEmpty()) {
                    values?.let { contracts.addAll(it) }
                    adapter.notifyDataSetChanged()
                }
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
            // it is a nullable Boolean, so only an explicit false stops the spinner; true or null
            // leaves it as it is.
            if (it == false)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false

        })

        // Handles a full reload: toggles the empty placeholder, shows the total from the response
        // and replaces the list contents.
        viewModel.hostelContractRefresh.observe(viewLifecycleOwner, Observer { data ->
            data?.run {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false
                if (!values.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                            View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                            View.VISIBLE
                }
                // The counter comes from the response's total field, not from the size of values
                // or contracts.
                requireView().findViewById<TextView>(R.id.txt_number_contract).text =
                        total.toString()
                // The list is cleared before the null or empty check, so a refresh that returns
                // nothing empties the list, and the adapter is told either way.
                contracts.clear()
                if (!values.isNullOrEmpty()) {
                    values?.let { contracts.addAll(it) }
                }
                adapter.notifyDataSetChanged()
            }
        })
        // Initial load with the default filter: status STILL_VALIDATE, no hostel or room, and
        // empty dates.
        viewModel.getListHostelContract(
                isRefresh = true,
                hostelId = hostelId,
                roomId = roomId,
                status = status,
                startDate = startDate,
                endDate = endDate
        )
        // Pull-to-refresh repeats the full reload with the current filter; the spinner is cleared
        // later by the refresh, loading or error observers.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshListener(object :
                                              SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        viewModel.getListHostelContract(
                                isRefresh = true,
                                hostelId = hostelId,
                                roomId = roomId,
                                status = status,
                                startDate = startDate,
                                endDate = endDate
                        )
                    }

                })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Back pops the hosting activity's fragment back stack; nothing happens when the
            // fragment is detached, because activity is then null.
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.btn_filter).setOnClickListener {
            // The filter screen receives all seven current values so it opens on the active
            // filter, including the names only it uses.
            this.switchFragment(
                    FilterContractFragment.newInstance(
                    status = status,
                    hostelId = hostelId,
                    hostelName = hostelName,
                    roomId = roomId,
                    roomName = roomName,
                    startDate = startDate,
                    endDate = endDate
                    ).apply {
                        onFilterListener = object : FilterContractFragment.OnFilterListener {
                            override fun onFilter(
                                    status_: Int?,
                                    hostelId_: Int?,
                                    hostelName_: String,
                                    roomId_: Int?,
                                    roomName_: String,
                                    startDate_: String,
                                    endDate_: String
                            ) {
                                // All seven fields are overwritten, nulls and empty strings
                                // included, before the reload, so later pages, pull-to-refresh and
                                // the detail and create callbacks all use the new filter.
                                this@ListContractFragment.status = status_
                                this@ListContractFragment.hostelId = hostelId_
                                this@ListContractFragment.hostelName = hostelName_
                                this@ListContractFragment.roomId = roomId_
                                this@ListContractFragment.roomName = roomName_
                                this@ListContractFragment.startDate = startDate_
                                this@ListContractFragment.endDate = endDate_
                                viewModel.getListHostelContract(
                                        isRefresh = true,
                                        hostelId = this@ListContractFragment.hostelId,
                                        roomId = this@ListContractFragment.roomId,
                                        status = this@ListContractFragment.status,
                                        startDate = this@ListContractFragment.startDate,
                                        endDate = this@ListContractFragment.endDate
                                )
                            }
                        }
                    },
                    android.R.id.content
            )
        }
        requireView().findViewById<TextView>(R.id.btn_create).setOnClickListener {
            this@ListContractFragment.switchFragment(
                    CreateContractFragment.newInstance().apply {
                        onCreateSuccessListener = object : CreateContractFragment.OnCreateSuccessListener {
                            override fun onSuccess() {
                                // A created contract triggers a full reload instead of being
                                // inserted locally, so the list and the total both come from the
                                // reload.
                                this@ListContractFragment.viewModel.getListHostelContract(
                                        isRefresh = true,
                                        hostelId = this@ListContractFragment.hostelId,
                                        roomId = this@ListContractFragment.roomId,
                                        status = this@ListContractFragment.status,
                                        startDate = this@ListContractFragment.startDate,
                                        endDate = this@ListContractFragment.endDate
                                )
                            }
                        }
                    },
                    android.R.id.content
            )
        }
    }

    /**
     * Fills the labels through getLanguageValue, each with a key and a fallback text; the title
     * and tvContract share LBL_CONTRACT.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(
                R.id.txt_title
        ).text = getLanguageValue("LBL_CONTRACT", "Hợp đồng", requireActivity())
        requireView().findViewById<TextView>(
                R.id.tvContract
        ).text = getLanguageValue("LBL_CONTRACT", "Hợp đồng", requireActivity())
        requireView().findViewById<TextView>(
                R.id.btn_create
        ).text =
                getLanguageValue("LBL_CREATE_A_CONTRACT", "Tạo hợp đồng", requireActivity())
        // The safe call skips a layout without tvEmpty instead of failing, while the other three
        // views are assumed to exist.
        requireView().findViewById<TextView>(
                R.id.tvEmpty
        )?.text =
                getLanguageValue(
                        "ALERT_NO_DATA_AVAILABLE",
                        "Không có dữ liệu",
                        requireActivity()
                )
    }
}
