/*
 * Binds a list of contracts into RecyclerView rows, each showing the contract's name, start date,
 * an end or leave date, a status line, a location line and a nested list of users fed to
 * UserContractAdapter. The isNearly flag picks one of two status modes: a countdown of days to the
 * end date, computed at bind time, or a label chosen from the numeric status code. showRoomName
 * only toggles whether the location line is visible, and its text is still set either way. Clicks
 * are reported to onItemClickListener with the row's position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The three constructor vars are read on every bind, so changing them reaches visible rows only
 * when those rows are bound again.
 */
class ContractAdapter(
    var list: ArrayList<Contract>,
    var showRoomName: Boolean,
    var isNearly: Boolean
) :
    RecyclerView.Adapter<ContractAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    /**
     * This one formatter is shared by all rows and parses endDate and leaveDay. The strings must
     * follow this day/month/year pattern, or parse throws ParseException.
     */
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_contract, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val contract = list.get(position)
        viewHolder.bind(contract)

        // The lambda captures the position passed to this bind. With no listener set, the click
        // does nothing.
        viewHolder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onClick(position)
            }
        }

    }

    /**
     * The position received is the index into list that the row was bound with.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(contract: Contract) {
            // Each label comes from getLanguageValue, which takes a key and a fallback text.
            itemView.findViewById<TextView>(R.id.txt1).text = getLanguageValue(
                "LBL_MOVED_IN_DATE",
                "Ngày vào",
                itemView.context
            )

            // A new nested adapter is built on every bind and replaces the one a recycled row had
            // before.
            val adapter = UserContractAdapter(
                contract.users as ArrayList<Contract.User>
            )

            val rcv = itemView.findViewById<RecyclerView>(R.id.rcv_name)
            rcv.adapter = adapter

            itemView.findViewById<TextView>(R.id.txt_name).text = contract.name
            itemView.findViewById<TextView>(R.id.txt_start_date).text = contract.startDate

            if (isNearly) {
                itemView.findViewById<TextView>(R.id.txt3).text = getLanguageValue(
                    "LBL_MONEY_REMAIN",
                    "còn lại",
                    itemView.context
                )

                // A null or empty endDate gives null here, so the countdown below falls back to
                // zero days.
                var endDate: Date? = contract.endDate?.takeIf { it.isNotEmpty() }?.let { sdf.parse(it) }

                if (contract.leaveDay != null) {
                    itemView.findViewById<TextView>(R.id.txt2).text = getLanguageValue(
                        "LBL_LEAVE_DATE",
                        "Ngày chuyển đi",
                        itemView.context
                    )

                    itemView.findViewById<TextView>(R.id.txt_end_date).text = contract.leaveDay
                    // When leaveDay is set, it replaces endDate for the countdown. If parse
                    // returns null, the contract's end date is kept.
                    endDate = sdf.parse(contract.leaveDay ?: "") ?: endDate
                } else {
                    itemView.findViewById<TextView>(R.id.txt_end_date).text = contract.endDate
                    itemView.findViewById<TextView>(R.id.txt2).text = getLanguageValue(
                        "LBL_EXPIRATION_DATE",
                        "Ngày hết hạn",
                        itemView.context
                    )
                }


                // This is the gap in milliseconds from now to midnight of the parsed date, because
                // the pattern has no time part. With no date the gap is 0, which is shown as 0
                // days remaining.
                val time = if (endDate != null) endDate.time - Date().time else 0L
                val outputTimeUnit = TimeUnit.DAYS

                // convert truncates toward zero. A gap of 2.5 days ahead gives 2, a gap of 1.5
                // days past gives -1, and anything under one day in either direction gives 0.
                val timeInInputTimeUnit = outputTimeUnit.convert(
                    time,
                    TimeUnit.MILLISECONDS
                ).toInt() //here MILLISECONDS is inputTimeUnits

                // Zero counts as remaining, so a date that passed less than a day ago still shows
                // in green.
                if (timeInInputTimeUnit >= 0) {
                    itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.app_green))
                    itemView.findViewById<TextView>(R.id.txt_status).text = getLanguageValue(
                        "LBL_MONEY_REMAIN",
                        "còn lại",
                        itemView.context
                    ) + " $timeInInputTimeUnit ${getLanguageValue(
                        "LBL_DAY_LEFT",
                        "ngày",
                        itemView.context
                    )}"
                } else {
                    // abs drops the sign, so an overdue count is shown as a positive number of
                    // days.
                    itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.red_color))
                    itemView.findViewById<TextView>(R.id.txt_status).text = getLanguageValue(
                        "LBL_OVERDUE",
                        "Quá hạn",
                        itemView.context
                    ) + " ${abs(timeInInputTimeUnit)} ${getLanguageValue(
                        "LBL_DAY_LEFT",
                        "ngày",
                        itemView.context
                    )}"
                }

            } else {
                itemView.findViewById<TextView>(R.id.txt3).text = getLanguageValue(
                    "LBL_STATUS",
                    "Trạng thái",
                    itemView.context
                )

                itemView.findViewById<TextView>(R.id.txt2).text = getLanguageValue(
                    "LBL_EXPIRATION_DATE",
                    "Ngày hết hạn",
                    itemView.context
                )
                itemView.findViewById<TextView>(R.id.txt_end_date).text = contract.endDate

                // A status code other than 0, 1 or 2 leaves txt_status with whatever text and
                // color an earlier bind of this recycled view gave it.
                when (contract.status) {
                    0 -> {
                        itemView.findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)
                        itemView.findViewById<TextView>(R.id.txt_status)
                            .setTextColor(itemView.context.resources.getColor(R.color.app_green))
                    }

                    1 -> {
                        itemView.findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue("LBL_EXPIRY_CONTRACT", "Hết hạn", itemView.context)
                        itemView.findViewById<TextView>(R.id.txt_status)
                            .setTextColor(itemView.context.resources.getColor(R.color.red_fail))
                    }

                    2 -> {
                        itemView.findViewById<TextView>(R.id.txt_status).text =
                            getLanguageValue("LBL_RESIGNED", "Đã thanh lý", itemView.context)

                        itemView.findViewById<TextView>(R.id.txt_status)
                            .setTextColor(itemView.context.resources.getColor(R.color.red_fail))
                    }
                }
            }

            // Only visibility depends on showRoomName. The text below is filled in whether or not
            // the line is shown.
            if (showRoomName) {
                itemView.findViewById<TextView>(R.id.txt_room).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.txt_room).visibility = View.GONE
            }

            // Joins the parts that are present, from hostel, room and bed name, with " | ",
            // testing the combination of all three first. Hostel and room count only when
            // non-empty, and bed counts when non-null. For example, a hostel "A" with no room and
            // a bed named "3" gives "A | 3". If none of the three is present, txt_room keeps its
            // previous text.
            if (!contract.hostel.isNullOrEmpty() && !contract.room.isNullOrEmpty() && contract.bed != null)
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.hostel} | ${contract.room} | ${contract.bed!!.name}"
            else if (!contract.hostel.isNullOrEmpty() && !contract.room.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.hostel} | ${contract.room}"
            else if (!contract.hostel.isNullOrEmpty() && contract.bed != null)
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.hostel} | ${contract.bed!!.name}"
            else if (!contract.room.isNullOrEmpty() && contract.bed != null)
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.room} | ${contract.bed!!.name}"
            else if (!contract.hostel.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.hostel}"
            else if (!contract.room.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.room}"
            else if (contract.bed != null)
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${contract.bed!!.name}"
        }

    }
}
