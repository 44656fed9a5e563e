/*
 * Shows each ReserveData in the list as a row built from item_reserve_2: onCreateViewHolder
 * inflates the row, onBindViewHolder passes the item at the given position to ViewHolder.bind, and
 * bind fills the name, room and date fields and sets the click handler. Clicks go to whatever
 * onItemClickListener holds when the row is tapped.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ReserveData

import java.text.SimpleDateFormat

class ReserveAdapter(var list: ArrayList<ReserveData>) :
    RecyclerView.Adapter<ReserveAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Each onCreateViewHolder call appends the same twelve color resource ids, so after three
     * holders are created the list holds 36 entries.
     */
    var colorsRandom = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reserve_2, parent, false)
        colorsRandom.add(R.color.app_green)
        colorsRandom.add(R.color.md_green_300)
        colorsRandom.add(R.color.md_blue_300)
        colorsRandom.add(R.color.md_purple_300)
        colorsRandom.add(R.color.md_teal_300)
        colorsRandom.add(R.color.md_orange_300)
        colorsRandom.add(R.color.md_deep_orange_300)
        colorsRandom.add(R.color.md_lime_300)
        colorsRandom.add(R.color.md_indigo_300)
        colorsRandom.add(R.color.md_pink_300)
        colorsRandom.add(R.color.md_blue_grey_300)
        colorsRandom.add(R.color.md_amber_300)
        return ViewHolder(v)
    }

    /**
     * Reads list.size on each call, so rows follow whichever list is currently assigned.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
        val item = list[pos]
        viewHolder.bind(item)
    }

    /**
     * Declared inner so bind can reach the adapter's onItemClickListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(reserveData: ReserveData) {
            itemView.findViewById<TextView>(R.id.txt_name).text =
                "${reserveData.name} (${reserveData.phone})"
            // The room line is only written when both hostelName and roomName are non-null;
            // otherwise txt_room is cleared.
            if (reserveData.hostelName != null && reserveData.roomName != null)
                // The bed part is added only when bedName is non-empty: hostel "A", room "101",
                // bed "" gives "A | 101".
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${reserveData.hostelName} | ${reserveData.roomName}${if (reserveData.bedName.isNullOrEmpty()) "" else " | " + reserveData.bedName}"
            else
                itemView.findViewById<TextView>(R.id.txt_room).text = ""
            // dateJoin arrives as a full timestamp; only day and month are shown
            val sdf = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val sdf2 = SimpleDateFormat("dd/MM")
            // SimpleDateFormat.parse throws ParseException if dateJoin does not match the pattern
            // on the line above.
            itemView.findViewById<TextView>(R.id.txt_date).text = sdf2.format(sdf.parse(reserveData.dateJoin))
            // Set again on every bind so the handler uses this row's current item; if
            // onItemClickListener is null when tapped, nothing happens.
            itemView.setOnClickListener {
                onItemClickListener?.onClick(reserveData)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(reserveData: ReserveData)
    }
}
