/*
 * Shows a searchable list of wards and reports taps by position. The adapter keeps two lists:
 * suggestions, which is displayed and changed in place, and arrayList, a copy of the starting
 * contents. filer rebuilds suggestions from that copy and then refreshes the whole list. A tapped
 * position is an index into the current filtered suggestions.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.util.Util
import java.util.Locale

/**
 * suggestions is the caller's own list object, so the clear and add calls in filer change it for
 * the caller as well.
 */
class WardAdapter(var suggestions: ArrayList<Ward>) : RecyclerView.Adapter<WardAdapter.ViewHolder>() {
    /**
     * The copy is filled once in init. Changes made to suggestions outside filer never reach it.
     */
    var arrayList = arrayListOf<Ward>()
    var onItemClickListener: OnItemClickListener? = null

    init {
        arrayList.addAll(suggestions)
    }

    // Case- and accent-insensitive match on the ward name; an empty query restores the full list
    fun filer(query: String) {
        if (query.isNotEmpty()) {
            suggestions.clear()
            for (ward in arrayList) {
                // Both the name and the query are lowercased with the default locale and passed
                // through Util.removeAccent before the substring test. For example, the query "An"
                // becomes "an" and keeps every ward whose normalized name contains "an".
                if (Util.removeAccent(ward.name?.lowercase(Locale.getDefault())).contains(Util.removeAccent(query.lowercase(Locale.getDefault())))) {
                    suggestions.add(ward)
                }
            }
        } else {
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WardAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun onBindViewHolder(holder: WardAdapter.ViewHolder, position: Int) {
        holder.bind(suggestions[position])
        // A listener must be set before any row is tapped, because !! throws on null. The position
        // refers to the filtered suggestions, not to arrayList.
        holder.itemView.setOnClickListener { onItemClickListener!!.onClick(position) }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(ward: Ward) {
            itemView.findViewById<TextView>(R.id.txt_name).text = ward.name
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
