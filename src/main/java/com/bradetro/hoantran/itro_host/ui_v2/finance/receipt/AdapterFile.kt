/*
 * Shows FileResponse entries as image thumbnails that Glide loads from each entry's file field,
 * and passes a tap on a thumbnail to the listener given through setListener. setData replaces the
 * contents of the list the constructor received and redraws every row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FileResponse
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_image_picked.view.*

 class AdapterFile(
     private val  files:MutableList<FileResponse>
 ): RecyclerView.Adapter<AdapterFile.ViewHolder> (){

    private var listener: SelectFileAdapterListener? = null

    fun setListener(listener:SelectFileAdapterListener) {
        this.listener = listener
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_picked,parent,false)
            return ViewHolder(view)
     }

     fun setData(coworkings: List<FileResponse>) {
        // Clears and refills the same mutable list the constructor received, then redraws every
        // row because no per-item change is reported.
        files.clear()
        files.addAll(coworkings)
        this.notifyDataSetChanged()
    }

     override fun getItemCount(): Int = files.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(files[position])
    }

    interface SelectFileAdapterListener {
        fun onPlaceClick(space: FileResponse,position: Int)
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(space: FileResponse) {
            // The shared item layout has a delete button, which is always hidden here, so these
            // rows can only be viewed.
            itemView.btn_delete.visibility = View.GONE
            Glide.with(itemView.context).load(space.file).into(itemView.img)
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // gives the row's current place; with no listener the tap is ignored.
                listener?.onPlaceClick(space,adapterPosition)
            }
        }

    }
}
