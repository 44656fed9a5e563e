/*
 * Shows a business statistics screen: income, spending and profit totals for one month plus a list
 * of business items, filtered by hostel, room and collect/spend type ids kept in this fragment.
 * All setup happens in onActivityCreated, which fills a strip of 100 month tabs, wires observers
 * to BusinessStatisticViewModel and routes every reload through viewModel.getBusinessStatistic
 * with the current hostelId, roomId, month, collectType and spendsType. Tab changes,
 * swipe-to-refresh, the filter dialog and sticky ActionEvent posts all request a reload with true
 * as the first argument. Only the scroll handlers pass false. Results arrive on LiveData:
 * itemsSortRefresh replaces the shared list, itemsSort appends to it, and businessStatistic fills
 * the totals.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.model.Business
import com.bradetro.hoantran.itro_host.model.BusinessStatistic
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.addFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.google.android.material.tabs.TabLayout

import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessStatisticFragment : BaseFragmentRightTo() {

    lateinit var viewModel: BusinessStatisticViewModel
    var hostelId: Int? = null
    var roomId: Int? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Holds exactly 100 "MM/yyyy" labels, filled in onActivityCreated from oldest at index 0 to
     * newest at index 99. A tab's position is used directly as an index here.
     */
    private var tabTitles: Array<String?> = arrayOfNulls(100)


    /**
     * The month label sent with every request. It starts as the current month and is overwritten
     * by each tab selection. It stays empty only if the selected slot is null.
     */
    var month = ""
    var hostelName = ""
    var roomName = ""

    /**
     * Type id lists passed to each request. The filter callback replaces them with the lists it
     * receives rather than copying into these.
     */
    var collectType = arrayListOf<Int>()
    var spendsType = arrayListOf<Int>()

    companion object {
        fun newInstance() =
            BusinessStatisticFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_business_statistic, container, false)
    }

    /**
     * Every requireView lookup here relies on onCreateView having returned the inflated layout.
     * The view model must be assigned before any observer, listener or tab selection can call it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()

        // The default hostel label is the localized "all" text. It is handed to the filter dialog
        // until a filter callback replaces it.
        hostelName = "LBL_ALL".getLanguageValue("Tất cả", requireActivity())

        viewModel = ViewModelProvider(this).get(BusinessStatisticViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, object : Observer<BaseErrorSignal> {
            override fun onChanged(error: BaseErrorSignal?) {
                // Stops the refresh spinner on any error signal, including a null one, so a failed
                // pull-to-refresh does not keep spinning.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false
                if (error != null) {
                    resolveError(error)
                }
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isShow: Boolean) {
                showOrHideProgressDialog(isShow)
            }
        })


        // Builds the labels backwards from two months ahead. If the current month is 05/2024,
        // index 99 is 07/2024, index 98 is 06/2024, index 97 is 05/2024 and index 0 is 10/2016.
        // The day is set to 1 first so that stepping by months never rolls over from a day like
        // the 31st.
        val df = SimpleDateFormat("MM/yyyy")
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        month = df.format(calendar.time)
        calendar.add(Calendar.MONTH, 2)
        for (i in 99 downTo 0) {
            tabTitles[i] = df.format(calendar.time)
            calendar.add(Calendar.MONTH, -1)
        }

        for (text in tabTitles) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(
                requireView().findViewById<TabLayout>(
                    R.id.tab_layout
                ).newTab().setText(text)
            )
        }

        // The listener is attached only after every tab exists, so building the strip sends no
        // requests. Afterwards, each selection maps the selected position back into tabTitles and
        // reloads that month from the start.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    month = tabTitles[requireView().findViewById<TabLayout>(
                        R.id.tab_layout
                    ).selectedTabPosition] ?: ""
                    viewModel.getBusinessStatistic(
                        true,
                        hostelId,
                        roomId,
                        month,
                        collectType,
                        spendsType
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

        // Posted so that it runs after the TabLayout has been laid out. Selecting index 97, the
        // current month, fires onTabSelected and loads that month. Any exception is printed and
        // ignored.
        requireView().findViewById<TabLayout>(R.id.tab_layout).post {
            try {
                requireView().findViewById<TabLayout>(
                    R.id.tab_layout
                ).getTabAt(97)?.select()
            } catch (e: Exception) {
                print(e)
            }
        }

        // The adapter holds this same list instance. The two item observers mutate it in place and
        // then notify the adapter, so it must never be reassigned.
        val itemSort = arrayListOf<Business>()
        val adapterBusiness = BusinessApdapter(itemSort)
        // A tapped item opens its detail screen over android.R.id.content.
        adapterBusiness.onItemClickListener = object : BusinessApdapter.OnItemClickListener {
            override fun onClick(item: Business) {
                this@BusinessStatisticFragment.addFragment(
                    BusinessDetailFragment.newInstance(item),
                    android.R.id.content
                )
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapterBusiness
        // Initial load for the current month with the default null hostel and room and empty type
        // lists.
        viewModel.getBusinessStatistic(true, hostelId, roomId, month, collectType, spendsType)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.getBusinessStatistic(
                        true,
                        hostelId,
                        roomId,
                        month,
                        collectType,
                        spendsType
                    )
                }
            })

        // From API 23 (M), paging is driven by the outer NestedScrollView. On older versions an
        // EndlessRecyclerViewScrollListener is attached to the list instead. Both branches request
        // with false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                    override fun onScrollChange(
                        v: NestedScrollView,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {

                        // on scroll change we are checking when users scroll as bottom.
                        val lastChild: View? = v.getChildAt(v.childCount - 1)
                        // The bottom is reached when scrollY covers the last child's height minus
                        // the viewport height. For example, content 3000 px tall in a 1200 px
                        // viewport reaches it at scrollY 1800. The scrollY > oldScrollY check
                        // limits this to downward scrolls.
                        if (lastChild != null &&
                            scrollY >= lastChild.measuredHeight - v.measuredHeight &&
                            scrollY > oldScrollY
                        ) {
                            if (linearLayoutManager.childCount + linearLayoutManager.findFirstVisibleItemPosition() >= 10000) {
                                viewModel.getBusinessStatistic(
                                    false,
                                    hostelId,
                                    roomId,
                                    month,
                                    collectType,
                                    spendsType
                                )
                            }

                        }
                    }
                })
        } else {
            scrollListener = object :
                EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                    // Same threshold as the API 23+ branch. Here it is checked against the
                    // listener's total item count rather than visible positions.
                    if (totalItemsCount >= 10000) {
                        viewModel.getBusinessStatistic(
                            false,
                            hostelId,
                            roomId,
                            month,
                            collectType,
                            spendsType
                        )
                    }
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rcv)
                .addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        }


        viewModel.itemsSortRefresh.observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<Business>> {
                override fun onChanged(t: ArrayList<Business>?) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                        .isRefreshing = false
                    // A refresh result clears the list before adding. A null value leaves the list
                    // untouched but still stops the spinner.
                    t?.let {
                        itemSort.clear()
                        itemSort.addAll(it)
                        adapterBusiness.notifyDataSetChanged()
                    }
                }
            })

        viewModel.itemsSort.observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<Business>> {
                override fun onChanged(t: ArrayList<Business>?) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                        .isRefreshing = false
                    // A page result is appended after the existing items without clearing.
                    t?.let {
                        itemSort.addAll(it)
                        adapterBusiness.notifyDataSetChanged()
                    }
                }
            })

        viewModel.businessStatistic.observe(viewLifecycleOwner, object : Observer<BusinessStatistic> {
            override fun onChanged(t: BusinessStatistic) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false

                // Missing stat, collect or spend values count as 0. Profit is income minus spend,
                // so collect 5,000,000 and spend 1,200,000 show 3,800,000. With only spend 200,000
                // present, profit shows -200,000.
                val income = t.stat?.collect?.toLong() ?: 0L
                val spend = t.stat?.spend?.toLong() ?: 0L
                val profit = income - spend

                requireView().findViewById<TextView>(R.id.txt_collect).text =
                    Toolbox.formatNumber(income)
                requireView().findViewById<TextView>(R.id.txt_spend).text =
                    Toolbox.formatNumber(spend)
                requireView().findViewById<TextView>(R.id.txt_profit).text =
                    Toolbox.formatNumber(profit)


            }
        })


        requireView().findViewById<ImageView>(R.id.btn_filter).setOnClickListener {
            val fragment = FilterBSFragment.newInstance(
                hostelId,
                hostelName,
                roomId,
                roomName,
                collectType,
                spendsType
            )
            // The filter callback stores the chosen hostel, room and type lists in the fields. It
            // then reloads, keeping the currently selected month. The stored names are passed back
            // into the dialog the next time it opens.
            fragment.onFilterClickListener = object : FilterBSFragment.OnFilterClickListener {
                override fun onFilter(
                    hId: Int?,
                    hName: String,
                    rId: Int?,
                    rName: String,
                    collectType: ArrayList<Int>,
                    spendsType: ArrayList<Int>
                ) {
                    hostelId = hId
                    hostelName = hName
                    roomId = rId
                    roomName = rName
                    this@BusinessStatisticFragment.collectType = collectType
                    this@BusinessStatisticFragment.spendsType = spendsType
                    viewModel.getBusinessStatistic(
                        true,
                        hostelId,
                        roomId,
                        month,
                        this@BusinessStatisticFragment.collectType,
                        this@BusinessStatisticFragment.spendsType
                    )
                }

            }
            // The filter screen is added over the whole content area and pushed on the back stack,
            // so the back action removes it and returns here.
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(android.R.id.content, fragment)?.addToBackStack(null)
                ?.commit()
        }

        // Pops the top back-stack entry of the activity's fragment manager.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Each label is resolved through getLanguageValue, with the Vietnamese text as the fallback
     * passed in. It is called first in onActivityCreated, before any data arrives.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = "LBL_BUSSINESS_ANALYTIC".getLanguageValue("Thống kê kinh doanh", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRevenue).text = "LBL_INCOME".getLanguageValue("Doanh thu", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCost).text = "LBL_EXPENSE".getLanguageValue("Chi phí", requireActivity())
        requireView().findViewById<TextView>(R.id.tvProfit).text = "LBL_REVENUE".getLanguageValue("Lợi nhuận", requireActivity())
    }
    /**
     * Registration is paired with unregistration in onDetach, so events are received for as long
     * as the fragment is attached to an activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event is sticky, so an event posted before registration is delivered right away. The
     * view model is only assigned in onActivityCreated, so delivery before that point is skipped
     * and the initial load there covers it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        if (!::viewModel.isInitialized) return
        // Reloads from the start with whatever filters and month are current. A posted ActionEvent
        // therefore refreshes both the totals and the list.
        viewModel.getBusinessStatistic(true, hostelId, roomId, month, collectType, spendsType)
    }
}
