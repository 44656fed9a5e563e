/*
 * Shows a paged list of sent notifications backed by ListNotificationSentViewModel. The first load
 * and each swipe-refresh request items from offset zero and replace the list. Scrolling near the
 * end requests the next page and appends it. The fragment owns one ArrayList that the adapter, the
 * click handler and both observers share, so each update changes that list in place and then
 * notifies the adapter. A CreateNotificationEvent on the event bus triggers a fresh reload, and
 * the floating button opens the creation screen over the whole content area.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.CreateNotificationEvent
import com.bradetro.hoantran.itro_host.model.NotificationSent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_list_notification_sent.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListNotificationSentFragment : BaseFragment2() {
    /**
     * Assigned in onActivityCreated, which runs after onAttach registers on the bus, so onEvent
     * must check isInitialized before using it.
     */
    private lateinit var viewModel: ListNotificationSentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_notification_sent, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Empty-state text comes from getLanguageValue, which falls back to the given default
        // string when no localized value is found.
        tvEmpty?.text=getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu",requireActivity())
        viewModel = ViewModelProvider(this).get(ListNotificationSentViewModel::class.java)
        // Any error stops the refresh spinner, and a non-null error is passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            it?.let { it1 -> resolveError(it1) }
        })

        // The adapter keeps this same list, so the observers below change it in place rather than
        // replacing it; notifyDataSetChanged then redraws the rows.
        val notifications = ArrayList<NotificationSent>()
        val adapter = NotificationSentAdapter(notifications)
        adapter.onItemClickListener = object : NotificationSentAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The position indexes this list directly, so it must stay in step with what the
                // adapter shows.
                NotificationDetailFragment.newInstance(notifications[position]).show(childFragmentManager, null)
            }
        }
        val layoutManager = LinearLayoutManager(context)
        rcv.layoutManager = layoutManager
        rcv.adapter = adapter
        val loadMoreScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // The page and totalItemsCount arguments go unused because the view model keeps its
            // own offset.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getListNotification(false)
            }
        }
        rcv.addOnScrollListener(loadMoreScrollListener)
        refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets the listener's page tracking together with the view model's offset reset,
                // so load-more can fire again after the list shrinks.
                loadMoreScrollListener.resetState()
                viewModel.getListNotification(true)
            }
        })
        // The spinner is turned on by hand because a programmatic load does not call onRefresh.
        refresh_layout.isRefreshing = true
        viewModel.getListNotification(true)

        // Follow-on pages are appended; an empty page adds nothing but still stops the spinner,
        // and the empty view is not touched here.
        viewModel.notifications.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            notifications.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // Refresh results replace the whole list, and the empty view is shown exactly when the
        // result has no items.
        viewModel.notificationsRefresh.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            if (it.isNotEmpty()){
                view_empty.visibility=View.GONE
            }else{
                view_empty.visibility=View.VISIBLE
            }
            notifications.clear()
            notifications.addAll(it)
            adapter.notifyDataSetChanged()
        })

        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = CreateNotificationFragment.newInstance()
                // Replaces the activity's root content area with the creation screen.
                this@ListNotificationSentFragment.switchFragment(fragment, android.R.id.content)
            }
        })
    }

    companion object {
        fun newInstance(): ListNotificationSentFragment {
            return ListNotificationSentFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with unregistering in onDetach, so events arrive only while
        // the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A sticky event is delivered as soon as onAttach registers, before viewModel exists, so the
     * isInitialized check skips that case; the context check skips it when detached.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: CreateNotificationEvent) {
        if (::viewModel.isInitialized) context?.let { viewModel.getListNotification(true) }
    }
}
