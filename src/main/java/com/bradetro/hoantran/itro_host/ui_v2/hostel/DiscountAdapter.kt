/*
 * Lists discounts in a RecyclerView, one row per Discount showing month, year, amount and how many
 * hostels it covers. Row taps are reported by position to an optional listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Discount
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * list is public and mutable, and the adapter reads it on every count and bind. Replacing or
 * changing it needs a matching notify call before the rows update.
 */
class DiscountAdapter(var list: ArrayList<Discount>)  : RecyclerView.Adapter<DiscountAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discount, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // A new listener is set on every bind. It reports the position passed at bind time, and
        // nothing happens while onItemClickListener is null.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    var onItemClickListener : OnItemClickListener? = null
    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        fun bind(discount: Discount) {
            // Pads months below 10 with a leading zero: month 5 shows "05", month 12 shows "12".
            itemView.findViewById<TextView>(R.id.txt_month).text = if ((discount.month?:0) < 10) "0${discount.month}" else discount.month.toString()
            // Year text is the label_year string resource, then a space, then the year.
            itemView.findViewById<TextView>(R.id.txt_year).text = itemView.context.getString(R.string.label_year) + " ${discount.year}"
            // A null amount is formatted as 0.
            itemView.findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber(discount.discount?:0)
            // Shows the hostel count, a space and the localized hostel label, so 3 hostels gives
            // "3 " followed by the label.
            itemView.findViewById<TextView>(R.id.txt_number_hostel).text = discount.hostels?.size.toString() + " " + getLanguageValue("LBL_HOSTEL","Nhà",itemView.context)
        }

    }
}
