/*
 * Shows a list of VideoCashBackHostel entries in a RecyclerView, with a delete mode that puts an
 * empty entry at the front as an add tile. The isDelete flag controls the view type, the layout,
 * whether the delete button shows and which listener method a tap reaches. Taps and deletions are
 * reported through OnItemClickListener, and the adapter removes deleted rows from its own list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.VideoCashBackHostel
import com.bumptech.glide.Glide

class VideoCashBackAdapter(
        private var list: ArrayList<VideoCashBackHostel>,
        var isDelete: Boolean
) :
        RecyclerView.Adapter<VideoCashBackAdapter.ViewHolder>() {
    /**
     * When null, every callback is skipped, but a delete still removes the row.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        // In delete mode position 0 holds the "add video" placeholder
        if (isDelete) list.add(0, VideoCashBackHostel())
    }

    /**
     * Returns the backing list itself, so in delete mode index 0 is the placeholder.
     */
    fun getList(): ArrayList<VideoCashBackHostel> = list

    /**
     * Swaps the reference only: no placeholder is inserted and no notify call is made.
     */
    fun setList(list: ArrayList<VideoCashBackHostel>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCashBackAdapter.ViewHolder {
        val view = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.item_add_image, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_video_selected, parent, false)
        }
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // View type 0, the add-tile layout, occurs only at index 0 in delete mode; every other row
        // is type 1.
        return if (isDelete && position == 0) 0 else 1
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: VideoCashBackAdapter.ViewHolder, position: Int) {
        if (!isDelete || position != 0) {
            val item = list[position]
            viewHolder.bind(item)
            viewHolder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
                // A missing hostelId is reported as 0; the row is then dropped from the list and
                // the adapter is refreshed.
                onItemClickListener?.onVideoDeleted(list[position].hostelId ?: 0)
                list.removeAt(position)
                notifyItemRemoved(position)
                notifyDataSetChanged()
            }
        }

        viewHolder.itemView.setOnClickListener {
            if (isDelete && position == 0) {
                onItemClickListener?.onAddVideo()
            } else {
                onItemClickListener?.onClick(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onAddVideo()
        fun onVideoDeleted(id: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(videoHostel: VideoCashBackHostel) {
            // A null path skips the image load.
            videoHostel.path?.let {
                Glide.with(this.itemView).load(it).into(itemView.findViewById<ImageView>(R.id.img))
            }
            if (isDelete) {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
            }
        }
    }
}
