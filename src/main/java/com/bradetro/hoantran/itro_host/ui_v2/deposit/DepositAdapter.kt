/*
 * Lists deposits in a RecyclerView, one row per Deposit showing the user name, hostel and optional
 * room, the formatted amount and an initials badge. Row clicks go to an optional
 * OnItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.util.Toolbox

class DepositAdapter(
    var list: ArrayList<Deposit>
) : RecyclerView.Adapter<DepositAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_deposit_2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list.get(position))
        viewHolder.itemView.setOnClickListener {
            // position is captured at bind time, so the listener gets the index the row had when
            // last bound.
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(deposit: Deposit) {
            itemView.findViewById<TextView>(R.id.txt_name).text = deposit.user
            // Example: hostelName "A" with room 12 gives "#A | 12"; a null room gives "#A".
            itemView.findViewById<TextView>(R.id.txt_room).text = "#" + deposit.hostelName + if (deposit.room == null) {
                ""
            } else {
                " | ${deposit.room}"
            }
            itemView.findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber(deposit.deposit ?: 0)

            // set image name
            try {
                // Initials come from the last two space-separated words, so "Red Blue Green" gives
                // "BG", and a single word gives its first letter.
                val nameToImg = deposit.user?.split(" ")
                // split never returns an empty list, so this branch runs only when user is null.
                if (nameToImg.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.txt_image).text = ""
                } else if (nameToImg.size == 1) {
                    itemView.findViewById<TextView>(R.id.txt_image).text =
                        "${nameToImg[0].substring(0, 1).toUpperCase()}"
                } else {
                    itemView.findViewById<TextView>(R.id.txt_image).text =
                        "${nameToImg[nameToImg.size - 2].substring(0, 1)
                            .toUpperCase()}${nameToImg[nameToImg.size-1].substring(0, 1).toUpperCase()}"
                }
            } catch (e: Exception) {
                print(e)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
