/*
 * Shows the hostels from SelectHostelViewModel in a swipe-to-refresh list with an empty-state
 * label. Every reload goes through getListHostel: the first load in onActivityCreated, a pull to
 * refresh, a successful create reported by CreateHostelFragment's listener, and an EventHostel
 * delivered by EventBus. The fragment stays registered with EventBus from onAttach to onDetach,
 * which is longer than its view exists.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.content.Context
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
import com.bradetro.hoantran.itro_host.eventbus.EventHostel
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The landlord's hostels; a tap opens HostelFragment, the add button CreateHostelFragment. The list
 * reloads after a create and on EventHostel, which the detail screens post after an update or a
 * delete.
 */
class ListHostelFragment : BaseFragmentRightTo() {

    companion object {
        fun newInstance() = ListHostelFragment()
    }

    private lateinit var viewModel: SelectHostelViewModel
    /**
     * Backs the adapter directly; each load replaces the contents in place, so the adapter keeps
     * the same list.
     */
    private val hostels = arrayListOf<Hostel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_hostel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_HOSTEL_LIST", "Danh sách nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty).text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        viewModel = ViewModelProvider(this).get(SelectHostelViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
        // Loading drives the swipe spinner rather than a dialog, so a pull to refresh and every
        // other reload show the same indicator.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = it
        })

        val adapter = HostelAdapter2(hostels)
        adapter.onItemClickListener = object : HostelAdapter2.OnItemClickListener {
            override fun onClick(position: Int) {
                // The position indexes hostels directly; a missing id opens the detail with 0.
                switchFragment(HostelFragment.newInstance(hostels[position].id ?: 0), android.R.id.content)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            hostels.clear()
            // A null result counts as an empty list, which shows the empty label.
            hostels.addAll(it ?: listOf())
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = if (hostels.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.getListHostel()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { viewModel.getListHostel() }
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            // The listener is set on the new instance before the switch. It is held only in that
            // field, not in arguments.
            val fragment = CreateHostelFragment.newInstance()
            fragment.onCreateSuccessListener = object : CreateHostelFragment.OnCreateSuccessListener {
                override fun onCreateSuccess() {
                    viewModel.getListHostel()
                }
            }
            switchFragment(fragment, android.R.id.content)
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach means a sticky EventHostel posted while this fragment was away
        // is delivered during register().
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventHostel) {
        // The sticky event is removed first so it does not trigger another reload on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
        // Sticky events can arrive during register() in onAttach, before the view model exists.
        if (::viewModel.isInitialized) viewModel.getListHostel()
    }
}
