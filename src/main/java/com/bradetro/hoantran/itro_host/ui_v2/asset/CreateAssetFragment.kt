/*
 * Sets up the asset form once the activity exists: the labels, and a CreateAssetViewModel whose
 * warehouse and asset-type lists become picker entries. Two picker rows store the chosen ids, and
 * the save button sends the form to the view model. Both lists are requested at start, and a
 * picker shows whatever has arrived by the time it is tapped. A successful create shows a success
 * dialog whose button goes back, and also notifies onCreateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.DepositType
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import com.bradetro.hoantran.itro_host.widget.SelectFragment

/**
 * Adds an asset to a warehouse: its type, code, price and condition. Warehouse and type are picked
 * from the lists CreateAssetViewModel loads.
 */
class CreateAssetFragment : BaseFragmentBottomUp() {

    companion object {
        fun newInstance() = CreateAssetFragment()
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    /**
     * Set by whoever opens the form; called on every successful create.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    private lateinit var viewModel: CreateAssetViewModel
    /**
     * Rebuilt on each list emission; a tap before a list arrives opens an empty picker.
     */
    private val wareHouses = ArrayList<ISelectModel>()
    private val assetTypes = ArrayList<ISelectModel>()
    /**
     * These ids stay null until a pick, and save refuses while either one is null.
     */
    private var wareHouseId: Int? = null
    private var assetTypeId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_asset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_CREATE_ASSET", "Thêm tài sản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvWarehouse).text = getLanguageValue("LBL_WAREHOUSE", "Kho", requireActivity())
        requireView().findViewById<TextView>(R.id.tvAssetType).text = getLanguageValue("LBL_ASSET_TYPE", "Loại tài sản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCode).text = getLanguageValue("LBL_ASSET_CODE", "Mã tài sản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPrice).text = getLanguageValue("LBL_PRICE", "Giá", requireActivity())
        requireView().findViewById<TextView>(R.id.tvStatus).text = getLanguageValue("LBL_STATUS", "Tình trạng", requireActivity())
        // Scoped to this fragment, so the view model and its lists last as long as the fragment
        // does.
        viewModel = ViewModelProvider(this).get(CreateAssetViewModel::class.java)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { resolveError(it) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // The pickers show id and name only, so both lists are kept as select entries.
        viewModel.wareHouses.observe(viewLifecycleOwner, Observer {
            wareHouses.clear()
            // A missing id becomes 0 and a missing name becomes empty; for example, a warehouse
            // with id 5 and a null name becomes the entry (5, "").
            it.forEach { w -> wareHouses.add(DepositType(w.id ?: 0, w.name ?: "")) }
        })
        viewModel.assetTypes.observe(viewLifecycleOwner, Observer {
            assetTypes.clear()
            it.forEach { t -> assetTypes.add(DepositType(t.id ?: 0, t.name ?: "")) }
        })
        viewModel.getListWareHouse()
        viewModel.getListAssetType()

        requireView().findViewById<TextView>(R.id.txt_warehouse).setOnClickListener {
            select(wareHouses, getLanguageValue("LBL_WAREHOUSE", "Kho", requireActivity())) { id, name ->
                wareHouseId = id
                requireView().findViewById<TextView>(R.id.txt_warehouse).text = name
            }
        }
        requireView().findViewById<TextView>(R.id.txt_asset_type).setOnClickListener {
            select(assetTypes, getLanguageValue("LBL_ASSET_TYPE", "Loại tài sản", requireActivity())) { id, name ->
                assetTypeId = id
                requireView().findViewById<TextView>(R.id.txt_asset_type).text = name
            }
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Only warehouse and type are required; code, price and condition are sent as typed,
            // even when empty.
            if (wareHouseId == null || assetTypeId == null) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                return@setOnClickListener
            }
            // The price is the parsed money value of the input, not its text.
            viewModel.createAsset(wareHouseId, assetTypeId,
                requireView().findViewById<EditText>(R.id.edt_code).text.toString(),
                requireView().findViewById<MoneyInputEditText>(R.id.edt_price).money,
                requireView().findViewById<EditText>(R.id.edt_status).text.toString())
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    activity?.onBackPressed()
                }
            })
            // The listener runs right after the dialog is shown, not when its button is pressed.
            onCreateSuccessListener?.onSuccess()
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
    }

    /**
     * Opens a SelectFragment over list, turns the picked position into that entry's id, and passes
     * the id with the shown name to pick.
     */
    private fun select(list: ArrayList<ISelectModel>, title: String, pick: (Int, String?) -> Unit) {
        SelectFragment.newInstance(list, title).apply {
            onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // The position indexes the same list the dialog was given.
                    pick(list[position].getIdSelect(), name)
                }
            }
        }.show(childFragmentManager, null)
    }
}
