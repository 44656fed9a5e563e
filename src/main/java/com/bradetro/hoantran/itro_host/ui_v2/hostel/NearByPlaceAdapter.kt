/*
 * Shows nearby venues as rows of name and distance, taken from a list the adapter keeps and
 * replaces wholesale through setData. Each bound row forwards its Item to the listener set by
 * setListener; with no listener set, taps do nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Item

class NearByPlaceAdapter(private val venues: MutableList<Item>) :
    RecyclerView.Adapter<NearByPlaceAdapter.ViewHolder>() {
    private var listener : NearByPlaceAdapterListener? = null

    interface NearByPlaceAdapterListener {
        fun onVenueClick(item: Item)
    }

    fun setListener(listener: NearByPlaceAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_near_place, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(coworkings: List<Item>) {
        venues.clear()
        venues.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = venues.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(venues[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(place: Item) {
            itemView.findViewById<TextView>(R.id.tvName).text = place.venue?.name
            // Builds the label text, then the distance value as given, then a metre suffix, e.g.
            // the label followed by 120 and " m".
            itemView.findViewById<TextView>(R.id.tvSpace).text =
                itemView.context.getString(R.string.label_distance) + place.venue?.location?.distance + " m"
            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            itemView.setOnClickListener {
                listener?.onVenueClick(place)
            }
        }
    }
}
