/*
 * RecyclerView adapter that shows each Place's name in an item_select row and passes taps to the
 * listener set with setListener. Its rows come from the list given at construction, and setData
 * replaces that list in place.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Place
import kotlinx.android.synthetic.main.item_select.view.*

class SelectPlaceAdapter(private val places: MutableList<Place>) :
    RecyclerView.Adapter<SelectPlaceAdapter.ViewHolder>() {

    private var listener: SelectPlaceAdapterListener? = null

    fun setListener(listener: SelectPlaceAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false)
        return ViewHolder(view)
    }

    // The backing list is cleared before addAll, so passing the adapter's own places list here
    // would leave it empty.
    fun setData(coworkings: List<Place>) {
        this.places.clear()
        this.places.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(places[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The click handler is set again on every bind, so a recycled row always reports the place
         * it currently shows. When no listener is set, taps are ignored.
         */
        fun bind(place: Place) {
            itemView.txt_name.text = place.name
            itemView.setOnClickListener {
                listener?.onPlaceClick(place)
            }
        }
    }

    interface SelectPlaceAdapterListener {
        fun onPlaceClick(place: Place)
    }

}
