/*
 * Shows a searchable list of cash-back wards and reports taps by position. The adapter keeps two
 * lists: suggestions, which is displayed and changed in place, and arrayList, a copy taken at
 * construction. filer rebuilds suggestions from that copy by matching wardName and then refreshes
 * the whole list. Click positions are indexes into the filtered suggestions.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WardCashBack
import com.bradetro.hoantran.itro_host.util.Util
import java.util.Locale

/**
 * suggestions is the caller's own list object, so filtering changes that list for the caller too.
 */
class WardCashBackAdapter(var suggestions: ArrayList<WardCashBack>) : RecyclerView.Adapter<WardCashBackAdapter.ViewHolder>() {
    /**
     * Filled only once in init, so filer never sees later outside changes to suggestions.
     */
    var arrayList = arrayListOf<WardCashBack>()
    var onItemClickListener: OnItemClickListener? = null

    init {
        arrayList.addAll(suggestions)
    }

    // Case- and accent-insensitive match on the ward name; an empty query restores the full list
    fun filer(query: String) {
        if (query.isNotEmpty()) {
            suggestions.clear()
            for (data in arrayList) {
                // Each wardName and the query are lowercased with the default locale and run
                // through Util.removeAccent before the contains test. For example, the query "Bi"
                // becomes "bi" and keeps every entry whose normalized wardName contains "bi".
                if (Util.removeAccent(data.wardName?.lowercase(Locale.getDefault())).contains(Util.removeAccent(query.lowercase(Locale.getDefault())))) {
                    suggestions.add(data)
                }
            }
        } else {
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WardCashBackAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun onBindViewHolder(holder: WardCashBackAdapter.ViewHolder, position: Int) {
        holder.bind(suggestions[position])
        // A listener must be set before any row is tapped, because !! throws on null. Look up the
        // position in suggestions, not in arrayList.
        holder.itemView.setOnClickListener { onItemClickListener!!.onClick(position) }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(ward: WardCashBack) {
            itemView.findViewById<TextView>(R.id.txt_name).text = ward.wardName
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
