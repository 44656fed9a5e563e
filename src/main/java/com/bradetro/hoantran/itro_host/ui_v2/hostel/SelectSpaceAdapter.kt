/*
 * Shows a list of Space entries as rows of their names and reports the tapped Space to one
 * listener. The owner passes in a mutable backing list, replaces its contents through setData, and
 * registers a listener with setListener. Each bound row carries a click handler for the Space it
 * shows.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Space

class SelectSpaceAdapter (
    private val spaces: MutableList<Space>,
) :
    RecyclerView.Adapter<SelectSpaceAdapter.ViewHolder>() {
    interface SelectSpaceAdapterListener {
        fun onPlaceClick(space: Space)
    }

    private var listener: SelectSpaceAdapterListener? = null

    fun setListener(listener: SelectSpaceAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select, parent, false)
        return ViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(coworkings: List<Space>) {
        // The argument must be a separate list from spaces, because clearing first would otherwise
        // empty it before the copy.
        spaces.clear()
        spaces.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = spaces.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(spaces[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(space: Space) {
            with(itemView) {
                findViewById<TextView>(R.id.txt_name).text = space.name
                // This is set again on every bind, so a recycled row reports the Space it now
                // shows; with no listener set, taps do nothing.
                setOnClickListener {
                    listener?.onPlaceClick(space)
                }
            }
        }
    }
}
