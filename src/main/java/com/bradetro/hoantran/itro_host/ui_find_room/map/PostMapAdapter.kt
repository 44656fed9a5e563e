/*
 * Turns a list of Post items into RecyclerView rows built from item_post_2, each showing an image,
 * a title, a joined address and a price in millions. onCreateViewHolder inflates the row, and
 * onBindViewHolder fills it through ViewHolder.bind and attaches a click handler. A tap reaches
 * onItemClickListener as an adapter position. The list is read directly, so the caller must notify
 * the adapter after changing it.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bumptech.glide.Glide

class PostMapAdapter(var list: ArrayList<Post>) :
    RecyclerView.Adapter<PostMapAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(post: Post) {
            // Only the first media is shown, resized to 500x500. With no media, no load is
            // started and the image is cleared.
            Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.image))
            post.medias?.let {
                if (it.isNotEmpty()) {
                    Glide.with(itemView)
                        .load(post.medias?.get(0)?.media)
                        .override(500, 500)
                        .into(itemView.findViewById<ImageView>(R.id.image))
                }
            }
            itemView.findViewById<TextView>(R.id.txt_name)?.text = post.title
            // A missing ward, district or province becomes an empty string but keeps its comma.
            // For example, address "A1", ward null, district "D1" and province "P" give "A1, , D1,
            // P".
            itemView.findViewById<TextView>(R.id.txt_address).text =
                "${post.address}, ${post.wardName ?: ""}, ${post.districtName ?: ""}, ${post.provinceName ?: ""}"
            itemView.findViewById<TextView>(R.id.txt_price).text =
                "${String.format("%.1f", (post.price ?: 0L) * 1.0f / 1000000)}${itemView.context.getString(R.string.label_mil)}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostMapAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_post_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // The position is captured at bind time, and each bind replaces the previous listener on
        // the view.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    override fun getItemCount() = list.size
}
