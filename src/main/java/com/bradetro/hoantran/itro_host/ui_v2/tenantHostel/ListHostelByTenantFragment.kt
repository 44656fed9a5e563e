/*
 * Shows the hostels returned by ListHostelByTenantViewModel in a RecyclerView and lets the user
 * refresh, go back, open a hostel or add one. onActivityCreated wires everything once the view
 * exists. It sets the labels, subscribes to the view model's error, loading and hostel LiveData,
 * builds the adapter over the fragment's own list, then starts the first load. The first load,
 * pull-to-refresh and a successful add all use the same getListHostel call, and each result or
 * error stops the refresh spinner.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelActivity
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelAdapter2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListHostelByTenantFragment : BaseFragmentRightTo() {

    private var adapter: HostelAdapter2? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private lateinit var viewModel: ListHostelByTenantViewModel
    /**
     * Backing list shared with the adapter; it is only refilled in place, so the adapter keeps
     * seeing the same instance.
     */
    private var hostels: ArrayList<Hostel> = ArrayList()

    companion object {
        fun newInstance(): ListHostelByTenantFragment {
            return ListHostelByTenantFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_hostel_by_tenant, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs first and relies on view being non-null, which holds because onCreateView has
        // already returned the inflated layout.
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListHostelByTenantViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                resolveError(it)
                // An error also ends a pull-to-refresh; otherwise the spinner would keep turning.
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Replaced before the adapter is created, so the adapter and the hostels observer below
        // hold the same list.
        hostels = ArrayList()
        adapter = HostelAdapter2(hostels)
        adapter!!.onItemClickListener = object : HostelAdapter2.OnItemClickListener {
            override fun onClick(position: Int) {

                // A hostel without an id opens HostelActivity with 0.
                startActivity(context?.let {
                    HostelActivity.getCallingIntent(
                        it, hostels[position].id
                            ?: 0
                    )
                })
            }
        }

        val layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(R.id.rcv_hostel).setLayoutManager(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.rcv_hostel).setAdapter(adapter)

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}
        }

        view!!.findViewById<RecyclerView>(R.id.rcv_hostel).addOnScrollListener(scrollListener!!)

        // Each emission stops the refresh spinner first, whether or not it carries data.
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            // A null or empty result leaves the previous rows on screen. Otherwise the list is
            // cleared and refilled: 5 old rows and 3 new ones give 3 rows, followed by one full
            // rebind.
            if (it != null && it.isNotEmpty()) {
                hostels.clear()
                hostels.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        })

        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh repeats the first load with the same arguments.
                    viewModel.getListHostel("",null)
                }
            })

        // First load; the result arrives through the hostels observer above.
        viewModel.getListHostel("",null)

        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })

        view!!.findViewById<ImageView>(R.id.btn_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                var fragment = AddHostelByTenantFragment.newInstance()
                // When the add screen reports success, the list is fetched again so the new hostel
                // shows up.
                fragment.onCreateSuccessListener = object : AddHostelByTenantFragment.OnCreateSuccessListener {
                    override fun onCreateSuccess() {
                        viewModel.getListHostel("", null)
                    }
                }
                // Targets android.R.id.content, the activity's root content view, rather than a
                // container in this layout.
                this@ListHostelByTenantFragment.switchFragment(
                    fragment, android.R.id.content
                )

            }
        })

    }

    /**
     * Fills the title and empty-state labels by passing getLanguageValue a key and a Vietnamese
     * default string for each.
     */
    private fun getTextLanguage() {
        view!!.findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_INN_DECLARED", "Nhà trọ đã khai báo", requireActivity())

        view!!.findViewById<TextView>(R.id.tvEmpty)?.text =  getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu",requireActivity())
    }
}
