/*
 * Shows one row per room with its electricity and water deltas, and adds a total row at the top
 * when there is more than one room. The totals are computed once, at construction. Clicks go to
 * onItemClickListener only for rows whose id is non-null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class EWAdapter(var list: ArrayList<WaterElectric>, var context: Context) :
    RecyclerView.Adapter<EWAdapter.ViewHolder>() {

    /**
     * This is read when a row is clicked, not when it is bound, so a listener set after binding
     * still receives clicks.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        // With more than one entry, prepend a summary row holding the totals
        if (list.size > 1) {
            // A null delta counts as zero, so deltas of 3, null and 5 give a total of 8.
            var numberElectric = 0
            var numberWater = 0
            list.forEach {
                numberElectric += it.deltaElectric ?: 0
                numberWater += it.deltaWater ?: 0
            }

            val all = WaterElectric()
            all.roomName = getLanguageValue("LBL_ALL", "Tất cả", context)
            all.deltaElectric = numberElectric
            all.deltaWater = numberWater
            // The total row is inserted into the caller's own ArrayList, so positions in that list
            // shift by one after construction.
            list.add(0, all)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ew, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = list[position]
        holder.bind(obj)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(waterElectric: WaterElectric) {
            itemView.findViewById<TextView>(R.id.txt_room).text = waterElectric.roomName
            // A null delta sets the text to null rather than to a number.
            itemView.findViewById<TextView>(R.id.txt_number_electric).text =
                waterElectric.deltaElectric?.toString()
            itemView.findViewById<TextView>(R.id.txt_number_water).text =
                waterElectric.deltaWater?.toString()

            // The listener is set again on every bind, so a recycled row always reports the item
            // it currently shows.
            itemView.setOnClickListener {
                if (waterElectric.id != null) {
                    onItemClickListener?.onClick(waterElectric)
                }
            }
        }


    }

    interface OnItemClickListener {
        fun onClick(waterElectric: WaterElectric)
    }
}
