/*
 * Shows Blog items in a RecyclerView using the item_blog row layout, binding each row's title text
 * and loading its image with Glide. Row taps are forwarded with their position to the optional
 * onItemClickListener. Because list is a public var, replacing or changing it only shows on screen
 * after the adapter is notified.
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

class BlogAdapter(var list: ArrayList<Blog>) : RecyclerView.Adapter<BlogAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(blog: Blog) {
            itemView.findViewById<TextView>(R.id.txt_title).text = blog.title
            // The image address is the fixed host prefix followed directly by blog.image.
            Glide.with(itemView).load("https://media.example${blog.image}").into(itemView.findViewById<ImageView>(R.id.image))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_blog, parent, false)
        return ViewHolder(inflater)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onBindViewHolder(viewHolder: BlogAdapter.ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // Each bind installs a fresh listener that captures this bind's position, replacing the
        // one left on the recycled view.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }
}
