/*
 * A filter screen lets the user pick a hostel, a room and a creator, then returns the chosen ids
 * and their displayed names through onFilterListener when Save is tapped. Initial choices arrive
 * through the arguments built by newInstance and are read in onActivityCreated. Each pick opens a
 * picker on childFragmentManager, and its callback writes both the id field and the matching
 * TextView. Save reads the names back from those TextViews rather than from separate fields.
 * Leaving by the back button, or any detach, posts a sticky ActionEvent("done") on the default
 * EventBus.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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
import org.greenrobot.eventbus.EventBus

class FilterPaymentFragment : BaseFragment2() {
    /**
     * Set by the caller after construction; if it is still null, Save pops the back stack and the
     * selection is dropped.
     */
    var onFilterListener: OnFilterListener? = null
    private lateinit var viewModel: FilterPaymentViewModel

    /**
     * Current selection shared by all click handlers; null means no filter on that field and is
     * what the caller receives for it.
     */
    var hostelId: Int? = null
    var roomId: Int? = null
    var creatorId: Int? = null
    /**
     * Filled by the staff observer; the creator picker's chosen position is looked up in this same
     * list, so its order must match what the picker showed.
     */
    var staffs = ArrayList<ISelectModel>()

    /**
     * Bundle keys shared by newInstance, which writes them, and onActivityCreated, which reads
     * them.
     */
    companion object {
        const val HOSTEL_ID = "hostelId"
        const val HOSTEL_NAME = "hostelName"
        const val ROOM_ID = "roomId"
        const val ROOM_NAME = "roomName"
        const val CREATOR_ID = "creatorId"
        const val CREATOR_NAME = "creatorName"

        // Names are always stored, even when empty; for example, hostelId = null with hostelName =
        // "" leaves no HOSTEL_ID key and an empty hostel label.
        fun newInstance(
            hostelId: Int?,
            hostelName: String,
            roomId: Int?,
            roomName: String,
            creatorId: Int?,
            creatorName: String
        ): FilterPaymentFragment {
            val instance = FilterPaymentFragment()
            val bundle = Bundle()
            // Null ids are not stored because Bundle has no nullable int.
            hostelId?.let { bundle.putInt(HOSTEL_ID, it) }
            bundle.putString(HOSTEL_NAME, hostelName)
            roomId?.let { bundle.putInt(ROOM_ID, it) }
            bundle.putString(ROOM_NAME, roomName)
            creatorId?.let { bundle.putInt(CREATOR_ID, it) }
            bundle.putString(CREATOR_NAME, creatorName)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_payment, container, false)
    }

    /**
     * All wiring happens here, after onCreateView has inflated the layout, so view is available;
     * getTextLanguage runs first and force-unwraps its lookups.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this)[FilterPaymentViewModel::class.java]
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        // The creator filter is only shown to users of type 1
        if (dataUser?.user?.type != 1) {
            view?.findViewById<TextView>(R.id.txt_creator_title)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.txt_creator)?.visibility = View.GONE
        }
        arguments?.let {
            // newInstance stores no key for a null id, so "no filter" arrives here as null.
            hostelId = if (it.containsKey(HOSTEL_ID)) it.getInt(HOSTEL_ID) else null
            view?.findViewById<TextView>(R.id.txt_hostel)?.text = it.getString(HOSTEL_NAME)
            roomId = if (it.containsKey(ROOM_ID)) it.getInt(ROOM_ID) else null
            view?.findViewById<TextView>(R.id.txt_room)?.text = it.getString(ROOM_NAME)
            creatorId = if (it.containsKey(CREATOR_ID)) it.getInt(CREATOR_ID) else null
            view?.findViewById<TextView>(R.id.txt_creator)?.text = it.getString(CREATOR_NAME)
        }
        // A hostel pick clears the room, because a room chosen under the previous hostel no longer
        // matches.
        view?.findViewById<TextView>(R.id.txt_hostel)?.setOnClickListener {
            SelectHostelFragment.newInstance(true)
                .apply {
                    onHostelSelectListener =
                        object : SelectHostelFragment.OnHostelSelectListener {
                            override fun onSelected(
                                hostelId: Int?,
                                name: String?,
                                type: Int?,
                                hostel: Hostel?
                            ) {
                                // The picker may pass a null id, which leaves the room picker
                                // blocked until another hostel is chosen.
                                this@FilterPaymentFragment.hostelId = hostelId
                                this@FilterPaymentFragment.view?.findViewById<TextView>(R.id.txt_hostel)?.text = name
                                this@FilterPaymentFragment.roomId = null
                                this@FilterPaymentFragment.view?.findViewById<TextView>(R.id.txt_room)?.text = ""
                            }
                        }
                }
                .show(childFragmentManager, null)
        }
        view?.findViewById<TextView>(R.id.txt_room)?.setOnClickListener {
            // This null check catches a hostel not passed in the arguments, or cleared by reset
            // or by the hostel picker passing null.
            if (this@FilterPaymentFragment.hostelId == null) {
                toast(
                    getLanguageValue(
                        "LBL_CHOOSE_HOSTEL_FIRST",
                        "Vui lòng chọn nhà trước",
                        requireActivity()
                    )
                )
            } else {
                // hostelId is a mutable property, so it cannot be smart-cast after the null check;
                // the elvis fallback satisfies the Int parameter.
                SelectRoomFragment.newInstance(this.hostelId ?: 0, Room.TYPE_ALL)
                    .apply {
                        onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
                            override fun onSelected(room: Room) {
                                this@FilterPaymentFragment.roomId = room.id
                                this@FilterPaymentFragment.view?.findViewById<TextView>(R.id.txt_room)?.text =
                                    room.name
                            }
                        }
                    }
                    .show(childFragmentManager, null)
            }
        }

        // The request is started before observing; LiveData hands a new observer the latest value,
        // so a result that is already loaded is not missed.
        viewModel.getListStaff()
        viewModel.staffs.observe(viewLifecycleOwner, Observer {
            // Each emission replaces the list: a new list of 3 staff replaces an earlier list of 5
            // rather than being added to it.
            this.staffs.clear()
            this.staffs.addAll(it)
        })

        // If the staff list has not loaded yet, the picker opens with whatever staffs holds at
        // that moment, possibly nothing.
        view?.findViewById<TextView>(R.id.txt_creator)?.setOnClickListener {
            SelectFragment.newInstance(
                staffs,
                getLanguageValue("LBL_SELECT_PERFORMER", "Chọn người thực hiện", requireActivity())
            )
                .apply {
                    onSelectListener = object : SelectFragment.OnSelectListener {
                        override fun onSelected(position: Int, name: String?) {
                            // position indexes staffs directly, so the id and the label both come
                            // from the same entry.
                            this@FilterPaymentFragment.creatorId =
                                this@FilterPaymentFragment.staffs[position].getIdSelect()
                            this@FilterPaymentFragment.view?.findViewById<TextView>(R.id.txt_creator)
                                ?.text = this@FilterPaymentFragment.staffs[position].getNameSelect()
                        }
                    }
                }
                .show(childFragmentManager, null)

        }
        // Names come from the labels, so after a reset the caller gets empty strings with null
        // ids.
        view?.findViewById<Button>(R.id.btn_save)?.setOnClickListener {
            onFilterListener?.onFilter(
                hostelId = hostelId,
                hostelName = view?.findViewById<TextView>(R.id.txt_hostel)?.text.toString(),
                roomId = roomId,
                roomName = view?.findViewById<TextView>(R.id.txt_room)?.text.toString(),
                creatorId = creatorId,
                creatorName = view?.findViewById<TextView>(R.id.txt_creator)?.text.toString()
            )
            // Closing relies on this fragment having been added to the activity's back stack.
            activity?.supportFragmentManager?.popBackStack()
        }
        // Reset only clears local state and labels; the caller hears nothing until Save is tapped.
        view?.findViewById<TextView>(R.id.btn_reset)?.setOnClickListener {
            hostelId = null
            view?.findViewById<TextView>(R.id.txt_hostel)?.text = ""
            roomId = null
            view?.findViewById<TextView>(R.id.txt_room)?.text = ""
            creatorId = null
            view?.findViewById<TextView>(R.id.txt_creator)?.text = ""
        }
        // Back closes without calling onFilterListener, so unsaved picks are discarded.
        view?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
            // A sticky post keeps this event for subscribers that register later.
            EventBus.getDefault().postSticky(ActionEvent("done"))
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether the screen closed through Save or Back.
        EventBus.getDefault().postSticky(ActionEvent("done"))
    }

    /**
     * Ids are null when that filter is unset; names are the label text shown at the moment Save
     * was tapped.
     */
    interface OnFilterListener {
        fun onFilter(
            hostelId: Int?,
            hostelName: String,
            roomId: Int?,
            roomName: String,
            creatorId: Int?,
            creatorName: String
        )
    }
    private fun getTextLanguage() {
        // Each !! throws a NullPointerException if the view is not yet created or the id is
        // missing from the layout.
        view?.findViewById<TextView>(R.id.tvTitle)!!.text =
            getLanguageValue("LBL_FILTER_CHECK", "Lọc phiếu chi", requireActivity())
        view?.findViewById<TextView>(R.id.btn_reset)!!.text =
            getLanguageValue("LBL_RESET", "Đặt lại", requireActivity())
        view?.findViewById<TextView>(R.id.tvChooseHouse)!!.text =
            getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
        view?.findViewById<TextView>(R.id.tvChooseRoom)!!.text =
            getLanguageValue("LBL_SELECT_ROOM", "Chọn phòng", requireActivity())
        view?.findViewById<TextView>(R.id.txt_creator_title)!!.text =
            getLanguageValue("LBL_SELECT_PERFORMER", "Chọn người thực hiện", requireActivity())
    }
}
