/*
 * Shows resident actions as tappable tiles and passes the chosen action string to a listener.
 * onCreateViewHolder inflates each tile, ViewHolder.bind sets the localized title, tint, opacity
 * and icon, and onBindViewHolder attaches the click handler. Both bind and the click handler read
 * from the public list, so what a tile shows and what it sends depend on the list's contents at
 * that moment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ResidentAction
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener

/**
 * The list is read at every bind and every click, so changes to it appear only after the usual
 * RecyclerView notify calls.
 */
class ResidentActionAdapter(var list: ArrayList<ResidentAction>) : RecyclerView.Adapter<ResidentActionAdapter.ViewHolder>() {
    /**
     * While this is null, tapping an available tile does nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(action: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_action, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)

        // The handler looks up list[position] when the tile is tapped, not the item bound above,
        // so it uses whatever entry sits at that index then. A null action is sent as an empty
        // string.
        viewHolder.itemView.setOnSingleClickListener { view ->
            if (list[position].isAvailable == true) {
                onItemClickListener?.onClick(list[position].action ?: "")
            } else {
                // Runs when isAvailable is false or null; it shows the localized message, or the
                // default text given here when there is no translation.
                Toast.makeText(viewHolder.itemView.context, getLanguageValue("LBL_EVOLVING_FEATURES", "Tính năng đang phát triển", viewHolder.itemView.context), Toast.LENGTH_SHORT).show()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(residentAction: ResidentAction) {
            // The action's key is the lookup key and its title is the fallback; a null key or
            // title becomes the text "null" through toString.
            itemView.findViewById<TextView>(R.id.txt_name).text = getLanguageValue(residentAction.key.toString(), residentAction.title.toString(), itemView.context)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor throws IllegalArgumentException on a malformed or null color
                // string. The tint is set only on API 21 and later.
                itemView.findViewById<ImageView>(R.id.image).backgroundTintList = ColorStateList.valueOf(Color.parseColor(residentAction.color))
            }

            // Only an explicit true gives full opacity; false and null both dim the tile to 0.3.
            if (residentAction.isAvailable == true) {
                itemView.alpha = 1f
            } else {
                itemView.alpha = 0.3f
            }

            // Several codes share a drawable, for example 1 and 10. A null code, or any code
            // outside 1–14, leaves the image the recycled view already had.
            when (residentAction.icon) {
                1 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_info)
                2 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_review)
                3 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_resident_chat)
                4 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_contract)
                5 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_invoices)
                6 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_payment_histories)
                7 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_electric)
                8 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_breaks)
                9 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_status)
                10 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_info)
                11 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_review)
                12 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_resident_invoices)
                13 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_service_electric)
                14 -> itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.menu_resident_chat)
            }
        }
    }
}
