/*
 * A bottom sheet that lets the user pick an asset type as a filter. It fetches types through
 * ListAssetTypeViewModel and shows them with FilterAssetAdapter. When a type is tapped, it is
 * passed to the listener given to setListener and the sheet closes. Every observer is bound to
 * viewLifecycleOwner, so updates stop once the sheet's view is destroyed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment

class AssetFilterFragment : BaseBottomSheetFragment(), FilterAssetAdapter.OnItemClickListener {
    var onItemClickListener: OnItemClickListener? = null
    /**
     * This should be called before the user picks a type. With no listener, a pick only dismisses
     * the sheet.
     */
    fun setListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    private lateinit var viewModel: ListAssetTypeViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_asset_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to this fragment, so the view model lasts as long as the fragment
        // does.
        viewModel = ViewModelProvider(this).get(ListAssetTypeViewModel::class.java)
        // Only a non-null error is handed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.run { resolveError(this) } })
        // The fetch starts before assetTypes is observed. LiveData delivers its latest value to a
        // new observer, so an early result still reaches the list.
        viewModel.getListAssetType()
        // Each emission builds a new adapter and replaces the whole list.
        viewModel.assetTypes.observe(viewLifecycleOwner, Observer {
            val adapter = FilterAssetAdapter(it)
            adapter.onItemClickListener = this
            requireView().findViewById<RecyclerView>(R.id.rcv_hostel).adapter = adapter
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        requireView().findViewById<ImageView>(R.id.btn_close)
            .setOnClickListener { dismiss() }
    }

    /**
     * The listener is told first and then the sheet is dismissed. The order matters because the
     * callback runs while the fragment is still attached.
     */
    override fun onClick(assetType: AssetType) {
        onItemClickListener?.onClick(assetType)
        dismiss()
    }

    interface OnItemClickListener {
        fun onClick(assetType: AssetType)
    }
}
