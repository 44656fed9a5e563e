/*
 * RecyclerView adapter that shows picked media thumbnails, optionally led by an add tile and
 * optionally with a delete button on each thumbnail. When isAdd is set, the constructor inserts an
 * empty Post.Media at index 0 of the given list, so the item count and every reported position
 * include that placeholder. Taps go to onItemClickListener: the add tile calls onAddImage, a
 * thumbnail calls onClick, and its delete button calls onImageDeleted.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_image_picked.view.*

class MediaAdapter(
    var list: ArrayList<Post.Media>,
    var isDelete: Boolean,
    var isAdd: Boolean
) : RecyclerView.Adapter<MediaAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    init {
        // Changes the caller's own list. With isAdd and two images, the list holds three items and
        // the second image is at position 2.
        if (isAdd) list.add(0, Post.Media())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_add_image, parent, false)
            ViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_image_picked, parent, false)
            ViewHolder(v)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is the add tile and type 1 a thumbnail; onCreateViewHolder inflates a separate
        // layout for each.
        return if (isAdd && position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The placeholder at position 0 is not bound, so it gets no image load and no delete
        // listener.
        if (!isAdd || position != 0) {
            val item1 = list[position]
            viewHolder.bind(item1)
            viewHolder.itemView.btn_delete.setOnClickListener {
                onItemClickListener?.onImageDeleted(position)
            }
        }
        // Listeners keep the position passed at bind time, so they report the index as of the last
        // bind.
        viewHolder.itemView.setOnClickListener {
            if (isAdd && position == 0) {
                onItemClickListener?.onAddImage()
            } else {
                onItemClickListener?.onClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(media: Post.Media) {
            Glide.with(itemView).load(media.media).into(itemView.img)
            // GONE hides the delete button without leaving space for it when deletion is off.
            if(isDelete) itemView.btn_delete.visibility = View.VISIBLE else itemView.btn_delete.visibility = View.GONE
        }

    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onImageDeleted(position: Int)
        fun onAddImage()
    }
}
