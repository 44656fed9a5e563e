/*
 * Displays picked images in a RecyclerView through Glide, optionally led by an add-image tile at
 * position 0. Two independent flags drive it. isAdd controls the placeholder and the view type,
 * while isDelete only controls whether image rows show their delete button. Taps on the tile, on
 * rows and on delete buttons all go to onItemClickListener. After construction the adapter never
 * changes the list, so the listener has to update it and notify.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Image1
import com.bumptech.glide.Glide

class Image1Adapter(
    var list: ArrayList<Image1>,
    var isDelete: Boolean,
    var isAdd: Boolean
) :
    RecyclerView.Adapter<Image1Adapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onAddImage()
        /**
         * Receives the adapter position, which counts the placeholder when isAdd is set, so the
         * first real image arrives as 1.
         */
        fun onImageDeleted(position: Int)
    }

    init {
        // In add mode position 0 holds a placeholder for the add button
        if (isAdd) {
            // Changes the list passed in, which keeps its indexes equal to adapter positions.
            list.add(0, Image1())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            if (viewType == 0)
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_image, parent, false)
            else
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_image_picked,
                        parent, false
                    )
        return ViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // Without isAdd there is no placeholder, and position 0 is an ordinary image row.
        return if (isAdd && position == 0) 0 else 1

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (!(isAdd && position == 0)) {

            val item = list[position]
            viewHolder.bind(item)

            viewHolder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
                // Only reports the position and removes nothing here.
                onItemClickListener?.onImageDeleted(position)
            }
        }

        viewHolder.itemView.setOnClickListener {
            if (isAdd && position == 0) {
                onItemClickListener?.onAddImage()
            } else onItemClickListener?.onClick(position)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            imageHostel: Image1
        ) {
            if (imageHostel.id == null || imageHostel.id == 0) {
                Glide.with(itemView)
                    .load(imageHostel.url)
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else
                Glide.with(itemView)
                    .load(imageHostel.url).into(itemView.findViewById<ImageView>(R.id.img))
            // When isDelete is false the button is GONE, even though onBindViewHolder still
            // attaches its click listener.
            if (isDelete) {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
        }
    }
}
