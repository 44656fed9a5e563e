/*
 * Lists asset types, showing each one's name and its remaining count followed by a quantity label.
 * Rows come from item_asset_type_2. A tap on the row and a tap on its menu button go to two
 * separate callbacks, and each passes only the position.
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
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class AssetTypeAdapter(var list: ArrayList<AssetType>) : RecyclerView.Adapter<AssetTypeAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_asset_type_2, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Both click listeners are set again on every bind, so each row reports the position it was
     * last bound at.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        // btn_menu is a clickable child of the row and takes its own taps. A tap on it calls
        // onMenuClick, not onClick.
        viewHolder.itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener {
            onItemClickListener?.onMenuClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(assetType: AssetType) {
            itemView.findViewById<TextView>(R.id.txt_name).text = assetType.name
            // The text is the remain count, a space, and the label that getLanguageValue returns
            // for LBL_ASSET_QUANTITY, with "chiếc" passed as the second argument. For example,
            // remain 3 and a label L give "3 L".
            itemView.findViewById<TextView>(R.id.txt_number_asset).text =
                "${assetType.remain} ${getLanguageValue("LBL_ASSET_QUANTITY", "chiếc", itemView.context)}"

        }
    }

    /**
     * Positions index into the adapter's list, so the implementer has to read the same list to get
     * the AssetType.
     */
    interface OnItemClickListener {
        fun onMenuClick(position: Int)
        fun onClick(position: Int)
    }
}
