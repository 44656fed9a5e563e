/*
 * Shows an invoice filter screen where the user picks a hostel, a room, a tenant contract and a
 * payment status, then reports the choices to a caller-supplied listener. newInstance packs the
 * starting selection into the arguments. onActivityCreated restores that selection into the fields
 * and labels and wires every click handler. Picking a hostel clears the room and contract, and
 * picking a room clears the contract and asks the view model for that room's contracts. The view
 * model's LiveData refills the list that the tenant picker shows. Save persists the month-display
 * checkbox and calls the listener, while leaving the screen through back or detach posts a sticky
 * "done" event.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import kotlinx.android.synthetic.main.fragment_filter_invoice.*
import org.greenrobot.eventbus.EventBus

class FilterInvoiceFragment : BaseFragment2() {

    /**
     * Assigned by the caller after newInstance. If it is null, save still stores the checkbox
     * preference and closes the screen but reports nothing.
     */
    var onFilterListener: OnFilterListener? = null
    private lateinit var viewModel: FilterInvoiceViewModel
    /**
     * Null means nothing is chosen. A null hostelId blocks the room picker, and a null roomId
     * blocks the tenant picker.
     */
    private var hostelId: Int? = null
    private var roomId: Int? = null
    private var contractId: Int? = null
    /**
     * Decides which of the three status buttons is highlighted and is passed unchanged to onFilter
     * when the user saves.
     */
    private var status: String = Invoice.STATUS_ALL
    /**
     * Backing list for the tenant picker, replaced as a whole whenever the view model emits a
     * non-null list. Picker positions index straight into it, so it must be the same list that was
     * handed to SelectFragment.
     */
    private var contracts: ArrayList<ISelectModel> = ArrayList()

    /**
     * Carries each id together with its display text. The names come from the label TextViews, so
     * a cleared selection arrives as an empty string.
     */
    interface OnFilterListener {
        fun onFilter(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String,
                     contractId: Int?, contractName: String, status: String)
    }

    companion object {
        /**
         * These keys are shared between newInstance and onActivityCreated, so renaming one breaks
         * restoring that value.
         */
        const val HOSTEL_ID = "hostelId"
        const val HOSTEL_NAME = "hostelName"
        const val ROOM_ID = "roomId"
        const val ROOM_NAME = "roomName"
        const val CONTRACT_ID = "contractId"
        const val CONTRACT_NAME = "contractName"
        const val STATUS = "status"
        const val MONTH = "month"

        /**
         * Builds the screen from the filter currently in use so that it opens showing that
         * selection. The names are stored as given, even when empty.
         */
        fun newInstance(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String,
                        contractId: Int?, contractName: String, status: String): FilterInvoiceFragment {
            val fragment = FilterInvoiceFragment()
            val bundle = Bundle()
            // A null id is not stored because a Bundle int cannot hold null, so its key is absent.
            if (hostelId != null) bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putString(HOSTEL_NAME, hostelName)
            if (roomId != null) bundle.putInt(ROOM_ID, roomId)
            bundle.putString(ROOM_NAME, roomName)
            if (contractId != null) bundle.putInt(CONTRACT_ID, contractId)
            bundle.putString(CONTRACT_NAME, contractName)
            bundle.putString(STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_invoice, container, false)
    }

    /**
     * Restores state before wiring the listeners. getTextLanguage runs first because it writes
     * into views that exist once onCreateView has returned. The view model is created before the
     * restore step because that step may already request contracts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(FilterInvoiceViewModel::class.java)
        val arg = arguments
        if (arg != null) {
            // The string template turns a missing STATUS into the text "null". That value matches
            // no branch of the when below, so no status button is highlighted and the same value
            // is reported on save unless the user taps a status.
            status = "${arg.getString(STATUS)}"
            // getInt returns 0 for a missing key, so the key is checked first and an unset id
            // stays null.
            hostelId = if (arg.containsKey(HOSTEL_ID)) arg.getInt(HOSTEL_ID) else null
            val hostelName = arg.getString(HOSTEL_NAME)
            txt_hostel.text = hostelName
            roomId = if (arg.containsKey(ROOM_ID)) arg.getInt(ROOM_ID) else null
            val roomName = arg.getString(ROOM_NAME)
            txt_room.text = roomName
            contractId = if (arg.containsKey(CONTRACT_ID)) arg.getInt(CONTRACT_ID) else null
            val contractName = arg.getString(CONTRACT_NAME)
            txt_tenant.text = contractName
            // Restore the saved "rent this month, services last month" display preference
            checkbox_type.isChecked = if (context != null){
                PrefUtil.getBoolean(App.applicationContext(), "invoiceTypeDifferenceMonth", false)
            }else{
                false
            }
            // Loads the still-valid contracts for the restored room. With no room chosen, roomId
            // is null here and no request is made.
            roomId?.let { viewModel.getListContract(it, ContractDetail.STATUS_STILL_VALIDATE) }
            // Highlights the chosen status with an orange stroke, icon tint and text colour, and
            // turns the other two grey. Any other value leaves the layout's default look. The
            // colour calls are skipped when the fragment has no context.
            when (status) {
                Invoice.STATUS_ALL -> {
                    btn_all.setBackgroundResource(R.drawable.bg_stroke_orange)
                    btn_paid.setBackgroundResource(R.drawable.bg_stroke_grey)
                    btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_grey)
                    context?.run {
                        img_all.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                        txt_all.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                        img_paid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_paid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                        img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    }
                }
                Invoice.STATUS_PAID -> {
                    btn_all.setBackgroundResource(R.drawable.bg_stroke_grey)
                    btn_paid.setBackgroundResource(R.drawable.bg_stroke_orange)
                    btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_grey)
                    context?.run {
                        img_paid.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                        txt_paid.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                        img_all.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_all.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                        img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    }
                }
                Invoice.STATUS_UNPAID -> {
                    btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_orange)
                    btn_all.setBackgroundResource(R.drawable.bg_stroke_grey)
                    btn_paid.setBackgroundResource(R.drawable.bg_stroke_grey)
                    context?.run {
                        img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                        txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                        img_paid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_paid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                        img_all.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                        txt_all.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                    }
                }
            }
        }

        // Each status button stores its constant and repeats the same styling used during restore,
        // so the highlight always reflects status.
        btn_all.setOnClickListener {
            status = Invoice.STATUS_ALL
            btn_all.setBackgroundResource(R.drawable.bg_stroke_orange)
            btn_paid.setBackgroundResource(R.drawable.bg_stroke_grey)
            btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.run {
                img_all.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                txt_all.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                img_paid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_paid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
            }
        }
        btn_paid.setOnClickListener {
            status = Invoice.STATUS_PAID
            btn_all.setBackgroundResource(R.drawable.bg_stroke_grey)
            btn_paid.setBackgroundResource(R.drawable.bg_stroke_orange)
            btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.run {
                img_paid.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                txt_paid.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                img_all.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_all.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
            }
        }
        btn_unpaid.setOnClickListener {
            status = Invoice.STATUS_UNPAID
            btn_unpaid.setBackgroundResource(R.drawable.bg_stroke_orange)
            btn_all.setBackgroundResource(R.drawable.bg_stroke_grey)
            btn_paid.setBackgroundResource(R.drawable.bg_stroke_grey)
            context?.run {
                img_unpaid.setColorFilter(ContextCompat.getColor(this, R.color.color_orange))
                txt_unpaid.setTextColor(ContextCompat.getColor(this, R.color.color_orange))
                img_paid.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_paid.setTextColor(ContextCompat.getColor(this, R.color.grey500))
                img_all.setColorFilter(ContextCompat.getColor(this, R.color.grey500))
                txt_all.setTextColor(ContextCompat.getColor(this, R.color.grey500))
            }
        }

        // Shows the hostel picker as a child dialog. A new hostel clears the room and contract
        // because they belonged to the previous hostel.
        txt_hostel.setOnClickListener {
            val selectHostelFragment = SelectHostelFragment.newInstance(true)
            selectHostelFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
                    this@FilterInvoiceFragment.hostelId = hostelId
                    txt_hostel.text = name
                    roomId = null
                    txt_room.text = ""
                    contractId = null
                    txt_tenant.text = ""
                }
            }
            selectHostelFragment.show(childFragmentManager, null)
        }

        // The room picker is shown only for a known hostel.
        txt_room.setOnClickListener {
            // Blocks when no hostel was passed in the arguments or chosen.
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            } else {
                // The branch already guarantees that hostelId is non-null. The elvis is only there
                // because a mutable property cannot be smart cast, so the 0 is never sent.
                val selectRoomFragment = SelectRoomFragment.newInstance(hostelId?:0, Room.TYPE_ALL)
                selectRoomFragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                    override fun onSelected(room: Room) {
                        roomId = room.id
                        txt_room.text = room.name
                        contractId = null
                        txt_tenant.text = ""
                        // Clears the old contract and requests the still-valid contracts for the
                        // new room. If room.id is null, no request is made, and the tenant picker
                        // then stays blocked because roomId is null.
                        roomId?.let { viewModel.getListContract(it, ContractDetail.STATUS_STILL_VALIDATE) }
                    }
                }
                selectRoomFragment.show(childFragmentManager, null)
            }
        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed. LiveData hands
        // over its latest value when observation starts, so a load triggered during restore still
        // arrives. A null emission keeps the previous list.
        viewModel.contracts.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                contracts.clear()
                contracts.addAll(it)
            }
        })
        // Opens a picker over the current contracts list, titled with the localized "select
        // contract" text.
        txt_tenant.setOnClickListener {
            if (roomId == null) {
                toast(getLanguageValue("LBL_CHOOSE_ROOM_FIRST", "Vui lòng chọn phòng trước", requireActivity()))
            } else {
                val fragment = SelectFragment.newInstance(contracts,
                    getLanguageValue("LBL_SELECT_CONTRACT", "Chọn hợp đồng", requireActivity()))
                fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                    override fun onSelected(position: Int, name: String?) {
                        // The position comes from SelectFragment, which was built from this same
                        // list, so it indexes contracts directly. The id and name come from the
                        // ISelectModel accessors.
                        contractId = contracts[position].getIdSelect()
                        txt_tenant.text = contracts[position].getNameSelect()
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }

        // Writes the checkbox both through the view model and to preferences before calling the
        // listener. The dialog is then closed through the activity's back handling.
        btn_save.setOnClickListener {
            viewModel.saveInvoiceTypeView(checkbox_type.isChecked)
            context?.let { it1 ->
                PrefUtil.saveBoolean(
                    it1,
                    "invoiceTypeDifferenceMonth",
                    checkbox_type.isChecked
                )
            }
            // Hostel, room and tenant names are read back from the labels rather than from
            // separate fields. For example, right after a hostel change the room and tenant go out
            // as empty strings with null ids.
            onFilterListener?.onFilter(hostelId, txt_hostel.text.toString(), roomId, txt_room.text.toString(),
                contractId, txt_tenant.text.toString(), status)
            activity?.onBackPressed()
        }

        // Posts the sticky "done" event before popping, so a subscriber that registers later still
        // receives it.
        btn_back.setOnClickListener {
            EventBus.getDefault().postSticky(
                ActionEvent("done")
            )
            activity?.onBackPressed()
        }

    }

    /**
     * Runs however the fragment leaves, including after save or btn_back, so "done" may be posted
     * twice in a row. Because it is sticky, EventBus keeps only the latest event of each class.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().postSticky(
            ActionEvent("done")
        )
    }
    /**
     * Fills each static label from the language lookup by key, with Vietnamese text as the
     * fallback. requireActivity is only safe here because this runs while the fragment is
     * attached, from onActivityCreated.
     */
    private fun getTextLanguage(){

        tvTitle.text = getLanguageValue("LBL_FILTER_INVOICE","Lọc hoá đơn",requireActivity())
        btn_reset.text = getLanguageValue("LBL_RESET","Đặt lại",requireActivity())
        txt_all.text = getLanguageValue("LBL_ALL","Tất cả",requireActivity())
        txt_paid.text = getLanguageValue("LBL_PAID","Đã thu",requireActivity())
        txt_unpaid.text = getLanguageValue("LBL_INVOICE_UNPAID","Chưa thu",requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà",requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM","Chọn phòng",requireActivity())
        tvChooseGuest.text = getLanguageValue("LBL_SELECT_TENANT","Chọn khách",requireActivity())
        checkbox_type.text = getLanguageValue("LBL_THIS_MONTH","Hiển thị tiền nhà tháng này và tiền dịch vụ tháng trước",requireActivity())
        tvDefault.text = getLanguageValue("LBL_BY_DEFAULT","\t(Mặc định hệ thống sẽ hiển thị tiền nhà và tiền dịch vụ của cùng một tháng)",requireActivity())

    }
}
