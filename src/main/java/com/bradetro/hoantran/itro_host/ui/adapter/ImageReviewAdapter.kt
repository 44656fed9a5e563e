/*
 * Displays review images in a RecyclerView, each loaded from a server path prefixed with a fixed
 * host, with a placeholder drawable while loading. Tapping any image builds the full URL list for
 * all images and starts the SlideImage activity with it and the tapped position, so the slideshow
 * opens on that image. There is a single view type and no add or delete cell, so positions match
 * list indices directly.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Review
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_image_rating.view.*

class ImageReviewAdapter(
        var list: ArrayList<Review.Image>
) :
        RecyclerView.Adapter<ImageReviewAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.item_image_rating, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])

        // Opens a full-screen slideshow of all review images, starting at this one.
        viewHolder.itemView.setOnClickListener {
            // Rebuilt on every tap, so it reflects the list's current contents.
            val listImage = arrayListOf<String>()
            list.forEach {
                listImage.add("https://app-host.example${it.url}") }
            // The tapped position is also valid in listImage because the URLs are added in list
            // order.
            viewHolder.itemView.context.startActivity(SlideImage.getCallingIntent(viewHolder.itemView.context,listImage,position))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(image: Review.Image) {
            Glide.with(itemView)
                .load("https://app-host.example${image.url}")
                .apply(RequestOptions()
                    .placeholder(R.drawable.ic_empty_image))
                .into(itemView.image)
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
