/*
 * Shows a list of Blog items in a RecyclerView, inflating item_blog_2 for each row and filling in
 * its title and image. Row taps go to onItemClickListener with the row's position. If no listener
 * is set, taps do nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Blog
import com.bumptech.glide.Glide

class Blog2Adapter(var list: ArrayList<Blog>) :
    RecyclerView.Adapter<Blog2Adapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(blog: Blog) {
            itemView.findViewById<TextView>(R.id.txt_title).text = blog.title
            // blog.image is appended as-is to a fixed host prefix with no separator added, so the
            // stored value must already form the rest of the address.
            Glide.with(itemView).load("https://media.example${blog.image}").into(itemView.findViewById<ImageView>(R.id.image))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_blog_2, parent, false)
        return ViewHolder(inflater)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The click listener is set again on every bind, so a recycled row view reports the
        // position it was last bound with rather than an earlier one.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }
}
