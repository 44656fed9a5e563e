/*
 * Lists Month items in a RecyclerView as item_select rows showing each name, and reports a tapped
 * row's Month to one listener. The list given to the constructor is the adapter's backing store;
 * setData replaces its contents in place and redraws every row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Month

class SelectMonthAdapter(
    private val places: MutableList<Month>
) : RecyclerView.Adapter<SelectMonthAdapter.ViewHolder>() {

    /**
     * Optional; rows tapped while it is null do nothing.
     */
    private var listener: SelectMonthAdapterListener? = null

    fun setListener(listener: SelectMonthAdapterListener) {
        this.listener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(place: Month) {
            itemView.findViewById<TextView>(R.id.txt_name).text = place.name
            // Captures the Month bound now, so when a recycled holder is rebound its click reports
            // the new item.
            itemView.setOnClickListener { listener?.onPlaceClick(place) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select, parent, false)
        return ViewHolder(view)
    }

    fun setData(coworkings: List<Month>) {
        // Clears first so repeated calls replace the contents rather than append to them.
        places.clear()
        places.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = places.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(places[position])
    }

    interface SelectMonthAdapterListener {
        fun onPlaceClick(place: Month)
    }
}
