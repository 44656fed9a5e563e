/*
 * Lists WorkPlaceResponse entries by title in item_select rows and passes the tapped entry to a
 * single listener. Its flow matches the Space adapter: the caller supplies a mutable list,
 * replaces its contents with setData, and sets the listener once.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse

class SelectWorkPlaceAdapter (
    private val places: MutableList<WorkPlaceResponse>,
) :
    RecyclerView.Adapter<SelectWorkPlaceAdapter.ViewHolder>() {
    interface SelectMonthAdapterListener {
        fun onPlaceClick(place: WorkPlaceResponse)
    }

    private var listener: SelectWorkPlaceAdapter.SelectMonthAdapterListener? = null

    fun setListener(listener: SelectMonthAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select, parent, false)
        return ViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(coworkings: List<WorkPlaceResponse>) {
        // This clears and then copies, so passing places itself would leave the adapter empty;
        // notifyDataSetChanged then redraws every row.
        places.clear()
        places.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = places.size

    override fun onBindViewHolder(holder: SelectWorkPlaceAdapter.ViewHolder, position: Int) {
        holder.bind(places[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(place: WorkPlaceResponse) {
            with(itemView) {
                findViewById<TextView>(R.id.txt_name).text = place.title
                // This is rebound on each bind so recycled rows report their current entry; a null
                // listener makes taps do nothing.
                setOnClickListener {
                    listener?.onPlaceClick(place)
                }
            }
        }
    }
}
