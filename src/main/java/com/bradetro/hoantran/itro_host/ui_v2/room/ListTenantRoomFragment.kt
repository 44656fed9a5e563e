/*
 * Shows the tenants of one room in a RecyclerView with pull-to-refresh and an empty-state view,
 * and opens a tenant's details on tap. The room id travels through the fragment arguments set by
 * newInstance. onActivityCreated reads it, starts the first load and wires the view model's
 * LiveData to the spinner, the progress dialog, the empty view and the adapter. Each reload,
 * whether from a refresh or from a detail screen reporting an update, calls getListRenter with the
 * same stored room id.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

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
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.tenant.DetailTenantFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

class ListTenantRoomFragment : BaseFragment2() {
    private lateinit var viewModel: ListTenantRoomViewModel

    /**
     * Stays 0 when no arguments are present, so refresh and update reloads then request room 0.
     */
    private var roomId = 0
    companion object {
        private const val ROOM_ID = "roomId"
        fun newInstance(roomId: Int): ListTenantRoomFragment {
            val fragment = ListTenantRoomFragment()
            val bundle = Bundle()
            bundle.putInt(ROOM_ID, roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_tenant_room,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before any observers are attached; requireView works here because the view was
        // created in onCreateView.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListTenantRoomViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            // Errors stop the refresh spinner so the user can pull again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it?.let { it1 -> resolveError(it1) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            viewModel.getListRenter(roomId)
        }

        // The adapter holds this same list, which the tenants observer clears and refills in place
        // before calling notifyDataSetChanged.
        val mTenants = ArrayList<Renter>()
        val adapter = TenantRoomAdapter(mTenants)
        adapter.onItemClickListener = object : TenantRoomAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
               // Tenant and room ids default to 0 when null. The detail screen replaces
               // android.R.id.content and calls onUpdate to reload this room's tenants.
               this@ListTenantRoomFragment.switchFragment(DetailTenantFragment.newInstance(mTenants[position].id ?: 0, mTenants[position].roomId ?: 0).apply {
                   onTenantUpdateListener = object: DetailTenantFragment.OnTenantUpdateListener{
                       override fun onUpdate() {
                          viewModel.getListRenter(roomId)
                       }
                   }
               }, android.R.id.content)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_tenant).adapter = adapter
        viewModel.tenants.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            // The empty view is shown only when the returned list is empty.
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            mTenants.clear()
            mTenants.addAll(it)
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListRenter(roomId)
        }
    }

    private fun getTextLanguage() {
        // Looks up the empty-state text by key, with the given string as fallback.
        requireView().findViewById<TextView>(R.id.tvEmpty)?.let { it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity()) }
     }
}
