/*
 * Shows log entries in a RecyclerView, each with its description rendered as HTML and its creation
 * time reformatted for display. setData only appends to the backing list, so paging is done by
 * calling it once per page. Row clicks are passed to the optional listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.log

import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Log
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener

import kotlinx.android.synthetic.main.item_log.view.*

import java.text.SimpleDateFormat

/**
 * setData mutates this list in place, so whoever passed it in sees the added entries too.
 */
class ListLogAdapter(private val places: MutableList<Log>) :
        RecyclerView.Adapter<ListLogAdapter.ViewHolder>() {
    var listener: ListLogAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
        return ViewHolder(view)
    }

    /**
     * Nothing is cleared or de-duplicated; passing the same page twice shows its entries twice.
     */
    fun setData(coworkings: List<Log>) {
        this.places.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(places[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(log: Log) {
            // createdAt must match this pattern, or parse throws and binding the row fails.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = formatter.parse(log.createdAt)
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
            // braces in the description mark bold text
            if (log.desc.toString().contains("{") || log.desc.toString().contains("}")){
                // The model itself is rewritten, so a later rebind finds tags instead of braces
                // and leaves it as is; for example "Room {A1} paid" becomes "Room <b>A1</b> paid".
                log.desc = log.desc?.replace("{","<b>" )
                log.desc = log.desc?.replace("}","</b>")
            }
            val first: Spanned = Html.fromHtml(log.desc)
            itemView.txt_title.text= first
            itemView.txt_time.text = sdf.format(date)
            // The listener is read at click time, so it can be set or replaced after rows are
            // bound.
            itemView.setOnSingleClickListener{
                listener?.onClick(log)
            }
        }
    }

    interface ListLogAdapterListener {
        fun onClick(log: Log)
    }

}
