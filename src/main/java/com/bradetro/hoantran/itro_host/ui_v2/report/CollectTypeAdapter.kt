/*
 * Lists collect types as checkboxes, with the first entry acting as a select-all control. The
 * select-all choice is stored in each item's isSelected and kept in sync with the others on every
 * click.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.CollectType

class CollectTypeAdapter(var list: ArrayList<CollectType>) : RecyclerView.Adapter<CollectTypeAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_type_collect, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
            // The position is captured at bind time, so each click toggles the item that was bound
            // there.
            list[position].isSelected = !list[position].isSelected
            // An item with id 0 is the select-all entry, and its new state is copied to every
            // other entry.
            if(list[position].id==0){
                for(i in 0 until (list.size)){
                    if(i!=0) {
                        list[i].isSelected = list[position].isSelected
                    }
                }
                notifyDataSetChanged()
            }
            else{
                // Any other click recomputes entry 0 from the rest. For example, with three real
                // types, selecting all three ticks entry 0, and clearing one unticks it.
                val l = ArrayList(list)
                l.removeAt(0)
                list[0].isSelected = l.all { it.isSelected }
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bind(collectType: CollectType){
            itemView.findViewById<CheckBox>(R.id.checkbox).text = collectType.name
            itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = collectType.isSelected
        }
    }

    interface OnItemClickListener{
        fun onClick(position: Int)
    }
}
