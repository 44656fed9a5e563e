/*
 * Shows each bed in a RecyclerView list as its name plus a coloured status line, and reports taps
 * by list position. onCreateViewHolder inflates item_bed, onBindViewHolder hands the bed to
 * ViewHolder.bind and sets the click handler, and bind picks the status from bed.status and, for
 * rented beds, from the valid contract's leave day or end date. The adapter reads the shared list
 * directly, so getItemCount and binding always see its current contents.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class BedAdapter(var list: ArrayList<Bed>) : RecyclerView.Adapter<BedAdapter.ViewHolder>() {
    /**
     * Stays null until a caller sets it; while null, taps on items do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the views with findViewById on every bind rather than caching them, and sets
         * both text and colour in each status branch.
         */
        fun bind(bed: Bed) {
            val txtName = itemView.findViewById<TextView>(R.id.txt_name)
            txtName.text = bed.name
            // Server dates are parsed with the first pattern and shown with the second, which
            // drops the time.
            val sdfFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdfFormatDisplay = SimpleDateFormat("dd/MM/yyyy")
            // 0 = empty, 1 = deposit paid, anything else = rented under the valid contract
            when(bed.status) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.txt_status).text = getLanguageValue("LBL_EMPTY", "Đang trống ", itemView.context)
                    itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.black))
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.txt_status).text = getLanguageValue("STATUS_DEPOSIT", "Đang cọc", itemView.context)
                    itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.color_orange))
                }
                else -> bed.contractValid?.apply {
                    // A null endDate is not parsed; such a contract never shows as expiring soon.
                    val dateExpired = endDate?.let { sdfFormat.parse(it) }

                    // A set leave day takes precedence over the end date, so a bed whose renter is
                    // leaving never shows as expiring or lived in.
                    if (bed.contractValid?.leaveDay != null) {
                        itemView.findViewById<TextView>(R.id.txt_status).text = "${getLanguageValue("LBL_ABOUT_TO_MOVE", "Sắp chuyển đi", itemView.context)} " +
                                    "( ${sdfFormatDisplay.format(sdfFormat.parse(bed.contractValid?.leaveDay))} )"
                        itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.color_orange))

                        val leaveDay = bed.contractValid?.leaveDay ?: ""
                        val dateLeaveDay = sdfFormat.parse(leaveDay)
                    } else {
                        // A missing end date becomes Long.MAX_VALUE minus now, which is far more
                        // than 30 days, so the bed shows as lived in.
                        val c = (dateExpired?.time ?: Long.MAX_VALUE) - Date().time
                        // Converting to days truncates toward zero: 29.9 days left gives 29, and
                        // an end date already past gives a negative count, so both fall under 30.
                        val day = TimeUnit.DAYS.convert(c, TimeUnit.MILLISECONDS)
                        // contract ends within 30 days
                        if (day < 30) {
                            itemView.findViewById<TextView>(R.id.txt_status).text =
                                "${getLanguageValue("LBL_EXPIRED_SOON", "Sắp hết hạn", itemView.context)} " +
                                    "( ${sdfFormatDisplay.format(sdfFormat.parse(bed.contractValid?.endDate))} )"
                            itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.color_orange))
                        } else {
                            itemView.findViewById<TextView>(R.id.txt_status).text = getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)
                            itemView.findViewById<TextView>(R.id.txt_status).setTextColor(itemView.context.resources.getColor(R.color.app_green))
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bed, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    /**
     * The click handler captures the position as it was at bind time, and onClick receives that
     * value.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
