/*
 * Shows the assets placed in one room, loaded from a ListRoomAssetViewModel by the roomId
 * argument. The list loads on start, on pull to refresh, after a delete and after an add. Every
 * load clears and refills one local list that the adapter and the row click handler share. Tapping
 * a row opens an AssetDetailFragment dialog, and its delete goes to the model. The model's
 * deleteSuccess then triggers a reload. Errors and the loading state go through the base
 * fragment's helpers.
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
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

/**
 * The room's assets tab: the assets placed in the room, adding one from a warehouse
 * (AddRoomAssetFragment), and an asset's detail, from which it goes back to its warehouse.
 */
class ListRoomAssetFragment : BaseFragment2() {
    private lateinit var viewModel: ListRoomAssetViewModel
    /**
     * Set from the arguments in onActivityCreated. It stays 0 when the fragment was built without
     * newInstance.
     */
    private var roomId = 0

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * Puts the room id in the arguments Bundle, which the platform keeps when the fragment is
         * recreated.
         */
        fun newInstance(roomId: Int) = ListRoomAssetFragment().apply {
            arguments = Bundle().apply { putInt(ROOM_ID, roomId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_room_asset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        view.findViewById<TextView>(R.id.tvEmpty).text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        view.findViewById<TextView>(R.id.btn_add).text = getLanguageValue("LBL_ADD_ASSET", "Thêm tài sản", requireActivity())
        // getInt gives 0 for a missing key, and the elvis gives 0 when there are no arguments at
        // all.
        roomId = arguments?.getInt(ROOM_ID) ?: 0

        viewModel = ViewModelProvider(this).get(ListRoomAssetViewModel::class.java)
        // An error also stops the pull-to-refresh spinner, because no asset list arrives to stop
        // it.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            it?.let { e -> resolveError(e) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

        // This same instance is handed to the adapter and read by the click handler, so an adapter
        // position always indexes the rows on screen.
        val assets = ArrayList<Asset>()
        val adapter = AssetRoomAdapter(assets)
        adapter.onItemClickListener = object : AssetRoomAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The asset is taken when the row is tapped, so the dialog's delete sends that
                // asset's id even if the list reloads meanwhile.
                val asset = assets[position]
                AssetDetailFragment.newInstance(asset).apply {
                    onActionListener = object : AssetDetailFragment.OnActionListener {
                        override fun onMove() {}

                        override fun onDelete() {
                            viewModel.deleteRoomAsset(asset.id)
                        }
                    }
                }.show(childFragmentManager, null)
            }
        }
        view.findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        // Each result replaces the rows in place and redraws them all. An empty result shows the
        // empty view and hides nothing else.
        viewModel.assets.observe(viewLifecycleOwner, Observer {
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            view.findViewById<LinearLayout>(R.id.view_empty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            assets.clear()
            assets.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // The posted value is ignored, so any post to deleteSuccess reloads the list from the
        // server.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer { viewModel.getRoomAsset(roomId) })
        viewModel.getRoomAsset(roomId)

        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { viewModel.getRoomAsset(roomId) }
        view.findViewById<View>(R.id.btn_add).setOnClickListener {
            val f = AddRoomAssetFragment.newInstance(roomId)
            // The add screen reports a saved asset through this listener, and the list behind it
            // is fetched again.
            f.onAddSuccessListener = object : AddRoomAssetFragment.OnAddSuccessListener {
                override fun onSuccess() {
                    viewModel.getRoomAsset(roomId)
                }
            }
            switchFragment(f, android.R.id.content)
        }
    }
}
