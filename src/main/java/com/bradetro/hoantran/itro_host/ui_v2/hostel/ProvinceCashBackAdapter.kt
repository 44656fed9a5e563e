/*
 * Shows a filterable list of provinces in a RecyclerView, each row with its name and a check mark
 * when the province is selected. The adapter keeps two lists: suggestions, which is what the rows
 * show, and arrayList, a full copy from which filer rebuilds suggestions. In single mode a tap
 * hands the province to onItemClickListener. In multiple mode a tap toggles the province's
 * isSelect flag in place, up to three selections, and redraws that row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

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
import com.bradetro.hoantran.itro_host.model.ProvinceCashback
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.util.Locale

class ProvinceCashBackAdapter : RecyclerView.Adapter<ProvinceCashBackAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so filer clears and refills the list the caller
     * passed in.
     */
    lateinit var suggestions: ArrayList<ProvinceCashback>
    var context : Context? =null
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Shallow copy: it holds the same ProvinceCashback objects as suggestions, so an isSelect
     * change made through either list shows in both.
     */
    lateinit var arrayList: ArrayList<ProvinceCashback>
    /**
     * Defaults to TYPE_SINGLE. Any value other than TYPE_SINGLE gets multiple-select behaviour,
     * not only TYPE_MULTIPLE.
     */
    var type : Int = 1


    constructor(arrayList: ArrayList<ProvinceCashback>) {
        this.suggestions = arrayList
        this.arrayList = ArrayList(arrayList)
    }

    constructor(arrayList: ArrayList<ProvinceCashback>, type: Int) {
        this.suggestions = arrayList
        this.arrayList = ArrayList(arrayList)
        this.type = type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProvinceCashBackAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes the filtered list, not the full copy.
        holder.bind(suggestions[position])
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    inner class ViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
        var imgCheck: ImageView? = null

        init {
            ButterKnife.bind(this, itemView!!)
        }

        fun bind(province: ProvinceCashback) {
            val name = itemView.findViewById<TextView>(R.id.txt_name)
            name.text = province.provinceName

            if(province.isSelect){
                val imgCheck = itemView.findViewById<ImageView>(R.id.img_check)
                imgCheck.visibility = View.VISIBLE
            }else{
                val imgCheck = itemView.findViewById<ImageView>(R.id.img_check)
                imgCheck.visibility = View.GONE
            }

            // The listener is set again on each bind, replacing the one for the row's previous
            // province, so a recycled row acts on its current item.
            itemView.setOnClickListener {
                if(type == TYPE_SINGLE){
                    onItemClickListener?.onClick(province)
                }else{
                    // At most 3 provinces may be selected in multiple mode
                    if(!province.isSelect) {
                        // Every item is counted, also ticked ones hidden by the filter. With 3
                        // already ticked, a fourth tap shows the message; with 2 ticked, the third
                        // is accepted.
                        var sotick = 0
                        arrayList.forEach {
                            if (it.isSelect) sotick++
                        }
                        if (sotick > 2) {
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
                            // isSelect is false on this branch, so this always sets it to true.
                            province.isSelect = !province.isSelect
                        }
                    }else{
                        // Unticking is never limited.
                        province.isSelect = !province.isSelect
                    }
                    // Only this row is redrawn. In single mode the adapter redraws nothing itself
                    // after a tap.
                    notifyItemChanged(adapterPosition)
                }

            }
        }
    }

    interface OnItemClickListener {
        fun onClick(province: ProvinceCashback)
    }

    /**
     * Both the name and the query are lowercased with the default locale and passed through
     * Util.removeAccent, then compared as a substring, so "ha" matches any name that contains it.
     * An empty query restores every item in its original order.
     */
    fun filer(sequence: String) {
        if (sequence.isNotEmpty()) {
            suggestions.clear()
            for (model in arrayList) {
                if (Util.removeAccent(model.provinceName?.lowercase(Locale.getDefault())).contains(Util.removeAccent(sequence.lowercase(Locale.getDefault())))) {
                    suggestions.add(model)
                }
            }
        } else {
            suggestions.clear()
            suggestions.addAll(arrayList)
        }
        // The whole list is refreshed because rows can both appear and disappear.
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLE = 2
    }
}
