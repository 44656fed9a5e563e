/*
 * Bottom sheet that lists the rooms of one hostel, reports the tapped room through
 * onRoomSelectListener and then closes itself. Arguments set by newInstance choose the
 * SelectRoomViewModel query: a month-based query for TYPE_CHUA_CHOT_DIEN_NUOC or
 * TYPE_CHUA_LAP_HOA_DON, and a type filter otherwise. Each update of the view model's rooms
 * LiveData builds a fresh SelectRoomAdapter. Its error and loading signals are forwarded to the
 * base sheet's handlers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui.adapter.SelectRoomAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class SelectRoomFragment : BaseBottomSheetFragment() {
    private var hostelId = 0
    private lateinit var viewModel: SelectRoomViewModel
    /**
     * Defaults to Room.TYPE_ALL but is overwritten whenever arguments exist, and getInt returns 0
     * when the key is absent.
     */
    private var type = Room.TYPE_ALL
    /**
     * Stays empty when the sheet is created with the two-argument newInstance, which never stores
     * MONTH.
     */
    private var month = ""
    /**
     * Set by the caller. With a null listener, a tap only dismisses the sheet.
     */
    var onRoomSelectListener: OnRoomSelectListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_room, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        viewModel = ViewModelProvider(this).get<SelectRoomViewModel>(SelectRoomViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { baseErrorSignal: BaseErrorSignal? ->
            if (baseErrorSignal != null) resolveError(baseErrorSignal)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoad: Boolean -> showOrHideProgressDialog(isLoad) })
        if (arguments != null) {
            hostelId = arguments!!.getInt(HOSTEL_ID)
            type = arguments!!.getInt(TYPE)
            if (arguments!!.containsKey(MONTH)) {
                if (arguments!!.getString(MONTH) == null) {
                    month = ""
                } else {
                    month = arguments!!.getString(MONTH)!!
                }
            }
        }
        // Only the two month-based types use month. Any other value, including TYPE_ALL,
        // TYPE_DANG_O, TYPE_TRONG or TYPE_CHUA_DAT_COC, goes straight to getListRoom.
        when (type) {
            TYPE_CHUA_CHOT_DIEN_NUOC -> viewModel.getListRoomNotEW(hostelId, month)
            TYPE_CHUA_LAP_HOA_DON -> viewModel.getListRoomNotInvoice(hostelId, month)
            else -> viewModel.getListRoom(hostelId, type)
        }
        // Registered after the request starts; LiveData delivers its latest value to a new
        // observer, so a result posted earlier is still shown. Each update copies the list into a
        // new adapter that replaces the old one.
        viewModel.rooms.observe(viewLifecycleOwner, Observer { rooms: ArrayList<Room> ->
            val temp = ArrayList<Room>()
            temp.addAll(rooms)
            val adapter = SelectRoomAdapter(temp)
            adapter.onClickListener = object : SelectRoomAdapter.OnClickListener {
                override fun onClick(room: Room) {
                    if (onRoomSelectListener != null) {
                        onRoomSelectListener!!.onSelected(room)
                    }
                    // The listener is called before dismiss, and the sheet dismisses even when no
                    // listener is set.
                    dismiss()
                }
            }
            val rcv = requireView().findViewById<RecyclerView>(R.id.rcv_room)
            rcv.adapter = adapter
            // The empty-state message appears only for the two month-based types; for other types
            // an empty result just leaves the list blank.
            if (rooms.isEmpty()) {
                if (type == TYPE_CHUA_CHOT_DIEN_NUOC) {
                    requireView().findViewById<View>(R.id.txt_notification).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_notification).text = getLanguageValue("LBL_HAVE_PLUGGED", "Bạn đã chốt điện nước cho tất cả các phòng của nhà này", requireActivity())
                }
                if (type == TYPE_CHUA_LAP_HOA_DON) {
                    requireView().findViewById<View>(R.id.txt_notification).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_notification).text = getLanguageValue("LBL_BILL_ROOM", "Bạn đã lập hoá đơn cho tất cả các phòng của nhà này", requireActivity())
                }
            }
        })
        requireView().findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    interface OnRoomSelectListener {
        fun onSelected(room: Room)
    }

    /**
     * Argument keys and room-type codes; TYPE_CHUA_LAP_HOA_DON and TYPE_CHUA_CHOT_DIEN_NUOC select
     * the month-based queries in onActivityCreated.
     */
    companion object {
        const val HOSTEL_ID = "hostelId"
        const val TYPE = "type"
        const val MONTH = "month"
        const val TYPE_ALL = 3
        const val TYPE_DANG_O = 1
        const val TYPE_TRONG = 2
        const val TYPE_CHUA_DAT_COC = 5
        const val TYPE_CHUA_LAP_HOA_DON = 6
        const val TYPE_CHUA_CHOT_DIEN_NUOC = 7
        /**
         * Always stores MONTH, even when it is empty.
         */
        fun newInstance(hostelId: Int, type: Int, month: String): SelectRoomFragment {
            val fragment = SelectRoomFragment()
            val bundle = Bundle()
            bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putInt(TYPE, type)
            bundle.putString(MONTH, month)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Leaves MONTH out, so month stays empty, and a month-based type would pass that empty
         * string to its query.
         */
        fun newInstance(hostelId: Int, type: Int): SelectRoomFragment {
            val fragment = SelectRoomFragment()
            val bundle = Bundle()
            bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
