/*
 * Collects a warehouse, an asset type and one asset from three pickers, plus the names of the
 * mover and the receiver. It then asks AddRoomAssetViewModel to add that asset to the room passed
 * in the arguments. Warehouses and types load at start; the asset list loads only after both are
 * picked and is cleared whenever either changes. Every picker is a SelectFragment over
 * ISelectModel items, and the chosen position is mapped back to an id through the same list. On
 * success a dialog leads to onAddSuccessListener and then back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

/**
 * Moves an asset from a warehouse into a room: pick the warehouse and the asset type, then one of
 * the matching assets, and name who hands it over and who receives it.
 */
class AddRoomAssetFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: AddRoomAssetViewModel
    /**
     * Read from the ROOM_ID argument; 0 when the fragment was made without arguments.
     */
    private var roomId = 0
    /**
     * The warehouse and type ids stay null until picked, and reloadAssets and save test for that.
     */
    private var warehouseId: Int? = null
    private var assetTypeId: Int? = null
    /**
     * Public so that AddRoomAssetSelectListener can set it when an asset is picked.
     */
    var assetId: Int? = null
    var onAddSuccessListener: OnAddSuccessListener? = null

    /** The assets of the chosen warehouse and type, as the asset picker lists them. */
    var assets: ArrayList<ISelectModel> = arrayListOf()
    private var warehouses: ArrayList<ISelectModel> = arrayListOf()
    private var assetTypes: ArrayList<ISelectModel> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_room_asset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        roomId = arguments?.getInt(ROOM_ID) ?: 0
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_ADD_ASSET", "Thêm tài sản", act)
        view.findViewById<TextView>(R.id.txt_warehouse).hint = getLanguageValue("LBL_SELECT_WAREHOUSE", "Chọn kho", act)
        view.findViewById<TextView>(R.id.txt_type).hint = getLanguageValue("LBL_SELECT_ASSET_TYPE", "Chọn loại tài sản", act)
        view.findViewById<TextView>(R.id.txt_asset).hint = getLanguageValue("LBL_SELECT_ASSET", "Chọn tài sản", act)
        view.findViewById<EditText>(R.id.edt_mover).hint = getLanguageValue("LBL_MOVER", "Người chuyển", act)
        view.findViewById<EditText>(R.id.edt_receiver).hint = getLanguageValue("LBL_RECEIVER", "Người nhận", act)

        viewModel = ViewModelProvider(this).get(AddRoomAssetViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // Server items become SelectItem pairs: a missing id turns into 0 and a missing name into
        // empty text.
        viewModel.wareHouses.observe(viewLifecycleOwner, Observer { list ->
            warehouses = ArrayList(list.map { SelectItem(it.id ?: 0, it.name ?: "") })
        })
        viewModel.assetTypes.observe(viewLifecycleOwner, Observer { list ->
            assetTypes = ArrayList(list.map { SelectItem(it.id ?: 0, it.name ?: "") })
        })
        viewModel.assets.observe(viewLifecycleOwner, Observer { list ->
            assets.clear()
            assets.addAll(list.map { SelectItem(it.id ?: 0, it.name ?: "") })
        })
        viewModel.addSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    // The listener runs before the fragment closes.
                    onAddSuccessListener?.onSuccess()
                    activity?.onBackPressed()
                }
            })
        })
        // Both lists load at start; the assets wait for reloadAssets.
        viewModel.getListWareHouse()
        viewModel.getListAssetType()

        view.findViewById<TextView>(R.id.txt_warehouse).setOnClickListener {
            pick(warehouses, getLanguageValue("LBL_SELECT_WAREHOUSE", "Chọn kho", act)) { position, name ->
                warehouseId = warehouses[position].getIdSelect()
                view.findViewById<TextView>(R.id.txt_warehouse).text = name
                reloadAssets()
            }
        }
        view.findViewById<TextView>(R.id.txt_type).setOnClickListener {
            pick(assetTypes, getLanguageValue("LBL_SELECT_ASSET_TYPE", "Chọn loại tài sản", act)) { position, name ->
                assetTypeId = assetTypes[position].getIdSelect()
                view.findViewById<TextView>(R.id.txt_type).text = name
                reloadAssets()
            }
        }
        // The asset picker is opened by AssetClickListener, which receives this fragment.
        view.findViewById<TextView>(R.id.txt_asset).setOnClickListener(AssetClickListener(this))
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            val warehouse = warehouseId
            val asset = assetId
            // The asset type is not tested here; reloadAssets clears assetId whenever the
            // warehouse or type changes.
            if (warehouse == null || asset == null) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", act))
                return@setOnClickListener
            }
            // The argument order is room, warehouse, asset, then the receiver's text before the
            // mover's.
            viewModel.addRoomAsset(
                roomId, warehouse, asset,
                view.findViewById<EditText>(R.id.edt_receiver).text.toString(),
                view.findViewById<EditText>(R.id.edt_mover).text.toString()
            )
        }
    }

    /**
     * A new warehouse or type empties the asset choice; the assets are fetched once both are set.
     */
    private fun reloadAssets() {
        // Example: with a warehouse picked and no type yet, the asset field is emptied and no
        // request is made. Picking a type then calls getListAsset with the type id first and the
        // warehouse id second.
        assetId = null
        assets.clear()
        requireView().findViewById<TextView>(R.id.txt_asset).text = ""
        val warehouse = warehouseId ?: return
        val type = assetTypeId ?: return
        viewModel.getListAsset(type, warehouse)
    }

    /**
     * Opens a SelectFragment over list with the given title and passes the picked position and
     * name to onPicked.
     */
    private fun pick(list: ArrayList<ISelectModel>, title: String, onPicked: (Int, String?) -> Unit) {
        val dialog = SelectFragment.newInstance(list, title)
        dialog.onSelectListener = object : SelectFragment.OnSelectListener {
            override fun onSelected(position: Int, name: String?) {
                onPicked(position, name)
            }
        }
        dialog.show(childFragmentManager, null)
    }

    /**
     * Adapts an id and name pair to ISelectModel for the pickers.
     */
    private class SelectItem(private val id: Int, private val name: String) : ISelectModel {
        override fun getIdSelect(): Int = id
        override fun getNameSelect(): String = name
    }

    interface OnAddSuccessListener {
        fun onSuccess()
    }

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * The room id travels in the arguments bundle so that onActivityCreated can read it back.
         */
        fun newInstance(roomId: Int) = AddRoomAssetFragment().apply {
            arguments = Bundle().apply { putInt(ROOM_ID, roomId) }
        }
    }
}
