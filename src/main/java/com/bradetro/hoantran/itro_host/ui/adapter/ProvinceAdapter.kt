/*
 * Shows a filterable list of provinces, and either reports one tapped province to a listener or
 * lets the user toggle up to three selections. The adapter keeps two lists: arrayList, a copy
 * holding every province, and suggestions, the list actually displayed, which filer rebuilds from
 * arrayList. Both lists hold the same Province objects, so isSelect flags set while a filter is
 * active stay on the full set. The value of type decides what a click does. In TYPE_MULTIPLE mode
 * the selection lives only in each Province's isSelect and is drawn as a check icon.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.util.Locale

class ProvinceAdapter(arrayList: ArrayList<Province>) :
    RecyclerView.Adapter<ProvinceAdapter.ViewHolder>() {
    var context: Context? = null
    /**
     * This is the very list the caller passed in, not a copy, so filer clears and refills the
     * caller's list as well.
     */
    var suggestions = arrayList
    /**
     * Full, unfiltered set. filer reads from it but never changes which provinces it holds.
     */
    var arrayList = ArrayList<Province>(arrayList)
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Chooses the click behavior. It is set through the secondary constructor and otherwise
     * defaults to single selection.
     */
    var type = TYPE_SINGLE

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLE = 2
    }

    constructor(arrayList: ArrayList<Province>, type: Int) : this(arrayList) {
        this.type = type
    }

    init {
        context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(suggestions[position])
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    /**
     * An empty query restores every province. Any other query keeps the provinces whose lowercased
     * name, after Util.removeAccent, contains the query treated the same way. Both cases end with
     * a full redraw.
     */
    fun filer(s: String) {
        if (s.isNotEmpty()) {
            suggestions.clear()
            for (province in arrayList) {
                if (Util.removeAccent(province.name?.lowercase(Locale.getDefault()))
                        .contains(Util.removeAccent(s.lowercase(Locale.getDefault())))
                ) {
                    suggestions.add(province)
                }
            }
        } else {
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var imgCheck: ImageView? = null

        init {
            ButterKnife.bind(this, itemView!!)
        }

        fun bind(province: Province) {
            itemView.findViewById<TextView>(R.id.txt_name).text = province.name
            if (province.isSelect) {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_check).visibility = View.GONE
            }

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // Single mode only forwards the province to the listener and leaves the
                    // selection state untouched.
                    if (type == TYPE_SINGLE) {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onClick(province)

                        }
                    } else {
                        if (!province.isSelect) {
                            //check max 3
                            var selectTotal = 0
                            // Every province is counted, including selected ones hidden by
                            // the current filter.
                            for (item in arrayList) {
                                if (item.isSelect) {
                                    ++selectTotal
                                }
                            }
                            // More than two already selected means all three slots are taken. With
                            // 3 selected, a tap on a fourth province shows the toast and changes
                            // nothing; with 2 selected, the tap becomes the third.
                            if (selectTotal > 2) {
                                Toast.makeText(
                                    itemView.context,
                                    getLanguageValue(
                                        "LBL_SELECT_3_ZONE",
                                        "Bạn chỉ chọn tối đa 3 khu vực",
                                        itemView.context
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                province.isSelect = !province.isSelect
                            }
                        } else {
                            // Deselecting is always allowed, whatever the count.
                            province.isSelect = !province.isSelect
                        }

                        // Redraws only this row so the check icon matches isSelect. It also runs
                        // when the limit blocked the change.
                        notifyItemChanged(adapterPosition)
                    }

                }
            })
        }
    }

    interface OnItemClickListener {
        fun onClick(province: Province)
    }
}
