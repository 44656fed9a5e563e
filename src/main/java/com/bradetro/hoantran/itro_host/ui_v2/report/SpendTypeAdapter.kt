/*
 * Shows a checklist of SpendType entries. Selection is stored in each entry's isSelected field, so
 * the caller reads the result from the same list it passed in. Clicking a checkbox flips that
 * entry's flag. If the entry's id is 0, the new state is copied to every other index; otherwise
 * the entry at index 0 is recomputed from the rest. Every row is then redrawn.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.SpendType

class SpendTypeAdapter(
    var list: ArrayList<SpendType>
) : RecyclerView.Adapter<SpendTypeAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_type_collect, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data: SpendType = list[position]
        viewHolder.bind(data)

        viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
            list[position].isSelected = !list[position].isSelected

            // The item with id 0 toggles all other items
            if (list[position].id == 0) {
                for (i in 0 until list.size) {
                    if (i != 0) {
                        list[i].isSelected = list[position].isSelected
                    }
                }

                // A full refresh is needed because any row's checkbox may have changed.
                notifyDataSetChanged()
            } else {
                // For example, with four entries where indices 1 and 2 are selected, ticking index
                // 3 leaves no unselected entry in the copy, so index 0 becomes selected. Unticking
                // any of them afterwards clears index 0 again.
                val data = ArrayList(list)
                data.removeAt(0)

                // The first item is selected only when every other item is selected
                list[0].isSelected = !data.any { !it.isSelected }

                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(spendType: SpendType) {
            itemView.findViewById<CheckBox>(R.id.checkbox).text = spendType.name

            // The checked state always comes from the model, so the rebinding after
            // notifyDataSetChanged shows the updated selection.
            itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = spendType.isSelected
        }
    }
}
