/*
 * A bottom sheet built from a serialized ContractDetail argument. The contract's fee items fill
 * ContractService2Adapter, whose check and text callbacks keep map in step. Save posts map, the
 * note, and the contract's deposit, room, bed and hostel through UpdateContractServiceViewModel.
 * On success a dialog shows and the owner is told at once through OnUpdateSuccessListener;
 * acknowledging the dialog goes back. The fragment must be created through newInstance so the
 * contract argument exists, since without it save does nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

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
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.FeeItem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Edits which of the hostel's services a contract uses, with their quantities, and the contract
 * note; price, dates and cycle stay as they are (see UpdateContractInfoFragment for those).
 */
class UpdateContractServiceFragment : BaseFragmentBottomUp(), ContractService2Adapter.OnItemClickListener {

    companion object {
        const val CONTRACT = "contract"
        /**
         * The contract goes into the arguments bundle as Serializable, so it is still there if the
         * fragment is recreated.
         */
        fun newInstance(contract: ContractDetail): UpdateContractServiceFragment {
            val fragment = UpdateContractServiceFragment()
            val bundle = Bundle()
            bundle.putSerializable(CONTRACT, contract)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: UpdateContractServiceViewModel
    private var contract: ContractDetail? = null
    /**
     * Fee items are kept in adapter order, so a position from an adapter callback indexes this
     * list directly.
     */
    private val feeItems = ArrayList<FeeItem>()
    // Quantity text of each used service keyed by fee item id, as the update request wants it.
    private val map = LinkedHashMap<Int, String>()
    /**
     * Set by the opener and called once the update call reports success.
     */
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_contract_service, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_EDIT_SERVICE", "Sửa dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvService).text = getLanguageValue("LBL_SERVICE_USED", "Dịch vụ sử dụng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        viewModel = ViewModelProvider(this).get(UpdateContractServiceViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // A missing argument leaves contract null, so the list stays empty and save does nothing.
        contract = arguments?.getSerializable(CONTRACT) as ContractDetail?
        contract?.let {
            feeItems.addAll(it.feeItems ?: listOf())
            for (item in feeItems) {
                // Only used items start in map, and an item without an id falls under key 1. For
                // example, item 7 with qty 2 gives map[7] = "2".
                if (item.isUsed == true) map[item.id ?: 1] = item.qty.toString()
            }
            // The current note is prefilled so that saving without edits sends it back unchanged.
            requireView().findViewById<EditText>(R.id.edt_note).setText(it.contractNote)
        }
        val adapter = ContractService2Adapter(feeItems)
        adapter.onItemClickListener = this
        requireView().findViewById<RecyclerView>(R.id.rcv_service).adapter = adapter

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            contract?.let {
                // The deposit is sent back as text, 0 when missing, with the room, bed and hostel
                // ids as they were; only map and the note come from the form.
                viewModel.callApiPostUpdate(it.id ?: 0, map,
                    requireView().findViewById<EditText>(R.id.edt_note).text.toString(),
                    (it.deposit ?: 0).toString(), it.roomId, it.bedId, it.hostelId)
            }
        }
        // Success shows the dialog and tells the owner immediately; going back waits for the
        // dialog's button.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        activity?.onBackPressed()
                    }
                })
            onUpdateSuccessListener?.onSuccess()
        })
        // Back goes through CloseAlertClickListener, which is given this fragment.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(CloseAlertClickListener(this))
    }

    /**
     * Checking adds the item with its current text and unchecking drops it, so map holds only
     * checked items. For example, checking item 7 with text "3" sets map[7] = "3".
     */
    override fun onCheckChange(position: Int, isChecked: Boolean, text: String) {
        val id = feeItems[position].id ?: 1
        if (isChecked) map[id] = text else map.remove(id)
    }

    /**
     * Called as a row's quantity text changes. Text typed on an unchecked row is dropped here, and
     * checking that row later stores the text passed to onCheckChange.
     */
    override fun getText(position: Int, text: String) {
        val id = feeItems[position].id ?: 1
        // Only a used service carries a quantity.
        if (map.containsKey(id)) map[id] = text
    }

    /**
     * Implemented by the opener so it can refresh after a successful update.
     */
    interface OnUpdateSuccessListener {
        fun onSuccess()
    }
}
