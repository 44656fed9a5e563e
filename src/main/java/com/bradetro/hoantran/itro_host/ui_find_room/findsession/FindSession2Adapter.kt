/*
 * Adapter that shows FindSession records as one-line rows reading "<hostel type> <label_in text>
 * <districts>, <province>". The owner supplies the list and may set onItemClickListener.
 * onCreateViewHolder inflates item_find_session_2, and onBindViewHolder fills each row through
 * ViewHolder.bind and wires a tap that reports that row's record.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.findsession

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FindSession

class FindSession2Adapter(
    var arrayList: ArrayList<FindSession>
) :
    RecyclerView.Adapter<FindSession2Adapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(findSession: FindSession)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(findSession: FindSession) {
            // Each district name gets a trailing ", " and the province name closes the string, so
            // districts A and B in province P give "A, B, P".
            var strDistrict = ""
            findSession.district?.forEach {
                strDistrict += ("${it.name}, ")
            }
            strDistrict += findSession.province?.name

            itemView.findViewById<TextView>(R.id.txt_content).text =
                "${findSession.hostelType?.name} ${itemView.context.getString(R.string.label_in)} $strDistrict"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.item_find_session_2,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = arrayList[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // The list is read again when the tap happens, at the position captured when this row
            // was bound.
            onItemClickListener?.onClick(arrayList[position])
        }
    }
}
