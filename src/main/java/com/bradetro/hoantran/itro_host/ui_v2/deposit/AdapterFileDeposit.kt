/*
 * Shows FileDeposit items as image rows and forwards a tap to a registered listener, together with
 * the tapped item and its position. The adapter keeps the mutable list it is given, and setData
 * refills that same list in place before refreshing all rows. Each row hides its delete button and
 * loads the item's file through Glide.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FileDeposit
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_image_picked.view.*

class AdapterFileDeposit(
        private val files: MutableList<FileDeposit>
) : RecyclerView.Adapter<AdapterFileDeposit.ViewHolder>() {

    // Set only through setListener; while it is null, taps are ignored.
    private var listener: SelectFileAdapterListener? = null

    interface SelectFileAdapterListener {
        fun onPlaceClick(space: FileDeposit, position: Int)
    }

    fun setListener(listener: SelectFileAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_image_picked, parent, false
        )
        return ViewHolder(itemView)
    }

    // The constructor's list object is modified, not copied, so the caller's list changes too.
    // Passing that same list here would clear it before addAll, which leaves it empty.
    fun setData(coworkings: List<FileDeposit>) {
        files.clear()
        files.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(files[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(space: FileDeposit) {
            // The shared layout includes a delete button, and it is always hidden for these rows.
            itemView.btn_delete.visibility = View.GONE
            Glide.with(itemView.context)
                .load(space.file)
                .into(itemView.img)
            // adapterPosition is read when the tap happens, so it reflects the row's current
            // position. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener { listener?.onPlaceClick(space,adapterPosition) }
        }
    }
}
