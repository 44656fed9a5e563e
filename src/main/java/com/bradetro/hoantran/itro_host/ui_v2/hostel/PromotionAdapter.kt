/*
 * Lists promotions with a title, a description and an applicability line built from optional start
 * and end dates. bind starts that line with the localized apply label, then appends a from-part
 * and a to-part only for the dates that are non-empty. Each date is parsed from date-time text and
 * shown as day/month/year. Row taps report the bound position through onItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Promotion
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.text.SimpleDateFormat

class PromotionAdapter(var list: ArrayList<Promotion>) :
    RecyclerView.Adapter<PromotionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SimpleDateFormat")
        fun bind(promotion : Promotion) {
            itemView.findViewById<TextView>(R.id.txt_title).text = promotion.title
            itemView.findViewById<TextView>(R.id.txt_desc).text = promotion.desc
            // The input pattern expects a date, a space and a 24-hour time; the display pattern
            // keeps only the day, month and year and drops the time.
            val format = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val formatDisplay = SimpleDateFormat("dd/MM/yyyy")
            // Setting the text first matters because holders are reused: without it, date parts
            // from a previously bound promotion would keep piling up on the line.
            itemView.findViewById<TextView>(R.id.txt_time).text =
                getLanguageValue("LBL_APPLY", "Áp dụng", itemView.context)
            if (!promotion.startDate.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.txt_time).text =
                    itemView.findViewById<TextView>(R.id.txt_time).text.toString() + " " +
                            itemView.context.getString(R.string.tu_) + " " + formatDisplay.format(
                        format.parse(promotion.startDate)
                    )
            }
            // Appended after the start part, so with both dates the line reads label, from-part,
            // to-part; with only an end date the from-part is skipped.
            if (!promotion.endDate.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.txt_time).text =
                    itemView.findViewById<TextView>(R.id.txt_time).text.toString() + " " +
                            itemView.context.getString(R.string.den_) + " " + formatDisplay.format(
                        format.parse(promotion.endDate)
                    )
            }
        }

    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promotion, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // The listener receives the index into list that this row was bound at, not the Promotion
        // itself.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }


}
