/*
 * A bottom sheet for moving a contract to another hostel, room and bed, starting from a
 * ContractDetail passed in its arguments. When the view is created it reads that contract, fills
 * the three text fields and asks the view model for the beds of the current room. Bed lists from
 * the view model are copied into bedList. Picking a hostel clears the room and bed, and picking a
 * room clears the bed and reloads the beds. Save checks the ids that the contract's rent type
 * requires, passes them to onSelectListener and then dismisses.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import kotlinx.android.synthetic.main.fragment_change_room_bed.*

class ChangeRoomBedFragment : BaseBottomSheetFragment() {

    private lateinit var viewModel: ChangeRoomBedViewModel
    // The bed picker is built from this list, and its selection callback indexes into the same
    // list, so a chosen position maps straight to an entry here.
    private val bedList: ArrayList<ISelectModel> = ArrayList()
    // Only null counts as unset in the save checks. A contract with no id is stored here as 0, not
    // null.
    private var bedId: Int? = null
    private var roomId: Int? = null
    private var hostelId: Int? = null

    // Receives the chosen room, bed and hostel ids when Save passes its checks.
    var onSelectListener: OnSelectListener? = null

    companion object {
        const val CONTRACT = "contract"
        /**
         * The contract is stored as a Serializable under CONTRACT, and onViewCreated reads it back
         * from the same key.
         */
        fun newInstance(contract: ContractDetail): ChangeRoomBedFragment {
            val dialog = ChangeRoomBedFragment()
            val args = Bundle()
            args.putSerializable(CONTRACT, contract)
            dialog.arguments = args
            return dialog
        }
    }

    private var contract: ContractDetail? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_room_bed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        // The view model is scoped to this fragment, while every observer is bound to
        // viewLifecycleOwner so it stops when the view is destroyed.
        viewModel = ViewModelProvider(this).get(ChangeRoomBedViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        viewModel.beds.observe(viewLifecycleOwner, Observer {
            // The list is emptied and refilled in place because the final field keeps one list
            // object for the whole fragment.
            bedList.clear()
            bedList.addAll(it)
        })
        // Without a contract argument all ids stay null and hostelTypeRent stays null. In that
        // case the hostel and Save handlers match no branch and do nothing.
        arguments?.let {
            if (it.containsKey(CONTRACT)) {
                contract = it.getSerializable(CONTRACT) as ContractDetail
                bedId = contract?.bedId ?: 0
                roomId = contract?.roomId ?: 0
                hostelId = contract?.hostelId ?: 0
                txt_room.text = contract?.roomName
                txt_bed.text = contract?.bedName
                txt_hostel.text = contract?.hostelName
                contract?.let {
                    // Beds are requested only when the contract already has a room, so a contract
                    // without a room starts with an empty bedList.
                    if (it.roomId != null) {
                        viewModel.getListRoomBed(it.roomId ?: 0)
                    }
                    // 0: rented per person (bed required), 1: whole room rented
                    when (it.hostelTypeRent) {
                        // Any value other than 0 or 1 leaves lnBed at its layout default.
                        0 -> {
                            lnBed.visibility = View.VISIBLE
                        }
                        1 -> {
                            lnBed.visibility = View.GONE
                        }
                    }
                }
            }
        }

        txt_room.setOnClickListener {
            // The room picker is limited to the current hostel, with 0 used when no hostel id is
            // known.
            val selectRoomFragment = SelectRoomFragment.newInstance(hostelId
                ?: 0, 2)
            selectRoomFragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                override fun onSelected(room: Room) {
                    // A new room makes the old bed invalid, so the bed is cleared and that room's
                    // beds are fetched.
                    roomId = room.id ?: 0
                    txt_room.text = room.name
                    txt_bed.text = ""
                    bedId = null
                    viewModel.getListRoomBed(roomId ?: 0)
                }
            }
            selectRoomFragment.show(childFragmentManager, null)
        }
        txt_bed.setOnClickListener {
            // roomId is null after a hostel change, so a room must be chosen before beds can be
            // picked.
            if (roomId == null) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
                return@setOnClickListener
            }
            val selectFragment = SelectFragment.newInstance(bedList, getLanguageValue("LBL_SELECT_BED", "Chọn giường", requireActivity()))
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, value: String?) {
                    // The position maps into bedList, whose entries supply both the id and the
                    // display name.
                    bedId = bedList[position].getIdSelect()
                    txt_bed.text = bedList[position].getNameSelect()
                }
            }
            selectFragment.show(childFragmentManager, null)
        }
        txt_hostel.setOnClickListener {
            // The hostel picker is given the constant that matches the contract's rent type. The
            // two branches differ only in that constant. Each resets room and bed to null but
            // keeps bedList, which the null roomId check then keeps unused.
            when (contract?.hostelTypeRent) {
                0 -> {
                    val selectFragment = SelectHostelFragment.newInstance(HostelDetail.TUNG_NGUOI, false)
                    selectFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                        override fun onSelected(hostelId: Int?, name: String?, typeRent: Int?, hostel: Hostel?) {
                            this@ChangeRoomBedFragment.hostelId = hostelId
                            this@ChangeRoomBedFragment.roomId = null
                            this@ChangeRoomBedFragment.bedId = null
                            txt_room.text = ""
                            txt_bed.text = ""
                            txt_hostel.text = name
                        }
                    }
                    selectFragment.show(childFragmentManager, null)
                }
                1 -> {
                    val selectFragment = SelectHostelFragment.newInstance(HostelDetail.BAO_PHONG, false)
                    selectFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                        override fun onSelected(hostelId: Int?, name: String?, typeRent: Int?, hostel: Hostel?) {
                            this@ChangeRoomBedFragment.hostelId = hostelId
                            this@ChangeRoomBedFragment.roomId = null
                            this@ChangeRoomBedFragment.bedId = null
                            txt_room.text = ""
                            txt_bed.text = ""
                            txt_hostel.text = name
                        }
                    }
                    selectFragment.show(childFragmentManager, null)
                }
            }
        }
        btn_save.setOnClickListener {
            // Per-person contracts (0) need all three ids, while whole-room contracts (1) skip the
            // bed check. For example, type 1 with hostel 3, room 5 and no bed calls onSelected(5,
            // null, 3).
            when (contract?.hostelTypeRent) {
                0 -> {
                    if (bedId == null || roomId == null || hostelId == null) {
                        Toast.makeText(requireActivity(), getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()), Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    onSelectListener?.onSelected(roomId, bedId, hostelId)
                    dismiss()
                }
                1 -> {
                    if (hostelId == null || roomId == null) {
                        Toast.makeText(requireActivity(), getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()), Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    onSelectListener?.onSelected(roomId, bedId, hostelId)
                    dismiss()
                }
            }
        }
        btn_back.setOnClickListener {
            dismiss()
        }
    }

    // Each label is looked up by key through getLanguageValue along with a default text. This runs
    // first in onViewCreated, once the layout views exist.
    private fun getTextLanguage() {
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        tvChooseBed.text = getLanguageValue("LBL_SELECT_BED", "Chọn giường", requireActivity())
        tvTitle.text = getLanguageValue("LBL_CHANGE_HOSTEL", "Chuyển nhà", requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())

    }



    // bedId may be null for whole-room contracts, and the others are non-null whenever Save calls
    // this.
    interface OnSelectListener {
        fun onSelected(roomId: Int?, bedId: Int?, hostelId: Int?)
    }
}
