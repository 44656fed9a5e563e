/*
 * Shows an editable form prefilled from a ContractDetail passed in the fragment arguments, and
 * sends the edited values to UpdateContractInfoViewModel on save. onActivityCreated does all the
 * setup in order: it sets the localized labels, binds the view model's error and loading signals,
 * copies IDs, the note and used fee quantities into fields, fills the views, and then wires the
 * date, cycle, save and back handlers. The payment cycle is held in the month field; it starts
 * from the contract and is replaced by onPlaceClick when the user picks from SelectMonthFragment.
 * Save reads the views at click time, so whatever they show is what gets sent.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Month
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.getListMonth
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class UpdateContractInfoFragment : BaseFragmentBottomUp(), SelectMonthFragment.SelectMonthListener {

    companion object {
        const val CONTRACT = "contract"
        /**
         * Stores the contract as a Serializable under CONTRACT, and onActivityCreated casts it
         * back from that key. Callers must create the fragment here or supply the same key and
         * type.
         */
        fun newInstance(contract: ContractDetail): UpdateContractInfoFragment {
            val fragment = UpdateContractInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable(CONTRACT, contract)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: UpdateContractInfoViewModel
    /**
     * Stays 0 when there is no contract argument or the contract has no id, and then the save
     * button does nothing.
     */
    private var contractId: Int = 0
    private var month: Int = 0
    private var roomId: Int = 0
    private var bedId: Int = 0
    private var hostelId: Int = 0
    private var contractNote: String = ""
    /**
     * Maps fee item id to its quantity as text, filled once from the contract and sent unchanged
     * with every save. Items with no id all land under key 1, so a later one overwrites an earlier
     * one.
     */
    private var map = HashMap<Int, String>()
    var onUpdateSuccessListener: OnUpdateSuccessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_contract_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getTextLanguage calls requireView, so it only works after onCreateView has returned the
        // inflated layout, which is true by onActivityCreated.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(UpdateContractInfoViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        arguments?.let {
            val contract = it.getSerializable(CONTRACT) as ContractDetail
            contractId = contract.id ?: 0
            roomId = contract.roomId ?: 0
            bedId = contract.bedId ?: 0
            hostelId = contract.hostelId ?: 0
            // A null note becomes an empty string here.
            contractNote = contract.contractNote?.toString() ?: ""
            requireView().findViewById<TextView>(R.id.txt_end_date).text = contract.endDate
            // A leave day stored as yyyy-MM-dd HH:mm:ss is shown as dd/MM/yyyy. When it is null
            // the end date is shown instead, so the leave date starts out equal to the contract
            // end.
            val org = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dest = SimpleDateFormat("dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.txt_leave_date).text = if (contract.leaveDay == null) contract.endDate else dest.format(org.parse(contract.leaveDay))
            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).setText(contract.roomPrice.toString())
            requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).setText(contract.deposit.toString())
            // Spinner positions are zero-based while collection days run 1 to 31, so day 15
            // selects position 14, and a missing dayCollect selects 31, which is position 30. Save
            // adds the 1 back.
            requireView().findViewById<Spinner>(R.id.txt_date_create_invoice).setSelection((contract.dayCollect ?: 31) - 1)
            // Period code 9 is displayed as a 5-month cycle
            if (contract.period == 9) {
                requireView().findViewById<TextView>(R.id.txt_cycle).text = " 5" + "  " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
            } else {
                requireView().findViewById<TextView>(R.id.txt_cycle).text = " " + contract.period.toString() + " " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
            }
            val feeItems = contract.feeItems
            if (feeItems != null) {
                // Only items whose isUsed is exactly true are kept, with the quantity stored in
                // its string form.
                for (i in feeItems.indices) {
                    if (feeItems[i].isUsed == true) {
                        map[feeItems[i].id ?: 1] = feeItems[i].qty.toString()
                    }
                }
            }
            val format = "dd/MM/yyyy"
            val dateFormat = SimpleDateFormat(format)
            // Parsed once from the original end date and captured by both pickers. Reopening the
            // end-date picker after a change still starts at the contract's end date, not at the
            // newly picked one.
            val date: Date? = dateFormat.parse(contract.endDate)
            requireView().findViewById<TextView>(R.id.txt_end_date).setOnClickListener {
                Toolbox.showDatePickerDialog(context, date, null, null,
                    object : Toolbox.OnDateSetListener {
                        override fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int, calendar: Calendar) {
                            // Written in the same dd/MM/yyyy pattern, because save sends the
                            // TextView text as the end date.
                            requireView().findViewById<TextView>(R.id.txt_end_date).text = dateFormat.format(calendar.time)
                        }
                    })
            }
            requireView().findViewById<TextView>(R.id.txt_leave_date).setOnClickListener(LeaveDateClickListener(date, dateFormat, this))
            requireView().findViewById<TextView>(R.id.btn_delete_leave_date).setOnClickListener {
                // The cleared, empty text is what save then sends as the leave day.
                requireView().findViewById<TextView>(R.id.txt_leave_date).text = ""
            }
        }
        // The cycle sent on save defaults to contract.period, falling back to the first entry of
        // getListMonth when there is no contract argument or period.
        month = (arguments?.getSerializable(CONTRACT) as? ContractDetail)?.period ?: getListMonth(requireActivity())[0].month ?: 1
        requireView().findViewById<TextView>(R.id.txt_cycle).setOnClickListener {
            // The month list is rebuilt on each click. Because this fragment registers itself as
            // the listener, the choice comes back through onPlaceClick.
            val fragment = SelectMonthFragment.newInstance(getListMonth(requireActivity()))
            fragment.setListener(this)
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (contractId != 0) {
                val roomPrice = requireView().findViewById<MoneyInputEditText>(R.id.edt_price)
                // The amount is converted to Long, which drops any fractional part, so price and
                // deposit are sent as whole-number strings.
                val priceServer = roomPrice.money.toLong().toString()
                val deposit = requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit)
                val depositServer = deposit.money.toLong().toString()
                // Adding 1 turns the zero-based spinner position back into a day of the month, for
                // example position 30 becomes day 31.
                val dayCollect = (requireView().findViewById<Spinner>(R.id.txt_date_create_invoice).selectedItemPosition + 1).toString()
                val endDate = requireView().findViewById<TextView>(R.id.txt_end_date).text.toString()
                val leaveDay = requireView().findViewById<TextView>(R.id.txt_leave_date).text.toString()
                // All values go as strings except the fee map and the three IDs. The note and fee
                // map are the ones loaded at start, since this form does not edit them.
                viewModel.callApiPostUpdate(contractId.toString(), endDate, leaveDay,
                    priceServer, depositServer, month.toString(), dayCollect, map, contractNote, roomId, bedId, hostelId)
            }
        }
        viewModel.updateSuucess.observe(viewLifecycleOwner, UpdateInfoSaveObserver(this))
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(CloseAlertClickListener(this))
    }

    /**
     * Each label uses getLanguageValue with a key and Vietnamese fallback text, and is set before
     * any contract data is filled in.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_EDIT_CONTRACT", "Sửa hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvContractTerm).text = getLanguageValue("LBL_CONTRACT_TERM", "Hạn hợp đồng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDayLeave).text = getLanguageValue("LBL_DAY_LEAVE", "Ngày rời đi", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDateDepart).text = getLanguageValue("LBL_DATE_DEPARTURE", "Áp dụng cho TH khách báo trước ngày rời đi", requireActivity())
        requireView().findViewById<TextView>(R.id.tvRoomMoney).text = getLanguageValue("LBL_ROOM_PRICE", "Tiền phòng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvBillUpdate).text = getLanguageValue("LBL_APPLY_INVOICE_DATE", "Áp dụng cho các hoá đơn tiền nhà sinh ra sau lần cập nhật này", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDesposit).text = getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCycle).text = getLanguageValue("LBL_PAYMENT", "Chu kỳ thanh toán", requireActivity())
        requireView().findViewById<TextView>(R.id.tvCloseDate).text = getLanguageValue("LBL_DATE_ACTION", "Ngày chốt", requireActivity())
        requireView().findViewById<TextView>(R.id.tvValue).text = getLanguageValue("LBL_VALUE", "Giá trị từ 1 đến 31. Nếu bạn thu tiền từ đầu tháng đến cuối tháng, vui lòng nhập ngày 31.", requireActivity())
    }

    interface OnUpdateSuccessListener {
        fun onSuccess()
    }

    override fun onPlaceClick(place: Month) {
        // A picked Month with a null month sets the cycle to 0, unlike the default path, which
        // falls back to 1. The label shows the Month's name as given, without the padding used
        // when the form is first filled.
        month = place.month ?: 0
        requireView().findViewById<TextView>(R.id.txt_cycle).text = place.name
    }

}
