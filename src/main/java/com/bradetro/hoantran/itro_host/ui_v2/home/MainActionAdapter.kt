/*
 * Shows a list of MainAction entries as rows of the item_main_action layout, each with a
 * translated label, a tinted icon and a click that reports the entry's action string.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the entry at that position to
 * ViewHolder.bind and attaches the click handler. A click is forwarded to whatever
 * onItemClickListener holds at that moment. The list is read on every count, bind and click, so a
 * caller that changes or replaces it must also notify the adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.MainAction
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener

class MainActionAdapter(
    var list: ArrayList<MainAction>
) : RecyclerView.Adapter<MainActionAdapter.ViewHolder>() {

    /**
     * Callback for row clicks; it receives the clicked entry's action, or an empty string when
     * that entry has no action.
     */
    interface OnItemClickListener {
        fun onClick(action: String)
    }

    /**
     * While this is null, row clicks are ignored. It is read at click time, so it can be set after
     * rows are bound.
     */
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(mainAction: MainAction){

            // The label comes from getLanguageValue, given the entry's key and its sectionTitle as
            // strings together with the row's context.
            itemView.findViewById<TextView>(R.id.txt_name).text =
                getLanguageValue(mainAction.key.toString(),
                    mainAction.sectionTitle.toString(),
                    itemView.context)

            // backgroundTintList on a View needs API 21, so on older devices the icon keeps its
            // untinted background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot parse, which would abort the bind.
                itemView.findViewById<ImageView>(R.id.image)
                    .backgroundTintList = ColorStateList.valueOf(Color.parseColor(mainAction.color))
            }

            // Maps the numeric icon code to a drawable. Codes 1 to 14 each have one, and any other
            // value matches no branch and sets no image.
            when (mainAction.icon) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_home)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_assets)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(
                        R.drawable.menu_services)
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_contract)
                }
                5 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_ew)
                }
                6 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(
                        R.drawable.menu_resident_status)
                }
                7 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_tenants)
                }
                8 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(
                        R.drawable.menu_resident_invoices
                    )
                }
                9 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_income)
                }
                10 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_expense)
                }
                11 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_money_house)
                }
                12 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_analytics)
                }
                13 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(
                        R.drawable.menu_resident_breaks
                    )
                }
                14 -> {
                    itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_see_home)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_main_action, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // A new handler is set on each bind, replacing the one left from the row's previous item.
        viewHolder.itemView.setOnSingleClickListener {
            // position is the value captured at bind time, and the entry is looked up again when
            // the click happens, so the list must still have that index then.
            onItemClickListener?.onClick(list[position].action?:"")
        }
    }
}
