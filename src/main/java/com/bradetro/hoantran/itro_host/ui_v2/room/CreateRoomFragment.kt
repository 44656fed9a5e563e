/*
 * Runs the room form in two modes, chosen by the ROOM_ID argument. With no id it creates a room
 * and lets the user pick the hostel. With an id it loads the room through CreateRoomViewModel,
 * fills the fields and sends an update. Both saves share one success observer that posts a sticky
 * RoomEvent and shows a dialog; once the dialog is confirmed it calls onCreateSuccessListener and
 * goes back. save checks the hostel and the name, then turns the text fields into the values the
 * view model needs.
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
import com.bradetro.hoantran.itro_host.eventbus.RoomEvent
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import org.greenrobot.eventbus.EventBus

/**
 * Form for a new room, or for an existing one when built with its id; the hostel of an existing
 * room cannot change.
 */
class CreateRoomFragment : BaseFragmentBottomUp() {

    private lateinit var viewModel: CreateRoomViewModel
    /**
     * Called after the success dialog is confirmed, if set.
     */
    private var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * 0 means a new room; any other value is the id being edited.
     */
    private var roomId = 0
    /**
     * Set by the hostel picker for a new room, or from the loaded details for an existing one;
     * null until then.
     */
    private var hostelId: Int? = null

    fun setOnCreateSuccessListener(listener: OnCreateSuccessListener) {
        onCreateSuccessListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_room, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        roomId = arguments?.getInt(ROOM_ID) ?: 0
        val view = requireView()
        // The title reflects the mode: add when the id is 0, edit otherwise.
        view.findViewById<TextView>(R.id.txt_title).text =
            if (roomId == 0) getLanguageValue("LBL_CREATE_ROOM", "Thêm phòng", act)
            else getLanguageValue("LBL_UPDATE_ROOM", "Sửa phòng", act)
        view.findViewById<EditText>(R.id.edt_name).hint = getLanguageValue("LBL_ROOM", "Phòng", act)
        view.findViewById<EditText>(R.id.edt_block).hint = getLanguageValue("LBL_FLOOR", "Tầng/Khu/Dãy", act)
        view.findViewById<EditText>(R.id.edt_price).hint = getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", act)
        view.findViewById<EditText>(R.id.edt_deposit).hint = getLanguageValue("LBL_DEPOSIT_MONEY", "Tiền cọc", act)
        view.findViewById<EditText>(R.id.edt_size).hint = getLanguageValue("LBL_SIZE_AREA", "Diện tích", act)
        view.findViewById<EditText>(R.id.edt_max_tenant).hint = getLanguageValue("LBL_NUMBER_BED", "Số giường", act)
        view.findViewById<TextView>(R.id.txt_hostel).hint = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", act)

        viewModel = ViewModelProvider(this).get(CreateRoomViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { it?.let { signal -> resolveError(signal) } })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // Fills the form from the loaded room, including the hostel id that save sends back.
        viewModel.roomDetail.observe(viewLifecycleOwner, Observer { room ->
            hostelId = room.hostelId
            view.findViewById<TextView>(R.id.txt_hostel).text = room.hostelName
            view.findViewById<EditText>(R.id.edt_name).setText(room.roomName)
            view.findViewById<EditText>(R.id.edt_block).setText(room.blockName)
            // A missing price or deposit shows as 0, while a missing size or bed count leaves the
            // field empty.
            view.findViewById<EditText>(R.id.edt_price).setText((room.price ?: 0).toString())
            view.findViewById<EditText>(R.id.edt_deposit).setText((room.deposit ?: 0).toString())
            view.findViewById<EditText>(R.id.edt_size).setText(room.size?.toString() ?: "")
            view.findViewById<EditText>(R.id.edt_max_tenant).setText(room.maxRenters?.toString() ?: "")
        })
        // Used for both create and update. The RoomEvent is posted at once, before the dialog is
        // confirmed.
        val saved = Observer<Boolean> {
            EventBus.getDefault().postSticky(RoomEvent("update"))
            showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", act), object : OnButtonClickListener {
                override fun onClick() {
                    onCreateSuccessListener?.onSuccess()
                    activity?.onBackPressed()
                }
            })
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, saved)
        viewModel.updateSuccess.observe(viewLifecycleOwner, saved)

        // Editing loads the room; creating instead makes the hostel field open the picker.
        if (roomId != 0) {
            viewModel.getRoomInfo(roomId)
        } else {
            view.findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
                val dialog = SelectHostelFragment.newInstance(false)
                dialog.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                    override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
                        // Qualified because the callback's hostelId parameter hides the fragment's
                        // field.
                        this@CreateRoomFragment.hostelId = hostelId
                        view.findViewById<TextView>(R.id.txt_hostel).text = name
                    }
                }
                dialog.show(childFragmentManager, null)
            }
        }

        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    /**
     * The hostel is checked before the name, so a form missing both shows only the hostel message.
     */
    private fun save() {
        val view = requireView()
        val hostel = hostelId
        val name = view.findViewById<EditText>(R.id.edt_name).text.toString().trim()
        // When editing, this also refuses a save made before the room details have arrived.
        if (hostel == null) {
            toast(getLanguageValue("LBL_PLEASE_SELECT_HOSTEL", "Vui lòng chọn nhà trọ", requireActivity()))
            return
        }
        if (name.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
            return
        }
        val block = view.findViewById<EditText>(R.id.edt_block).text.toString().trim()
        // Text that is not a plain integer, such as an empty field or 1.5, is sent as 0.
        val price = view.findViewById<EditText>(R.id.edt_price).text.toString().toLongOrNull() ?: 0L
        val deposit = view.findViewById<EditText>(R.id.edt_deposit).text.toString().toLongOrNull() ?: 0L
        // Size and bed count stay as trimmed text and may be empty.
        val size = view.findViewById<EditText>(R.id.edt_size).text.toString().trim()
        val maxRenters = view.findViewById<EditText>(R.id.edt_max_tenant).text.toString().trim()
        // The same hostel id and fields go to either call; the update also carries roomId.
        if (roomId == 0) {
            viewModel.createRoom(hostel, name, block, price, deposit, size, maxRenters)
        } else {
            viewModel.updateRoom(roomId, hostel, name, block, price, deposit, size, maxRenters)
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        private const val ROOM_ID = "roomId"

        fun newInstance() = CreateRoomFragment()

        /**
         * The id is read back from the arguments in onActivityCreated.
         */
        fun newInstance(roomId: Int) = CreateRoomFragment().apply {
            arguments = Bundle().apply { putInt(ROOM_ID, roomId) }
        }
    }
}
