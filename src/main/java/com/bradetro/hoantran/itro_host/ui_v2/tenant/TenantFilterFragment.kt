/*
 * Shows a bottom sheet where the user picks a hostel and then a room to filter tenants, and hands
 * the choice back through OnFilterListener on save. newInstance packs the starting ids and names
 * into arguments, and onActivityCreated loads them into the hostelId and roomId fields and the two
 * text views before wiring the click handlers. Picking a hostel overwrites hostelId and clears the
 * room. Picking a room needs a hostel first. Saving reports the fields together with the texts
 * currently shown.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class TenantFilterFragment : BaseBottomSheetFragment() {
    companion object {
        const val HOSTEL_ID = "hostelId"
        const val HOSTEL_NAME = "hostelName"
        const val ROOM_ID = "roomId"
        const val ROOM_NAME = "roomName"

        /**
         * Ids are put only when non-null, so a missing key later means no selection; names are
         * always stored.
         */
        fun newInstance(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String): TenantFilterFragment {
            val fragment = TenantFilterFragment()
            val bundle = Bundle()
            if (hostelId != null) {
                bundle.putInt(HOSTEL_ID, hostelId)
            }
            bundle.putString(HOSTEL_NAME, hostelName)
            if (roomId != null) {
                bundle.putInt(ROOM_ID, roomId)
            }
            bundle.putString(ROOM_NAME, roomName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by the caller before showing; if still null on save, the sheet just dismisses.
     */
    var onFilterListener: OnFilterListener? = null
    /**
     * Null means no hostel chosen, and the room picker refuses to open while it is null.
     */
    private var hostelId: Int? = null
    private var roomId: Int? = null
    private var viewModel: ListTenantViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tenant_filter, container, false)
    }

    /**
     * View lookups here and in getTextLanguage use requireView(), so this must run after
     * onCreateView has returned the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListTenantViewModel::class.java)
        val bundle = arguments
        if (bundle != null) {
            // containsKey guards getInt, which returns 0 for a missing key and would make an unset
            // hostel look selected.
            if (bundle.containsKey(HOSTEL_ID)) {
                hostelId = bundle.getInt(HOSTEL_ID)
            }
            requireView().findViewById<TextView>(R.id.txt_hostel).text = bundle.getString(HOSTEL_NAME)
            if (bundle.containsKey(ROOM_ID)) {
                roomId = bundle.getInt(ROOM_ID)
            }
            requireView().findViewById<TextView>(R.id.txt_room).text = bundle.getString(ROOM_NAME)
        }
        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            val fragment = SelectHostelFragment.newInstance(true)
            fragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(id: Int?, name: String?, selectedHostelType: Int?, hostel: Hostel?) {
                    hostelId = id
                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                    // A new hostel invalidates the old room, so the room id is reset to 0, not
                    // null, and its label is blanked.
                    roomId = 0
                    requireView().findViewById<TextView>(R.id.txt_room).text = ""
                }
            }
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener {
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST","Vui lòng chọn nhà trước", requireActivity()))
                return@setOnClickListener
            }
            // hostelId is non-null here because of the check above; the ?: 0 only satisfies the
            // Int parameter.
            val fragment = SelectRoomFragment.newInstance(hostelId ?: 0, Room.TYPE_ALL)
            fragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                override fun onSelected(room: Room) {
                    roomId = room.id
                    requireView().findViewById<TextView>(R.id.txt_room).text = room.name
                }
            }
            fragment.show(childFragmentManager, null)
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (onFilterListener != null) {
                // Names are read back from the text views, so they reflect whatever the pickers
                // last wrote, such as an empty room label after a hostel change.
                onFilterListener!!.onFilter(hostelId, requireView().findViewById<TextView>(R.id.txt_hostel).text.toString(),
                    roomId, requireView().findViewById<TextView>(R.id.txt_room).text.toString())
            }
            dismiss()
        }
    }

    interface OnFilterListener {
        fun onFilter(hostelId: Int?, hostelName: String, roomId: Int?, roomName: String)
    }

    /**
     * Each label uses getLanguageValue with the built-in text as the fallback for its key.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_FILTER_TENANT","Lọc khách thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text = getLanguageValue("LBL_SELECT_ROOM","Chọn phòng", requireActivity())
    }
}
