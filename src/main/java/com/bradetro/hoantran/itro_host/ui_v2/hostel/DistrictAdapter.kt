/*
 * Shows districts as selectable rows in a RecyclerView. In single mode a tap passes the row
 * position to a listener; in multiple mode a tap toggles a check mark, with at most three
 * selections allowed. Two lists hold the same District objects: suggestions is what gets
 * displayed, and arrayList is a full copy that filer and the selection count read from. Calling
 * filer rebuilds suggestions in place and then refreshes the whole list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Util

class DistrictAdapter(var arrayList: ArrayList<District>) :
    RecyclerView.Adapter<DistrictAdapter.ViewHolder>() {
    /**
     * This runs before the init block, so it keeps the caller's own list while arrayList is
     * swapped for a copy; filer later clears and refills this caller-owned list.
     */
    var suggestions = arrayList
    var onItemClickListener: OnItemClickListener? = null
    var type = TYPE_SINGLE

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLE = 2
    }

    constructor(
        arrayList: ArrayList<District>,
        type: Int
    ) : this(arrayList) {
        this.type = type
    }

    init {
        // ArrayList(...) makes a shallow copy, so isSelect changes made through suggestions show
        // up when the click handler counts over arrayList.
        arrayList = ArrayList(arrayList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false)
        )
    }

    override fun getItemCount() = suggestions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = suggestions[position]
        holder.bind(obj)
        holder.itemView.setOnClickListener {
            // Single mode only reports the position and leaves isSelect and the row as they were.
            if (type == TYPE_SINGLE) {
                if (onItemClickListener != null) {
                    onItemClickListener?.onClick(position)
                }
            } else {
                if (!suggestions[position].isSelect) {
                    var count = 0
                    for (item in arrayList) {
                        if (item.isSelect) {
                            count++
                        }
                    }
                    // The count covers every selected district, including ones hidden by the
                    // current filter, so with three already checked a fourth tap shows the toast
                    // and changes nothing.
                    if (count > 2) {
                        Toast.makeText(
                            holder.itemView.context,
                            getLanguageValue(
                                "LBL_SELECT_3_ZONE",
                                "Bạn chỉ chọn tối đa 3 khu vực",
                                holder.itemView.context
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        suggestions[position].isSelect = !suggestions[position].isSelect
                    }

                } else {
                    // Unchecking is never limited by the cap.
                    suggestions[position].isSelect = !suggestions[position].isSelect
                }
                notifyItemChanged(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    fun filer(s: String) {
        if (!s.isNullOrEmpty()) {
            suggestions.clear()
            // The name and the query are both lowercased and passed through Util.removeAccent
            // before the substring test; a district with a null name is dropped because the safe
            // call yields null rather than true.
            for (obj in arrayList) {
                if (Util.removeAccent(obj.name?.toLowerCase())
                        ?.contains(Util.removeAccent(s.toLowerCase()).toString()) == true
                ) {
                    suggestions.add(obj)
                }
            }
        } else {
            // An empty query restores every district from the full copy, in its original order.
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: District) {
            itemView.findViewById<TextView>(R.id.txt_name).text = "${item.type} ${item.name}"
            if (item.isSelect) {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.GONE
            }
        }
    }


}
