/*
 * Shows a hostel's images in a RecyclerView, loaded with Glide. In delete mode the list starts
 * with an add-image tile and every image row has a delete button. The same isDelete-and-position-0
 * test chooses the layout, skips binding for the tile, and sends taps to onAddImage or onClick. A
 * delete first reports the image's id to onItemClickListener, then removes the entry from the list
 * and refreshes the view itself.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Image
import com.bumptech.glide.Glide

class Image2Adapter(
    var list: ArrayList<Image>,
    var isDelete: Boolean
) :
    RecyclerView.Adapter<Image2Adapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onAddImage()
        /**
         * Receives the image id rather than its position. An image whose id is null is reported as
         * 0.
         */
        fun onImageDeleted(id: Int)
    }

    init {
        // In delete mode position 0 holds a placeholder for the add button
        if (isDelete) {
            // The placeholder goes into the list that was passed in, so that list's indexes match
            // adapter positions.
            list.add(0, Image())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            if (viewType == 0)
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_image_2, parent, false)
            else
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image_selected_2, parent, false)
        return ViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with two images in delete mode, positions 0, 1 and 2 map to types 0, 1 and
        // 1.
        return if (isDelete && position == 0) 0 else 1

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (!(isDelete && position == 0)) {

            val item = list[position]
            viewHolder.bind(item)

            viewHolder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
                // Reads the id before removeAt, because after removal that index holds the next
                // image or is past the end.
                onItemClickListener?.onImageDeleted(list[position].id ?: 0)
                // The listener has already been told, so it should not remove the same entry from
                // this list again.
                list.removeAt(position)
                notifyItemRemoved(position)
                notifyDataSetChanged()
            }
        }

        viewHolder.itemView.setOnClickListener {
            if (isDelete && position == 0) {
                onItemClickListener?.onAddImage()
            } else onItemClickListener?.onClick(position)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            imageHostel: Image
        ) {
            // Stored images (non-zero id) have a server-relative url
            if (imageHostel.id == null || imageHostel.id == 0) {
                // Null and 0 both count as having no id, so the url is loaded exactly as it is
                // stored in the object.
                Glide.with(itemView)
                    .load(imageHostel.url)
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else
                Glide.with(itemView)
                    .load("https://itro.example${imageHostel.url}").into(itemView.findViewById<ImageView>(R.id.img))
            // Only image rows reach bind, so this visibility toggle never touches the add tile.
            if (isDelete) {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
        }
    }
}
