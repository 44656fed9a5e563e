/*
 * Shows a scrollable, pull-to-refresh list of assets, scoped to one warehouse when an id is passed
 * in the arguments. onActivityCreated wires the view model's LiveData to one shared ArrayList
 * behind the adapter: assetsRefresh replaces its contents and toggles the empty view, and assets
 * appends each page loaded while scrolling. Each reload (refresh, filter, successful creation)
 * calls getListAsset with true and the current warehouseId and assetTypeId. Scroll paging calls it
 * with false, so the filters held in these fields carry across every request.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener

class ListAssetFragment : BaseFragmentRightTo(),
    AssetFilterFragment.OnItemClickListener {
    private lateinit var viewModel: ListAssetViewModel
    /**
     * Kotlin code uses this as id_2, while Java sees its setter as setId. It stays null when the
     * fragment is built without arguments; otherwise it holds the same value as warehouseId.
     */
    var id_2: Int? = null
        get() = field
        @JvmName("setId") set
    private var assetTypeId: Int? = null
    private var warehouseId: Int? = null

    companion object {
        /**
         * Bundle key shared by newInstance(id) and the argument read in onActivityCreated.
         */
        private var ID = "id"

        fun newInstance(): ListAssetFragment {
            return ListAssetFragment()
        }

        /**
         * Only this factory sets arguments, and non-null arguments switch onActivityCreated into
         * warehouse mode.
         */
        fun newInstance(id: Int): ListAssetFragment {
            val fragment = ListAssetFragment()
            val bundle = Bundle()
            bundle.putInt(ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_asset, container, false)
    }

    /**
     * Everything here goes through requireView(), so it relies on the view already being created
     * by onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListAssetViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<BaseErrorSignal?> { baseErrorSignal: BaseErrorSignal? ->
                val refresh_layout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                // The spinner is stopped on every emission, null included, and only a non-null
                // signal is passed to resolveError.
                refresh_layout.isRefreshing = false
                if (baseErrorSignal != null) {
                    resolveError(baseErrorSignal)
                }
            }
        )

        viewModel.loadingStatus.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<Boolean> { aBoolean ->
                showOrHideProgressDialog(aBoolean)
            })
        val data = PrefUtil.getDataUser(App.applicationContext())
        val type = data?.user?.type
        // For users of type 6 without the "add-item" permission, the add button is hidden but
        // keeps its layout space.
        if (type == 6) {
            val hasAccrual = PrefUtil.getListPermissionName(App.applicationContext())
                .contains("add-item")
            if (!hasAccrual) {
                val btn_add = requireView().findViewById<TextView>(R.id.btn_add)
                btn_add.visibility = View.INVISIBLE
            }
        }
        // The adapter holds this same list instance, and the observers mutate it in place so
        // notifyDataSetChanged shows the new rows.
        val assets = ArrayList<Asset>()
        val adapter = AssetAdapter(assets)
        adapter.onItemClickListener = object :
            AssetAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
            }
        }
        val rcv_asset = requireView().findViewById<RecyclerView>(R.id.rcv_asset)
        rcv_asset.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(context)
        val rcv_asset_list = requireView().findViewById<RecyclerView>(R.id.rcv_asset)
        rcv_asset_list.layoutManager = linearLayoutManager

        val scrollListener: EndlessRecyclerViewScrollListener =
            object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // page and totalItemsCount are ignored, and false is passed for these calls;
                    // their results arrive through the assets observer below, which appends them.
                    viewModel.getListAsset(false, warehouseId, assetTypeId, null)
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rcv_asset)
            .addOnScrollListener(scrollListener)

        if (arguments != null) {
            // Bundle.getInt returns 0 if the key is absent, so arguments without ID give warehouse
            // 0.
            id_2 = arguments!!.getInt(ID)
            warehouseId = id_2

            // Beside this load, the unconditional load below also runs, with the same warehouse,
            // so both requests are issued in this mode.
            viewModel.getListAsset(true, id_2, assetTypeId, null)
            val txt_title = requireView().findViewById<TextView>(R.id.txt_title)
            txt_title.text = getLanguageValue(
                "LBL_REMAINING_ASSET_IN_WAREHOUSE",
                "tài sản trong kho",
                requireActivity()
            )
            val tvFilter = requireView().findViewById<TextView>(R.id.tvFilter)
            tvFilter.visibility = View.VISIBLE
            val btn_add = requireView().findViewById<TextView>(R.id.btn_add)
            // GONE here overrides the INVISIBLE set by the permission check, so warehouse mode
            // never offers adding.
            btn_add.visibility = View.GONE
        }
        // Runs in both modes; without arguments warehouseId is still null here.
        viewModel.getListAsset(true, warehouseId, assetTypeId, null)

        viewModel.assets.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<List<Asset>?> { assetList: List<Asset>? ->
                assets.addAll(assetList!!)
                adapter.notifyDataSetChanged()
            })
        viewModel.assetsRefresh.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<List<Asset>?> { assetList: List<Asset>? ->

                val refresh_layout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refresh_layout.isRefreshing = false

                // The empty view is updated only on refresh results, so appended pages never
                // change its state.
                if (!assetList!!.isEmpty()) {
                    val view_empty = requireView().findViewById<LinearLayout>(R.id.view_empty)
                    view_empty.visibility = View.GONE
                } else {
                    val view_empty = requireView().findViewById<LinearLayout>(R.id.view_empty)
                    view_empty.visibility = View.VISIBLE
                }
                // Clearing first makes a refresh replace the list rather than add to it.
                assets.clear()
                assets.addAll(assetList)
                adapter.notifyDataSetChanged()
            })

        // Pull-to-refresh reloads with the current warehouse and type filters; the spinner is
        // stopped by the assetsRefresh or errorSignal observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListAsset(
                true, warehouseId,
                assetTypeId, null
            )
        }

        requireView().findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            val bottomSheet = AssetFilterFragment()
            // The listener is attached after show(); the chosen type comes back through onClick
            // below.
            bottomSheet.show(childFragmentManager, "")
            bottomSheet.setListener(this@ListAssetFragment)
        }
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener { view: View? ->
            val addAssetFragment = CreateAssetFragment.newInstance()

            // After a successful create, the list reloads with the current filters so the new
            // asset can appear.
            addAssetFragment.onCreateSuccessListener = (object :
                CreateAssetFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.getListAsset(true, warehouseId, assetTypeId, null)
                }
            })

            // The form is added over android.R.id.content and put on the back stack, so it stays
            // on top of this fragment until popped.
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(android.R.id.content, addAssetFragment)?.addToBackStack(null)?.commit()
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { view: View? ->
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Sets the default title and empty-state text; in warehouse mode onActivityCreated later
     * overwrites the title. The ?.apply skips tvEmpty if the lookup returns null.
     */
    private fun getTextLanguage() {
        val txt_title = requireView().findViewById<TextView>(R.id.txt_title)
        txt_title.text = getLanguageValue(
            "LBL_ASSET",
            "Tài sản",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.tvEmpty)?.apply {
            text = getLanguageValue(
                "ALERT_NO_DATA_AVAILABLE",
                "Không có dữ liệu",
                requireActivity()
            )
        }


    }

    /**
     * Filtering reloads from the first page by id_2 and the chosen type, storing it in
     * assetTypeId. Later refreshes and pages therefore keep the type filter.
     */
    override fun onClick(assetType: AssetType) {
        assetTypeId = assetType.id
        // id_2 is passed instead of warehouseId; the two hold the same value because both are set
        // together from the arguments.
        viewModel.getListAsset(true, id_2, assetTypeId, null)
    }
}
