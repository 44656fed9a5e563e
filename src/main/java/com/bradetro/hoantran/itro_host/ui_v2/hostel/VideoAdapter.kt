/*
 * Shows hostel videos as preview thumbnails, with an optional edit mode that adds an add-video
 * tile and delete buttons. When isDelete is true, init inserts an empty VideoHostel at index 0 and
 * getItemViewType marks that slot as type 0. onCreateViewHolder inflates item_add_image for that
 * slot and item_video_selected for every other row. Taps go to onItemClickListener: the first tile
 * in edit mode calls onAddVideo, other rows call onClick with their position, and delete buttons
 * call onVideoDeleted.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.VideoHostel
import com.bumptech.glide.Glide

class VideoAdapter (
    var list: ArrayList<VideoHostel>,
    var isDelete: Boolean
    ) : RecyclerView.Adapter<VideoAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onAddVideo()
        fun onVideoDeleted(id: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = if (viewType != 0)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_selected, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_image, parent, false)
        return ViewHolder(itemView)
    }

    init {
        // In delete mode the first slot is the "add video" item
        if (isDelete) {
            // This changes the list passed in by the caller, so its size and indexes include the
            // extra entry from then on.
            list.add(0, VideoHostel())
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isDelete && position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The add tile has no preview or delete button, so only real video rows are bound.
        if (!isDelete || position != 0) {
            val imageHostel = list[position]
            holder.bind(imageHostel)
            holder.itemView.findViewById<ImageView>(R.id.btn_delete)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        // The id is reported, or 0 when it is null, before the entry leaves the
                        // list.
                        onItemClickListener?.onVideoDeleted(list[position].id?:0)
                        list.removeAt(position)
                        notifyItemRemoved(position)
                        notifyDataSetChanged()
                    }

                })
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (isDelete && position == 0) {
                    onItemClickListener?.onAddVideo()
                } else {
                    onItemClickListener?.onClick(position)
                }
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(videoHostel: VideoHostel) {
            if (videoHostel.preview != null) {
                Glide.with(itemView).load(videoHostel.preview)
                    .into(itemView.findViewById(R.id.img))
            }
            // Delete buttons are shown only in edit mode and are hidden otherwise.
            if (isDelete) {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
            }

        }

    }
}
