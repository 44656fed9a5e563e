/*
 * Shows a bottom-up filter sheet for a report, letting the user pick a hostel, a room and which
 * collect and spend types to include. It restores the previous choices from its arguments, asks
 * FilterBSViewModel for both type lists, and ticks the entries whose ids were passed in. Hostel
 * and room are chosen in child dialogs, and choosing a hostel clears the room. Save turns the
 * ticked entries back into id lists, hands everything to onFilterClickListener and pops the back
 * stack. Reset restores the defaults in the UI without notifying anyone.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.SpendType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_filter_bs.*

class FilterBSFragment : BaseFragmentBottomUp() {
    private lateinit var viewModel: FilterBSViewModel
    // Type ids passed in by the caller and rebuilt on save; an empty list on load means every
    // entry starts ticked.
    private var collectIds = arrayListOf<Int>()
    private var spendIds = arrayListOf<Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_bs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the arguments are read, so a passed hostel name replaces the default "all
        // hostels" label set here.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(FilterBSViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            // Null error signals are skipped.
            it ?: return@Observer
            resolveError(it)
        })

        if (arguments != null) {
            // newInstance writes the id only when it is non-null, so a missing key leaves hostelId
            // null instead of reading a default 0.
            if (requireArguments().containsKey(HOSTEL_ID)) {
                hostelId = requireArguments().getInt(HOSTEL_ID)
            }
            txt_hostel.text = requireArguments().getString(HOSTEL_NAME)

            if (requireArguments().containsKey(ROOM_ID)) {
                roomId = requireArguments().getInt(ROOM_ID)
            }
            txt_room.text = requireArguments().getString(ROOM_NAME)

            collectIds = requireArguments().getIntegerArrayList(COLLECT_TYPE) as ArrayList<Int>
            spendIds = requireArguments().getIntegerArrayList(SPEND_TYPE) as ArrayList<Int>
        }

        viewModel.getListCollectType()
        viewModel.getListSpendType()

        // These lists belong to the adapters and are only changed in place, so the observers, save
        // and reset all work on the rows the adapter shows.
        val collectTypes = arrayListOf<CollectType>()
        val collectAdapter = CollectTypeAdapter(collectTypes)
        rcv_collect.adapter = collectAdapter

        val spendTypes = arrayListOf<SpendType>()
        val spendAdapter = SpendTypeAdapter(spendTypes)
        rcv_spend.adapter = spendAdapter

        viewModel.collectTypes.observe(viewLifecycleOwner, Observer {
            collectTypes.clear()
            // first entry stands for all types
            collectTypes.add(
                CollectType(
                    id = 0,
                    name = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
                )
            )
            collectTypes.addAll(it)
            // With no stored ids every row is ticked, including the "all" row with id 0. Otherwise
            // a row is ticked when its id is in collectIds; for example [0, 3] ticks the "all" row
            // and type 3.
            if (collectIds.isEmpty()) {
                for (i in collectTypes.indices) {
                    collectTypes[i].isSelected = true
                }
            } else {
                for (i in collectTypes.indices) {
                    for (k in collectIds.indices) {
                        if (collectTypes[i].id == collectIds[k])
                            collectTypes[i].isSelected = true
                    }
                }
            }

            collectAdapter.notifyDataSetChanged()
        })

        viewModel.spendTypes.observe(viewLifecycleOwner, Observer {
            // Builds the spend rows the same way as the collect observer above, using spendIds for
            // the ticks.
            spendTypes.clear()
            // first entry stands for all types
            spendTypes.add(
                SpendType(
                    id = 0,
                    name = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
                )
            )
            spendTypes.addAll(it)
            // As with collect types, an empty spendIds list ticks every row, and otherwise only
            // rows whose id is listed are ticked.
            if (spendIds.isEmpty()) {
                for (i in spendTypes.indices) {
                    spendTypes[i].isSelected = true
                }
            } else {
                for (i in spendTypes.indices) {
                    for (k in spendIds.indices) {
                        if (spendTypes[i].id == spendIds[k])
                            spendTypes[i].isSelected = true
                    }
                }
            }
            spendAdapter.notifyDataSetChanged()
        })

        // A room belongs to a hostel, so picking another hostel clears roomId and the room label.
        txt_hostel.setOnClickListener {
            val fragment = SelectHostelFragment.newInstance(true)
            fragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
                    hostelId = id
                    txt_hostel.text = name
                    roomId = null
                    txt_room.text = ""
                }
            }
            fragment.show(childFragmentManager, null)
        }

        txt_room.setOnClickListener {
            // The room picker needs a hostel id, so the user is told to choose a hostel first.
            if (hostelId == null) {
                //nếu chưa chọn nhà
                this.toast(
                    getLanguageValue(
                        "LBL_CHOOSE_HOSTEL_FIRST",
                        "Vui lòng chọn nhà trước",
                        requireActivity()
                    )
                )
            } else {
                // hostelId is a mutable property, so it cannot be smart-cast here; the 0 fallback
                // is only there to satisfy the type.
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

        // Rebuilds both id lists from the ticked rows, including the "all" row's id 0, and maps a
        // null id to 0. The hostel and room names are taken from the labels on screen.
        btn_save.setOnClickListener {
            collectIds.clear()
            for (i in collectTypes.indices) {
                if (collectTypes[i].isSelected)
                    collectIds.add(collectTypes[i].id ?: 0)
            }
            spendIds.clear()
            for (i in spendTypes.indices) {
                if (spendTypes[i].isSelected)
                    spendIds.add(spendTypes[i].id ?: 0)
            }
            onFilterClickListener?.onFilter(
                hostelId,
                txt_hostel.text.toString(),
                roomId,
                txt_room.text.toString(),
                collectIds,
                spendIds
            )
            // Closes the sheet whether or not a listener is set.
            activity?.supportFragmentManager?.popBackStack()
        }

        // Only resets the on-screen state and the fields; the caller hears nothing until save is
        // pressed.
        btn_reset.setOnClickListener {
            hostelId = null
            txt_hostel.text = getLanguageValue(
                "LBL_ALL_HOSTEL",
                "Tất cả nhà",
                requireActivity()
            )
            roomId = null
            txt_room.text = ""
            // Ticks every row, the same as a load with no stored ids.
            for (i in collectTypes.indices) {
                collectTypes[i].isSelected = true
            }
            collectAdapter.notifyDataSetChanged()

            for (i in spendTypes.indices) {
                spendTypes[i].isSelected = true
            }
            spendAdapter.notifyDataSetChanged()
        }

        btn_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }


    // Each label is looked up by key through getLanguageValue, with a built-in default text.
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue(
            "LBL_STATIS_FILTER",
            "Lọc thống kê",
            requireActivity()
        )
        btn_reset.text = getLanguageValue(
            "LBL_RESET",
            "Đặt lại",
            requireActivity()
        )

        tvChooseHouse.text = getLanguageValue(
            "LBL_SELECT_HOSTEL",
            "Chọn nhà",
            requireActivity()
        )
        txt_hostel.text = getLanguageValue(
            "LBL_ALL_HOSTEL",
            "Tất cả nhà",
            requireActivity()
        )

        tvChooseRoom.text = getLanguageValue(
            "LBL_SELECT_ROOM",
            "Chọn phòng",
            requireActivity()
        )
        tvSelect.text = getLanguageValue(
            "LBL_SELECT_PAYMENT_TYPE",
            "Chọn loại thu",
            requireActivity()
        )
    }

    // Callback fired on save. A null hostelId or roomId means no hostel or room was chosen, and
    // the id lists hold the ticked rows.
    interface OnFilterClickListener {
        fun onFilter(
            hostelId: Int?,
            hostelName: String,
            roomId: Int?,
            roomName: String,
            collectIds: ArrayList<Int>,
            spendIds: ArrayList<Int>
        )
    }

    // Set by the caller after newInstance; when it is null, save just closes the sheet.
    var onFilterClickListener: OnFilterClickListener? = null

    companion object {
        /**
         * Bundle keys shared by newInstance and onActivityCreated.
         */
        private const val HOSTEL_ID = "hostelId"
        private const val HOSTEL_NAME = "hostelName"
        private const val ROOM_ID = "roomId"
        private const val ROOM_NAME = "roomName"
        private const val COLLECT_TYPE = "collectType"
        private const val SPEND_TYPE = "spendType"

        /**
         * Build this fragment through here so both id lists are in the arguments, since
         * onActivityCreated reads them whenever arguments exist.
         */
        fun newInstance(
            hostelId: Int?, hostelName: String, roomId: Int?, roomName: String,
            collectIds: ArrayList<Int>, spendIds: ArrayList<Int>
        ): FilterBSFragment {
            val fragment = FilterBSFragment()
            val bundle = Bundle()
            // Null ids are left out of the bundle so the reader can tell "none" from id 0 with
            // containsKey.
            if (hostelId != null) bundle.putInt(HOSTEL_ID, hostelId)
            bundle.putString(HOSTEL_NAME, hostelName)

            if (roomId != null) bundle.putInt(ROOM_ID, roomId)
            bundle.putString(ROOM_NAME, roomName)

            bundle.putIntegerArrayList(COLLECT_TYPE, collectIds)
            bundle.putIntegerArrayList(SPEND_TYPE, spendIds)

            fragment.arguments = bundle
            return fragment
        }
    }

    // Current selection: null means all hostels; roomId is cleared whenever the hostel changes or
    // is reset.
    var hostelId: Int? = null
    var roomId: Int? = null
}
