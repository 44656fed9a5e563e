/*
 * Lists Business groups, one row each, where a row shows the sum of the amounts of all entries in
 * the group's listBusiness. Only the first entry of that list decides between income and expense
 * styling and gives the hostel and room names. A tap on a row passes the whole Business object,
 * not a position, to the optional onItemClickListener. That click handler is attached in every
 * bind, so it refers to the item the row currently shows.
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
import com.bradetro.hoantran.itro_host.model.Business
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class BusinessApdapter(var list: ArrayList<Business>) :
    RecyclerView.Adapter<BusinessApdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_business, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder?.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Business) {
            // Below API 21 the total, icon, tint and label are not set, because backgroundTintList
            // needs that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This is the running total for the group; null amounts add 0, so entries of 100,
                // null and 250 give 350.
                var amouunt = 0
                for (i in item.listBusiness) {
                    amouunt += i.amount ?: 0
                }
                // type 1 is income, anything else is an expense
                if ( item.listBusiness[0].type == 1) {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_income)
                    itemView.findViewById<ImageView>(R.id.image).backgroundTintList =
                        ContextCompat.getColorStateList(
                            itemView.context, R.color.app_green
                        );
                    // The label comes from getLanguageValue with the given key and fallback text,
                    // followed by two spaces and the formatted total.
                    itemView.findViewById<TextView>(R.id.tvTotalPrice).text =
                        getLanguageValue(
                            "LBL_PAY",
                            "Thu tiền",
                            itemView.context
                        ) + "  ${Toolbox.formatNumber(amouunt)}"

                } else {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_expense)
                    itemView.findViewById<ImageView>(R.id.image).backgroundTintList =
                        ContextCompat.getColorStateList(
                            itemView.context, R.color.color_orange
                        );
                    itemView.findViewById<TextView>(R.id.tvTotalPrice).text =
                        getLanguageValue(
                            "LBL_PAY_1",
                            "Chi tiền",
                            itemView.context
                        ) + "  ${Toolbox.formatNumber(amouunt)}"
                }
            }
            // This follows the same place rule as the per-entry list: "hostel - room" when the
            // first entry has a room name, otherwise the hostel name alone.
            if (item.listBusiness?.get(0)?.room?.name != null) {
                itemView.findViewById<TextView>(R.id.tvName).text =
                    "${item.listBusiness?.get(0)?.hostel?.name} - ${item.listBusiness?.get(0)?.room?.name}"
            } else {

                itemView.findViewById<TextView>(R.id.tvName).text =
                    item.listBusiness?.get(0)?.hostel?.name
            }
            itemView.setOnClickListener {
                onItemClickListener?.onClick(item)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(business: Business)
    }
}
