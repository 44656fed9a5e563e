/*
 * Builds an invoice-entry screen where the user picks a month, hostel, room and contract, or
 * receives room, contract and month through arguments. The view model then loads that
 * combination's fees into an adapter, and the adapter reports the sum back through onMoneyTotal.
 * The selections cascade: a new hostel clears the room, contract and fees, and a new room clears
 * the contract and requests contracts. A new contract or month requests fees again. Listeners
 * share the id, month, fees, total and discount fields, and saving validates the checked fees
 * before building the maps sent to createInvoice.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Fee
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

import kotlinx.android.synthetic.main.fragment_create_invoce.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CreateInvoiceFragment1 : BaseFragmentBottomUp(), ServiceInvoiceAdapter1.OnItemClickListener {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated; a key renamed in one
     * place must be renamed in the other.
     */
    companion object {
        private const val HOSTEL_NAME = "hostelName"
        private const val ROOM_NAME = "roomName"
        private const val TENANT = "tenant"
        private const val MONTH = "month"
        private const val NOTE = "note"
        private const val ROOM_ID = "roomId"
        private const val CONTRACT_ID = "contractId"

        /**
         * Leaves arguments null, so onActivityCreated keeps the pickers visible and loads nothing
         * until the user selects.
         */
        fun newInstance(): CreateInvoiceFragment1 {
            return CreateInvoiceFragment1()
        }

        /**
         * Any non-null arguments bundle switches onActivityCreated to the read-only info view,
         * with the edit title, and loads fees at once.
         */
        fun newInstance(
            hostelName: String, roomId: Int, roomName: String, contractId: Int, tenant: String, month: String, note: String
        ): CreateInvoiceFragment1 {
            val fragment =
                CreateInvoiceFragment1()
            val bundle = Bundle()
            bundle.putString(HOSTEL_NAME, hostelName)
            bundle.putInt(ROOM_ID, roomId)
            bundle.putString(ROOM_NAME, roomName)
            bundle.putInt(CONTRACT_ID, contractId)
            bundle.putString(MONTH, month)
            bundle.putString(TENANT, tenant)
            bundle.putString(NOTE, note)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Initialised in initAdapters, which runs before any observer or listener can call setData on
     * it.
     */
    private lateinit var adapterSelectPlace: ServiceInvoiceAdapter1
    /**
     * Set by the host before showing the screen; called after the user confirms the success
     * dialog.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    private lateinit var viewModel: CreateInvoiceViewModel
    /**
     * Null means no hostel is chosen yet, and the room picker refuses to open until it is set.
     */
    internal var hostelId: Int? = null
    internal var contractId: Int? = null
    internal var roomId: Int? = null
    /**
     * Local copy of the view model's contracts; the contract picker's selected index is a position
     * in this list.
     */
    internal var contracts = ArrayList<ISelectModel>()
    /**
     * Fees currently shown; save walks this list, and it is handed to the adapter when cleared.
     */
    internal var fees = ArrayList<Fee>()
    /**
     * Sum taken from the adapter in onMoneyTotal; reset to 0 whenever the hostel or room changes.
     */
    internal var total: Long = 0
    /**
     * Last value parsed from edt_discount by the text watcher; subtracted from total for the
     * remaining amount.
     */
    internal var discount: Long = 0
    /**
     * Month in MM/yyyy form, sent with fee, room and invoice requests.
     */
    internal var month: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_invoce, container, false)
    }

    /**
     * Labels and the adapter are set up before the view model, so later observers and listeners
     * can rely on both.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        initAdapters()
        viewModel = ViewModelProvider(this).get(CreateInvoiceViewModel::class.java)

        // Non-null error signals go to the base class's resolveError; null ones are ignored.
        viewModel.errorSignal.observe(
            viewLifecycleOwner,
            Observer { baseErrorSignal ->
                baseErrorSignal?.let {
                    resolveError(it)
                }
            })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer<Boolean> { t ->
            showOrHideProgressDialog(t)
        })

        // MM pads the month to two digits, so the seventh month gives "07" and then the four-digit
        // year.
        val formatMonth = SimpleDateFormat("MM/yyyy")
        month = formatMonth.format(Date())
        txt_month.text = month
        // In the edit path getInt returns 0 for an absent key, so roomId and contractId are never
        // null here. The bundle's month replaces the current one, but txt_month still shows the
        // current month.
        arguments?.let { bundle ->
            view_info.visibility = View.VISIBLE
            view_info_select.visibility = View.GONE
            txt_title.text = getLanguageValue("LBL_EDIT_INVOICE", "Sửa hoá đơn", requireActivity())
            txt_hostel_name.text = bundle.getString(HOSTEL_NAME)
            txt_room_name.text = bundle.getString(ROOM_NAME)
            txt_tenant.text = bundle.getString(TENANT)
            edt_note.setText(bundle.getString(NOTE))
            month = bundle.getString(MONTH) ?: ""
            txt_month_name.text = month
            roomId = bundle.getInt(ROOM_ID)
            contractId = bundle.getInt(CONTRACT_ID)
            viewModel.getListService(txt_month_name.text.toString(), roomId, contractId)
        }
        // A picked month always updates the label, but fees reload only when both room and
        // contract are set.
        txt_month.setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(
                context,
                null,
                null,
                object : Toolbox.OnDateSetListener {
                    override fun onDateSet(
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int,
                        calendar: Calendar
                    ) {
                        month = formatMonth.format(calendar.time)
                        txt_month.text = month

                        if (roomId != null && contractId != null) {
                            viewModel.getListService(month, roomId, contractId)
                        }
                    }
                })
        }
        txt_hostel.setOnClickListener {
            val fragment =
                SelectHostelFragment.newInstance(false)
            fragment.onHostelSelectListener = object :
                SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(
                    hostelSelected: Int?,
                    hostelName: String?,
                    hostelType: Int?,
                    hostel: Hostel?
                ) {
                    // A new hostel invalidates everything below it: the room, contract, fees and
                    // total are reset, and the adapter receives the now-empty list.
                    hostelId = hostelSelected
                    txt_hostel.text = hostelName
                    roomId = null
                    txt_room.text = ""
                    contractId = null
                    txt_contract.text = ""
                    total = 0
                    txt_total.text = Toolbox.formatNumber(total)
                    txt_remain.text = Toolbox.formatNumber(total - discount)
                    fees.clear()
                    adapterSelectPlace.setData(fees)
                }
            }
            fragment.show(childFragmentManager, null)
        }
        // The room picker opens only after a hostel is chosen; otherwise a localized toast is
        // shown.
        txt_room.setOnClickListener {
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            } else {
                val fragment =
                    SelectRoomFragment.newInstance(
                        hostelId ?: 0,
                        6,
                        month
                    )
                fragment.onRoomSelectListener = object :
                    SelectRoomFragment.OnRoomSelectListener {
                    override fun onSelected(room: Room) {
                        // A new room drops the chosen contract and requests its contracts with
                        // STILL_VALIDATE status. The result arrives through viewModel.contracts,
                        // and fees stay empty until a contract is picked.
                        roomId = room.id
                        txt_room.text = room.name
                        contractId = null
                        txt_contract.text = ""
                        if (roomId != null) {
                            viewModel.getListContract(
                                roomId!!,
                                ContractDetail.STATUS_STILL_VALIDATE
                            )
                        }
                        total = 0
                        txt_total.text = Toolbox.formatNumber(total)
                        txt_remain.text = Toolbox.formatNumber(total - discount)
                        fees.clear()
                        adapterSelectPlace.setData(fees)
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }

        // Refills the same list object instead of replacing it, so the contract picker always
        // reads the latest items.
        viewModel.contracts.observe(viewLifecycleOwner, Observer { list ->
            contracts.clear()
            contracts.addAll(list)
        })

        // The contract picker is guarded by roomId; the contracts list may still be empty if the
        // request has not returned.
        txt_contract.setOnClickListener {
            if (roomId == null) {
                toast(getLanguageValue("LBL_CHOOSE_ROOM_FIRST", "Vui lòng chọn phòng trước", requireActivity()))
            } else {
                val fragment =
                    SelectFragment.newInstance(
                        contracts,
                        getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity())
                    )
                fragment.onSelectListener = object :
                    SelectFragment.OnSelectListener {
                    // selectedId is used as an index into contracts. The chosen contract, together
                    // with the current month and room, triggers a fee reload.
                    override fun onSelected(selectedId: Int, selectedValue: String?) {
                        contractId = contracts[selectedId].getIdSelect()
                        txt_contract.text =
                            contracts[selectedId].getNameSelect()
                        if (roomId != null && contractId != null) {
                            viewModel.getListService(month, roomId, contractId)
                        }
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }
        // Unchecking writes "0" into the discount field, which runs the text watcher below so the
        // remaining amount is recomputed. The field becomes INVISIBLE and keeps its space, while
        // the other rows collapse with GONE.
        cb_discount.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                edt_discount.visibility = View.VISIBLE
                txt_remain_title.visibility = View.VISIBLE
                txt_remain.visibility = View.VISIBLE
                line3.visibility = View.VISIBLE
            } else {
                edt_discount.setText("0")
                edt_discount.visibility = View.INVISIBLE
                txt_remain_title.visibility = View.GONE
                txt_remain.visibility = View.GONE
                line3.visibility = View.GONE
            }
        }
        // Empty text is skipped, so discount keeps its previous value when the field is cleared.
        // The remaining amount never goes below 0: with a total of 100000, a discount of 30000
        // shows 70000 and a discount of 150000 shows 0.
        edt_discount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.toString() != "") {
                    discount = edt_discount.money
                    if (total >= discount) {
                        txt_remain.text = Toolbox.formatNumber(total -discount)
                    } else {
                        txt_remain.text = Toolbox.formatNumber(0)
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })

        // Each loaded voucher replaces the fee list, and the adapter receives the voucher's list.
        // The adapter's callback to onMoneyTotal then refreshes the total.
        viewModel.voucherDetail.observe(viewLifecycleOwner, Observer { voucherDetail ->
            fees.clear()
            voucherDetail.fees?.let { fees.addAll(it) }
            voucherDetail.fees?.let { adapterSelectPlace.setData(it) }
            adapterSelectPlace.roomId = roomId
            // The contract note is shown after the localized note label when present; otherwise
            // the row is hidden.
            voucherDetail.contractNote?.let {
                tvNote.visibility = View.VISIBLE
                tvNote.text =
                    "${getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())} ${voucherDetail.contractNote}"
            } ?: kotlin.run {
                tvNote.visibility = View.GONE
            }
            // Writing the discount text runs the watcher. A positive discount also ticks the
            // checkbox, revealing the discount rows, while a zero discount leaves the checkbox as
            // it was.
            edt_discount.setText((voucherDetail.discount ?: 0).toString())
            if ((voucherDetail.discount ?: 0) > 0) {
                cb_discount.isChecked = true
            }
            // The server's remaining amount overwrites whatever the watcher computed from the new
            // discount text.
            txt_remain.text = Toolbox.formatNumber(voucherDetail.remain ?: 0)
        })
        btn_save.setOnClickListener {
            // The maps are keyed by form-style names carrying the fee id in brackets, and every
            // value gets a trailing space. For example, a checked fee with id 5 and type 1 adds
            // "ew-start[5]" and "ew-end[5]".
            val idOldInertia = HashMap<String, String>()
            val idNewInertia = HashMap<String, String>()
            val idOldWater = HashMap<String, String>()
            val idNewWater = HashMap<String, String>()
            // stays true while every checked meter reading is valid
            var isError = true
            // Only checked fees count. For types 1 and 2 a missing start or end is read as 0.0, so
            // start 120.0 with end 100.0, or any negative reading, stops validation.
            for (fee in fees) {
                if (fee.isCheck == true) {
                    // types 1 and 2 carry start/end meter readings that must be checked
                    if (fee.type == 1 || fee.type == 2) {
                        if ((fee.start ?: 0.0) > (fee.end ?: 0.0)) {
                            isError = false
                            break
                        }
                        if ((fee.start ?: 0.0) < 0) {
                            isError = false
                            break
                        }
                        if ((fee.end ?: 0.0) < 0) {
                            isError = false
                            break
                        }
                    }
                    // Types 1, 9, 2 and 12 fill the inertia maps with start and end. Types 10, 13
                    // and 7 put fee and qty into the water maps, and every other checked type adds
                    // only its qty.
                    if (fee.type == 1
                        || fee.type == 9
                        || fee.type == 2
                        || fee.type == 12
                    ) {
                        // Kotlin's toString on a null Double yields "null", so a missing reading
                        // is sent as "null ".
                        idOldInertia["ew-start[${fee.id}]"] = fee.start.toString() + " "
                        idNewInertia["ew-end[${fee.id}]"] = fee.end.toString() + " "
                    } else if (fee.type == 10
                        || fee.type == 13
                        || fee.type == 7
                    ) {
                        idOldWater["fee-dynamics[${fee.id}]"] = fee.fee.toString() + " "
                        idNewWater["qty[${fee.id}]"] = fee.qty.toString() + " "
                    } else {
                        idNewWater["qty[${fee.id}]"] = fee.qty.toString() + " "
                    }
                }
            }
            // Ids of the checked fees, in list order, each with a trailing space.
            val idFees = ArrayList<String>()

            for (index in fees.indices) {
                if (fees[index].isCheck == true) {
                    idFees.add("${fees[index].id} ")
                }
            }


            // This local discount hides the field of the same name. Dots are stripped before
            // parsing, so "1.500.000" becomes 1500000, and an empty field sends 0.
            var discount = 0
            if (edt_discount.text.toString() != "") {
                discount =
                    edt_discount.text.toString()
                        .replace(".", "").toInt()

            }
            val note: String = edt_note.text.toString()
            // The request is sent only when every checked reading passed. Otherwise two localized
            // messages are joined into one toast.
            if (isError) {
                viewModel.createInvoice(contractId, idNewWater, idFees, idOldInertia, idNewInertia, month, idOldWater, discount, 0, note)
            } else {
                toast(
                    getLanguageValue("LBL_CHECK_DATA_FIELD", "Vui lo\u0300ng ki\u00ea\u0309m tra la\u0323i th\u00f4ng tin cu\u0309a ca\u0301c tr\u01b0\u01a1\u0300ng d\u01b0\u0303 li\u00ea\u0323u.",
                        requireActivity()) +
                            getLanguageValue("LBL_NOTE1", "L\u01b0u y\u0301: V\u01a1\u0301i Ti\u00ea\u0300n \u0110i\u00ea\u0323n va\u0300 Ti\u00ea\u0300n N\u01b0\u01a1\u0301c(Chi\u0309 s\u00f4\u0301 \u0111\u00e2\u0300u kh\u00f4ng \u0111\u01b0\u01a1\u0323c l\u01a1\u0301n h\u01a1n chi\u0309 s\u00f4\u0301 cu\u00f4\u0301i)", requireActivity()))
            }
        }

        // Confirming the success dialog notifies the host first, then pops this screen.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer<Boolean> {
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        onCreateSuccessListener?.onSuccess()
                        activity?.onBackPressed()
                    }
                })
        })

        // Leaving asks for confirmation first, because unsaved selections are discarded.
        btn_back.setOnClickListener {
            showAlertDialog(getLanguageValue("LBL_CLOSE_ALERT", "Thao tác này sẽ hủy tất cả những thay đổi của bạn", requireActivity()),
                getLanguageValue("LBL_AGREE", "Đồng ý", requireActivity()),
                object : OnButtonClickListener {
                    override fun onClick() {
                        activity?.onBackPressed()
                    }
                })
        }
    }

    /**
     * Starts the adapter with an empty list. Registering this fragment as its listener is what
     * routes fee changes to onMoneyTotal.
     */
    private fun initAdapters() {
        adapterSelectPlace = ServiceInvoiceAdapter1(ArrayList())
        adapterSelectPlace.listener = this
        rcv_service.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                this.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = adapterSelectPlace
        }
    }

    /**
     * Each label comes from getLanguageValue with a fallback text. This runs before the arguments
     * block, which then overwrites the title in the edit path.
     */
    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_CREATE_INVOICE", "Lập hóa đơn", requireActivity())
        txt_b1.text = getLanguageValue("LBL_INVOICE_DETAIL", "Thông tin hoá đơn", requireActivity())
        tvSelect.text = getLanguageValue("LBL_PLEASE_FILL_ALL_INFORMATION_BELOW", "Vui lòng chọn đầy đủ các thông tin dưới đây", requireActivity())
        tvMonthClose.text = getLanguageValue("LBL_CLOSE_MONTH", "Chọn tháng chốt", requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        tvSelectRoomOnly.text =
            getLanguageValue("LBL_ONLY_SELECT_ROOM", "(Bạn chỉ có thể chọn những phòng chưa lập hoá đơn)", requireActivity())
        tvChooseContract.text = getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity())
        txt_hostel_title.text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        txt_room_title.text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        txt_tenant_title.text = getLanguageValue("ROLE_TENANT", "Khách thuê", requireActivity())
        txt_b2.text = getLanguageValue("LBL_SERVICE_USED", "Dịch vụ sử dụng", requireActivity())
        tvSelectService.text = getLanguageValue("LBL_SELECT_SERVICE", "Hãy chọn dịch vụ mà khách sử dụng", requireActivity())
        txt_b3.text = getLanguageValue("LBL_CONCLUSION", "Tổng hợp", requireActivity())
        tvCheck.text = getLanguageValue("LBL_DOUBLE_CHECK", "Kiểm tra lại kỹ các thông tin trước khi lập", requireActivity())
        txt_total_title.text = getLanguageValue("LBL_TOTAL_MONEY", "Tổng tiền", requireActivity())
        cb_discount.text = getLanguageValue("LBL_DISCOUNT", "Giảm giá", requireActivity())
        txt_remain_title.text = getLanguageValue("LBL_TOTAL_MONEY_AFTER_DISCOUNT", "Tổng tiền sau giảm giá", requireActivity())
        txt_note.text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
    }

    /**
     * The argument is not used; the sum is read from adapterSelectPlace.totalMoney(). The
     * remaining amount is the total minus the last discount, so 200000 and 50000 show 150000.
     */
    override fun onMoneyTotal(tongTien: Long?) {
        total = 0
        total = adapterSelectPlace.totalMoney()
        txt_total.text = Toolbox.formatNumber(total)
        txt_remain.text = Toolbox.formatNumber(total - discount)
    }

    /**
     * Implemented by the host to learn that an invoice was created and this screen is closing.
     */
    interface OnCreateSuccessListener {
        fun onSuccess()
    }
}
