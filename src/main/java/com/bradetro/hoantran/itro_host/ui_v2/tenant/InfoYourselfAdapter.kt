/*
 * Lists InfoYourself entries as item_info_myself rows showing date, location and job, with the
 * same tap-and-delete handling as the family list. Deleting edits the ArrayList passed to the
 * constructor, not a copy.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.InfoYourself
import kotlinx.android.synthetic.main.item_info_myself.view.*

class InfoYourselfAdapter(var list: ArrayList<InfoYourself>) : RecyclerView.Adapter<InfoYourselfAdapter.ViewHolder>() {
    // Optional; row taps are ignored while it is null.
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_info_myself, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val nvf = list[position]
        viewHolder.bind(nvf)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        // The index is the one captured at bind time. notifyDataSetChanged rebinds all rows, so
        // each delete button holds its new index before the next tap.
        viewHolder.itemView.btn_delete.setOnClickListener {
            list.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(infoYourself: InfoYourself) {
          itemView.txt_time.text=infoYourself.date
          itemView.txt_location.text=infoYourself.location
          itemView.txt_job.text=infoYourself.job
        }
    }
}
