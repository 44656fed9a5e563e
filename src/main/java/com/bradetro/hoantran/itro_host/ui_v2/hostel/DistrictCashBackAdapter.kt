/*
 * Shows cash-back districts as checkable rows in a RecyclerView and supports a single-pick mode
 * and a capped multi-pick mode. In single-pick mode a tap hands its position to
 * OnItemClickListener. In multi-pick mode a tap flips isSelect on the shared DistrictCashBack
 * object, and new picks stop once three are selected. The displayed list, suggestions, is rebuilt
 * by filer from arrayList, a full copy made at construction. Both lists hold the same objects, so
 * selections survive filtering.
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
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Util

class DistrictCashBackAdapter(var arrayList: ArrayList<DistrictCashBack>) :
    RecyclerView.Adapter<DistrictCashBackAdapter.ViewHolder>() {
    /**
     * Assigned before init replaces arrayList, so this stays the list passed in by the caller and
     * filer mutates it directly.
     */
    var suggestions = arrayList
    var onItemClickListener: OnItemClickListener? = null
    var type = TYPE_SINGLE

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLE = 2
    }

    constructor(
        arrayList: ArrayList<DistrictCashBack>,
        type: Int
    ) : this(arrayList) {
        this.type = type
    }

    init {
        // The copy holds the same element objects, which lets the selection count below see flags
        // set on filtered rows.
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
            // Any type value other than TYPE_SINGLE, not just TYPE_MULTIPLE, takes the multi-pick
            // branch.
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
                    // This counts items across the full list. With three selected, a new
                    // selection is rejected and the toast is shown instead.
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
                    // An already selected row is always deselected, whatever the current count is.
                    suggestions[position].isSelect = !suggestions[position].isSelect
                }
                // Only the tapped row is rebound, so its check mark matches the flag after a
                // toggle or a rejected pick.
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
            // Matching lowercases districtName and the query and strips them with
            // Util.removeAccent before the contains check; a null districtName never matches.
            for (obj in arrayList) {
                if (Util.removeAccent(obj.districtName?.toLowerCase())
                        ?.contains(Util.removeAccent(s.toLowerCase()).toString()) == true
                ) {
                    suggestions.add(obj)
                }
            }
        } else {
            // A null or empty query shows every district again, in the order of the full copy.
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        // A full refresh is used because the filter can change both the size and the contents of
        // suggestions.
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: DistrictCashBack) {
            // The label is districtName alone, with no type prefix.
            itemView.findViewById<TextView>(R.id.txt_name).text = item.districtName
            if (item.isSelect) {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.GONE
            }
        }
    }


}
