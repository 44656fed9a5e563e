/*
 * Shows one row per ItemBusinessStatistic from the list passed in at construction, inflating
 * item_bs for each holder. onBindViewHolder looks up the entry by position and has ViewHolder.bind
 * fill the icon, tint, type label, amount, note and place. It then passes row taps to the optional
 * onItemClickListener as a position. The adapter reads the shared list directly, so whoever
 * changes it must notify the adapter before the next layout pass.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ItemBusinessStatistic
import com.bradetro.hoantran.itro_host.util.Toolbox

class BSAdapter(var list: ArrayList<ItemBusinessStatistic>) :
    RecyclerView.Adapter<BSAdapter.ViewHolder>() {
    /**
     * While this is null, tapping a row does nothing; once set, it receives the adapter position
     * of the tapped row.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bs, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder?.bind(item)
        // The listener gets the position captured when this row was last bound.
        viewHolder?.itemView?.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemBusinessStatistic) {
            // backgroundTintList needs API 21, so below that level the icon, tint and type label
            // are not set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // type 1 is income, anything else is an expense
                if (item?.type == 1) {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_income)
                    itemView.findViewById<ImageView>(R.id.image).backgroundTintList =
                        ContextCompat.getColorStateList(
                            itemView.context, R.color.app_green
                        );
                    itemView.findViewById<TextView>(R.id.txt_type).text = item?.typeCollect?.name

                } else {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_expense)
                    itemView.findViewById<ImageView>(R.id.image).backgroundTintList =
                        ContextCompat.getColorStateList(
                            itemView.context, R.color.color_orange
                        );
                    itemView.findViewById<TextView>(R.id.txt_type).text = item?.typeSpend?.name

                }

            }

            // A null amount is shown as 0.
            itemView.findViewById<TextView>(R.id.txt_money).text =
                Toolbox.formatNumber(item?.amount ?: 0)
            itemView.findViewById<TextView>(R.id.txt_name).text =
                item?.note
            // With hostel "A" and room "101" the text is "A - 101"; with no room name, only the
            // hostel name is shown.
            if (item?.room?.name != null) {
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    "${item?.hostel?.name} - ${item?.room?.name}"
            } else {
                itemView.findViewById<TextView>(R.id.txt_room).text =
                    item?.hostel?.name
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
