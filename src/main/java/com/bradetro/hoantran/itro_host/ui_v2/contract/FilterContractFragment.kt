/*
 * Shows a bottom sheet where the user picks contract filters (status, hostel, room, start month
 * and end month) and reports the choices back. newInstance packs the current filter into
 * arguments, and onActivityCreated copies them into the status, hostelId and roomId fields and the
 * row labels, then wires each row to a picker. Ids live in the fields, while hostel and room names
 * and both dates live only in the TextViews' text, which save reads back. The caller must set
 * onFilterListener before save is pressed, or the choices are dropped while the sheet still
 * closes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.text.SimpleDateFormat
import java.util.Calendar

class FilterContractFragment : BaseFragmentBottomUp() {

    companion object {
        const val STATUS = "status"
        const val HOSTEL_ID = "hostelId"
        const val HOSTEL_NAME = "hostelName"
        const val ROOM_ID = "roomId"
        const val ROOM_NAME = "roomName"
        const val START_DATE = "startDate"
        const val END_DATE = "endDate"

        /**
         * Null ids and status are left out of the bundle rather than stored, because putInt cannot
         * hold null. onActivityCreated tells them apart with containsKey. String values are always
         * stored, even when empty.
         */
        fun newInstance(
            status: Int?,
            hostelId: Int?,
            hostelName: String,
            roomId: Int?,
            roomName: String,
            startDate: String,
            endDate: String
        ): FilterContractFragment {
            val fragment = FilterContractFragment()
            val args = Bundle()
            status?.let {
                args.putInt(STATUS, it)
            }
            hostelId?.let {
                args.putInt(HOSTEL_ID, it)
            }
            args.putString(HOSTEL_NAME, hostelName)
            roomId?.let {
                args.putInt(ROOM_ID, it)
            }
            args.putString(ROOM_NAME, roomName)
            args.putString(START_DATE, startDate)
            args.putString(END_DATE, endDate)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Receives the final filter on save. Names and dates come straight from the label text, so an
     * empty string means nothing was chosen, and a date reads as month/year.
     */
    interface OnFilterListener {
        fun onFilter(
            status: Int?,
            hostelId: Int?,
            hostelName: String,
            roomId: Int?,
            roomName: String,
            startDate: String,
            endDate: String
        )
    }

    var onFilterListener: OnFilterListener? = null
    /**
     * This default holds only when the fragment has no arguments. newInstance omits the key
     * for a null status, and the reader maps a missing key to null.
     */
    var status: Int? = ContractDetail.STATUS_STILL_VALIDATE
    /**
     * Null means no hostel filter. It is set from arguments, the hostel picker or reset, and save
     * reads it.
     */
    var hostelId: Int? = null
    /**
     * Null means no room filter. It is cleared whenever a different hostel is picked, so it only
     * refers to a room of the current hostel.
     */
    var roomId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; every view lookup happens later in onActivityCreated, once
        // requireView() has a view to return.
        return inflater.inflate(R.layout.fragment_filter_contract, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs first because it needs the inflated view, and the labels set below must not be
        // overwritten by it.
        getTextLanguage()

        val args = arguments
        args?.let {
            // A missing STATUS key means null ("all"). The other checks only assign when a key is
            // present; a missing key keeps the field's current value.
            status = if (it.containsKey(STATUS)) it.getInt(STATUS) else null
            if (it.containsKey(HOSTEL_ID)) {
                hostelId = it.getInt(HOSTEL_ID)
            }
            requireView().findViewById<TextView>(R.id.txt_hostel).text = it.getString(HOSTEL_NAME)
            if (it.containsKey(ROOM_ID)) {
                roomId = it.getInt(ROOM_ID)
            }
            requireView().findViewById<TextView>(R.id.txt_room).text = it.getString(ROOM_NAME)
            requireView().findViewById<TextView>(R.id.txt_star_date).text = it.getString(START_DATE)
            requireView().findViewById<TextView>(R.id.txt_end_date).text = it.getString(END_DATE)

            // Only three status values get a label here. Any other value leaves txt_status with
            // the text the layout gives it.
            when (status) {
                null -> requireView().findViewById<TextView>(R.id.txt_status).text =
                    getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
                ContractDetail.STATUS_STILL_VALIDATE -> requireView().findViewById<TextView>(R.id.txt_status).text =
                    getLanguageValue("LBL_STILL_VALIDATED", "Còn hiệu lực", requireActivity())
                ContractDetail.STATUS_LIQUIDATED -> requireView().findViewById<TextView>(R.id.txt_status).text =
                    getLanguageValue("LBL_RESIGNED", "Đã thanh lý", requireActivity())
            }
        }

        requireView().findViewById<TextView>(R.id.txt_status).setOnClickListener {
            // Reads the nullable context property once into a local, so the null check can
            // smart-cast it for the builder.
            val context = context
            if (context != null) {
                val items = arrayOf<CharSequence>(
                    getLanguageValue("LBL_ALL", "Tất cả", requireActivity()),
                    getLanguageValue("LBL_LIVE_IN", "Đang ở", requireActivity()),
                    getLanguageValue("LBL_OVERDUE", "Quá hạn", requireActivity()),
                    getLanguageValue("LBL_RESIGNED", "Đã thanh lý", requireActivity())
                )
                val dialogBuilder = AlertDialog.Builder(context)
                    .setTitle(getLanguageValue("LBL_STATUS", "Trạng thái", requireActivity()))
                    .setItems(items, object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            requireView().findViewById<TextView>(R.id.txt_status).text = items[which]
                            // The index follows the order of items: 0 all, 1 still valid, 2
                            // expired, 3 liquidated. Reordering items means updating this mapping
                            // too. The label is set from the same array, so text and status stay
                            // paired.
                            when (which) {
                                0 -> status = null
                                1 -> status = ContractDetail.STATUS_STILL_VALIDATE
                                2 -> status = ContractDetail.STATUS_EXPIRED
                                3 -> status = ContractDetail.STATUS_LIQUIDATED
                            }
                        }

                    })

                dialogBuilder.create().show()
            }
        }

        requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener {
            val fragment = SelectHostelFragment.newInstance(true)
            fragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener{
                override fun onSelected(
                    id: Int?,
                    name: String?,
                    type: Int?,
                    hostel: Hostel?,
                ) {
                    // The room is cleared when the hostel changes, since it belongs to the old hostel.
                    if (id != hostelId) {
                        roomId = null
                        requireView().findViewById<TextView>(R.id.txt_room).text = ""
                    }
                    // A null id from the picker clears the hostel filter, after which the room row
                    // only shows the choose-hostel toast.
                    hostelId = id
                    requireView().findViewById<TextView>(R.id.txt_hostel).text = name
                }
            }
            fragment.show(childFragmentManager, null)
        }

        requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener {
            if (hostelId == null) {
                toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", requireActivity()))
                return@setOnClickListener
            }
            // The check above has already returned on null. The elvis fallback is there only
            // because hostelId is a mutable property, which Kotlin will not smart-cast.
            val fragment = SelectRoomFragment.newInstance(hostelId ?: 0, Room.TYPE_ALL)
            fragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener{
                override fun onSelected(room: Room) {
                    // Only the room is changed here. The room list was built for the current
                    // hostelId, so hostel and room stay consistent.
                    roomId = room.id
                    requireView().findViewById<TextView>(R.id.txt_room).text = room.name
                }
            }
            fragment.show(childFragmentManager, null)
        }

        // One month/year format is used both to write the picked dates into the labels and to
        // parse them back on save. Parsing yields the first day of the month at midnight, so
        // comparisons are at month precision.
        val simpleDateFormat = SimpleDateFormat("MM/yyyy")

        requireView().findViewById<TextView>(R.id.txt_star_date).setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener{
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    // Only the formatted text is kept, and no Calendar is stored; save re-parses
                    // this text.
                    requireView().findViewById<TextView>(R.id.txt_star_date).text = simpleDateFormat.format(calendar.time)
                }

            })
        }

        requireView().findViewById<TextView>(R.id.txt_end_date).setOnClickListener {
            Toolbox.showDatePickerMonthYearDialog(context, null, null, object : Toolbox.OnDateSetListener{
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                    requireView().findViewById<TextView>(R.id.txt_end_date).text = simpleDateFormat.format(calendar.time)
                }

            })
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Closes without calling the listener, so any changes made in the sheet are discarded.
            activity?.supportFragmentManager?.popBackStack()
        }

        // Resets the fields and labels but does not notify the listener. The cleared filter only
        // takes effect if save is pressed afterwards.
        requireView().findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            status = null
            requireView().findViewById<TextView>(R.id.txt_status).text = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
            hostelId = null
            requireView().findViewById<TextView>(R.id.txt_hostel).text = ""
            roomId = null
            requireView().findViewById<TextView>(R.id.txt_room).text = ""
            requireView().findViewById<TextView>(R.id.txt_star_date).text = ""
            requireView().findViewById<TextView>(R.id.txt_end_date).text = ""
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Dates are compared only when both are set. If either is empty, both strings are
            // passed on unchecked, so a single open-ended bound is allowed.
            if (requireView().findViewById<TextView>(R.id.txt_star_date).text.isNotEmpty() && requireView().findViewById<TextView>(R.id.txt_end_date).text.isNotEmpty()) {
                val startDate = simpleDateFormat.parse(requireView().findViewById<TextView>(R.id.txt_star_date).text.toString())
                val endDate = simpleDateFormat.parse(requireView().findViewById<TextView>(R.id.txt_end_date).text.toString())

                // Because both values are month starts, the same month for start and end passes,
                // since before is false for equal dates. An end month earlier than the start month
                // shows the toast and keeps the sheet open.
                if (endDate!!.before(startDate)) {
                    toast(getLanguageValue("LBL_DATE_NOT_LARGE", "Ngày bắt đầu không được lớn ngày kết thúc", requireActivity()))
                    return@setOnClickListener
                }
            }

            // The status, hostelId and roomId fields are sent together with the current label
            // texts. A null listener is skipped, but the sheet still closes below.
            onFilterListener?.onFilter(
                status, hostelId, requireView().findViewById<TextView>(R.id.txt_hostel).text.toString(), roomId,
                requireView().findViewById<TextView>(R.id.txt_room).text.toString(),
                requireView().findViewById<TextView>(R.id.txt_star_date).text.toString(),
                requireView().findViewById<TextView>(R.id.txt_end_date).text.toString())

            activity?.supportFragmentManager?.popBackStack()
        }
    }
    /**
     * Fills the static headings and the reset button, passing each label key with a default text
     * to getLanguageValue. It reads views through requireView(), so it may only run once the view
     * exists.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_FILTER_CONTRACT","Lọc hợp đồng",requireActivity())
        requireView().findViewById<TextView>(R.id.btn_reset).text =
            getLanguageValue("LBL_RESET","Đặt lại",requireActivity())
        requireView().findViewById<TextView>(R.id.tvStatusContract).text =
            getLanguageValue("LBL_CONTRACT_STATUS","Trạng thái hợp đồng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text =
            getLanguageValue("LBL_SELECT_HOSTEL","Chọn nhà",requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseRoom).text =
            getLanguageValue("LBL_SELECT_ROOM","Chọn phòng",requireActivity())
        requireView().findViewById<TextView>(R.id.tvStartDate).text =
            getLanguageValue("LBL_START_DATE","Ngày bắt đầu",requireActivity())
        requireView().findViewById<TextView>(R.id.tvEndDate).text =
            getLanguageValue("LBL_END_DATE","Ngày kết thúc",requireActivity())
    }

}
