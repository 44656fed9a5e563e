/*
 * Lists asset types as rows of the shared select layout with the check mark hidden. It passes the
 * tapped type to onItemClickListener, which the owner sets; with no listener set, taps are
 * ignored.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.AssetType

/**
 * The asset types to filter the asset list by, one plain row each; a tap reports the type.
 */
class FilterAssetAdapter(var list: List<AssetType>) : RecyclerView.Adapter<FilterAssetAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(assetType: AssetType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.txt_name).text = list[position].name
        // The check mark is hidden on every bind, so a row never shows as chosen in this filter
        // list.
        viewHolder.itemView.findViewById<ImageView>(R.id.img_check).visibility = View.GONE
        // The listener receives the type at the position this row was last bound to.
        viewHolder.itemView.setOnClickListener { onItemClickListener?.onClick(list[position]) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
