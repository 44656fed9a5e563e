/*
 * Shows ImageCashBack items in a RecyclerView, loading each one's location directly, with an
 * optional leading add cell and delete buttons. With isAdd, an empty ImageCashBack is inserted at
 * index 0 of the passed list itself, making position 0 the add cell and shifting real items by
 * one. onBindViewHolder binds non-placeholder cells and wires delete, add and click taps to
 * OnItemClickListener using the adapter position, which equals the list index.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ImageCashBack
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_image_picked.view.*

class ImageCashBackAdapter(
    var list: ArrayList<ImageCashBack>,
    var isDelete: Boolean,
    var isAdd: Boolean
) :
    RecyclerView.Adapter<ImageCashBackAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    init {
        // For example, an empty list becomes size 1 and shows only the add cell.
        if (isAdd)
            list.add(0, ImageCashBack())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = if (viewType == 0){
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_image, parent, false)
        }else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_image_picked, parent, false)
        }
        return ViewHolder(view)
    }

    // Type 0 is the leading "add image" cell, type 1 a picked image.
    override fun getItemViewType(position: Int): Int {
        return when {
            (isAdd && position == 0) -> 0
            else -> 1
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Deletion is wired only here, so the placeholder cell never gets a delete listener.
        if (!isAdd || position != 0){
            viewHolder.bind(list[position])
            viewHolder.itemView.btn_delete.setOnClickListener {
                onItemClickListener?.onImageDeleted(position)
            }
        }
        viewHolder.itemView.setOnClickListener {
            // Position 0 means "add" only when isAdd is set; without it, position 0 is a normal
            // image.
            if (isAdd && position == 0){
                onItemClickListener?.onAddImage()
            }else{
                onItemClickListener?.onClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(imageHostel: ImageCashBack) {
            // Both id cases load location as given.
            if (imageHostel.id == null || imageHostel.id == 0) {
                Glide.with(itemView).load(imageHostel.location).into(itemView.img)
            }else{
                Glide.with(itemView).load(imageHostel.location).into(itemView.img)
            }

            // GONE rather than INVISIBLE, so the hidden button takes no space.
            if (isDelete) {
                itemView.btn_delete.visibility = View.VISIBLE
            } else {
                itemView.btn_delete.visibility = View.GONE
            }
        }
    }

    interface OnItemClickListener {
        fun onImageDeleted(position: Int)
        fun onClick(position: Int)
        fun onAddImage()
    }
}
