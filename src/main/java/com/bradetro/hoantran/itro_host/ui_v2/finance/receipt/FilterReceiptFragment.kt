/*
 * A receipt filter screen that lets the user pick a hostel, a room inside that hostel and, for
 * some users, a creator from a staff list. It then hands the chosen ids and display names back
 * through onFilterListener. Starting values come from the arguments that newInstance writes. The
 * hostel, room and creator pickers are child dialogs whose callbacks overwrite the id fields and
 * labels. The staff list is filled from the view model's LiveData. Save reports the current state
 * and pops the back stack, while back and onDetach both post a sticky "done" event.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import kotlinx.android.synthetic.main.fragment_filter_receipt.*
import org.greenrobot.eventbus.EventBus

class FilterReceiptFragment : BaseFragment2() {

    companion object {
        const val HOSTEL_ID = "hostelId"
        const val HOSTEL_NAME = "hostelName"
        const val ROOM_ID = "roomId"
        const val ROOM_NAME = "roomName"
        const val CREATOR_ID = "creatorId"
        const val CREATOR_NAME = "creatorName"
        /**
         * Ids are stored only when non-null, but all three names are always stored, so the name
         * keys exist even when the matching id keys are absent.
         */
        fun newInstance(hostelId: Int?, hostelName: String, roomId: Int?,
                        roomName: String, creatorId: Int?, creatorName: String): FilterReceiptFragment {
            val fragment = FilterReceiptFragment()
            val bundle = Bundle()
            hostelId?.let { bundle.putInt(HOSTEL_ID, it) }
            bundle.putString(HOSTEL_NAME, hostelName)
            roomId?.let { bundle.putInt(ROOM_ID, it) }
            bundle.putString(ROOM_NAME, roomName)
            creatorId?.let { bundle.putInt(CREATOR_ID, it) }
            bundle.putString(CREATOR_NAME, creatorName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: FilterReceiptViewModel
    var hostelId: Int? = null
    var roomId: Int? = null
    var creatorId: Int? = null
    /**
     * The creator picker is given this list, and the position in its callback indexes into it. The
     * list is empty until the view model's staffs LiveData first emits.
     */
    var staffs = arrayListOf<ISelectModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_receipt, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // The view model is scoped to this fragment, so it lives only as long as this screen.
        viewModel = ViewModelProvider(this).get(FilterReceiptViewModel::class.java)
        val user = PrefUtil.getDataUser(App.applicationContext())
        // Only users of type 1 can filter by creator
        if(user?.user?.type != 1){
            txt_creator_title.visibility = View.GONE
            txt_creator.visibility = View.GONE
        }
        arguments?.let {
            // A null id passed to newInstance is not stored, so its key is absent and the id
            // stays null after arguments are read.
            hostelId = if (it.containsKey(HOSTEL_ID)) it.getInt(HOSTEL_ID) else null
            txt_hostel.text = it.getString(HOSTEL_NAME)
            roomId = if (it.containsKey(ROOM_ID)) it.getInt(ROOM_ID) else null
            txt_room.text = it.getString(ROOM_NAME)
            creatorId = if (it.containsKey(CREATOR_ID)) it.getInt(CREATOR_ID) else null
            txt_creator.text = it.getString(CREATOR_NAME)

        }

        txt_hostel.setOnClickListener {
            val hostelFragment = SelectHostelFragment.newInstance(true)
            hostelFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                // The hostelId parameter shadows the field of the same name, which is why the
                // assignment below qualifies it with this@FilterReceiptFragment.
                override fun onSelected(hostelId: Int?, hostelName: String?, type: Int?, hostel: Hostel?) {
                    this@FilterReceiptFragment.hostelId = hostelId
                    txt_hostel.text = hostelName
                    // The room is cleared because it was picked under the previous hostel. Without
                    // this, the filter could pair a room with a hostel it does not belong to.
                    roomId = null
                    txt_room.text = ""
                }
            }
            hostelFragment.show(childFragmentManager, null)

        }
        txt_room.setOnClickListener {
            // This check blocks when no hostel was passed in arguments or chosen, or after reset
            // sets it to null.
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
            } else {
                // hostelId is a mutable property, so Kotlin cannot smart-cast it to Int here. The
                // elvis only satisfies the type, since this branch runs only when the check above
                // found it non-null.
                val fragment = SelectRoomFragment.newInstance(hostelId ?: 0, Room.TYPE_ALL)
                fragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                    override fun onSelected(room: Room) {
                        roomId = room.id
                        txt_room.text = room.name
                    }
                }
                fragment.show(childFragmentManager, null)
            }

        }

        viewModel.getListStaff()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
        // emission refills the same list object in place rather than replacing it.
        viewModel.staffs.observe(viewLifecycleOwner, Observer {
            staffs.clear()
            staffs.addAll(it)
        })
        txt_creator.setOnClickListener {
            val fragment = SelectFragment.newInstance(staffs, getLanguageValue("LBL_SELECT_RECEIVER", "Chọn người thu", requireActivity()))
            fragment.onSelectListener = object : SelectFragment.OnSelectListener{
                override fun onSelected(position: Int, name: String?) {
                    // The id and the label both come from the same entry at the picked position,
                    // so they stay consistent.
                    creatorId = staffs[position].getIdSelect()
                    txt_creator.text = staffs[position].getNameSelect()
                }

            }
            fragment.show(childFragmentManager, null)
        }
        btn_save.setOnClickListener {
            // Names are read from the labels rather than from the arguments, so they reflect later
            // picks or a reset, which leaves them empty.
            onFilterListener?.onFilter(hostelId, txt_hostel.text.toString(), roomId, txt_room.text.toString(), creatorId, txt_creator.text.toString())
            activity?.supportFragmentManager?.popBackStack()
        }

        // Reset only clears the local state. It neither notifies the listener nor closes the
        // screen, so nothing is reported until save is pressed.
        btn_reset.setOnClickListener {

            hostelId = null
            txt_hostel.text = ""
            roomId = null
            txt_room.text = ""

            creatorId = null
            txt_creator.text = ""

        }
        btn_back.setOnClickListener {
            // Back skips onFilterListener, so any changes made on this screen are not reported.
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * If no listener is set, save still closes the screen but the selection is dropped.
     */
    var onFilterListener: OnFilterListener? = null

    interface OnFilterListener {
        fun onFilter(hostelId: Int?, hostelName: String,
                     roomId: Int?, roomName: String,
                     creatorId: Int?, creatorName: String)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().postSticky(ActionEvent("done"))
    }
    /**
     * Each call passes a lookup key plus a default text to getLanguageValue. The creator title
     * reuses the same key as the creator picker's heading.
     */
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_FILTER_RECCEIPT", "Lọc phiếu thu", requireActivity())
        btn_reset.text = getLanguageValue("LBL_RESET", "Đặt lại", requireActivity())
        tvChooseHouse.text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        tvChooseRoom.text = getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        txt_creator_title.text = getLanguageValue("LBL_SELECT_RECEIVER", "Chọn người thu", requireActivity())
    }
}
