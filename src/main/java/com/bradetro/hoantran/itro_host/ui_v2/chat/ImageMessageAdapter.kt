/*
 * Shows message attachments as thumbnails, with a play icon over videos, and opens an attachment
 * when it is tapped. On a tap the listener is notified first. A video then starts VideoActivity
 * with its resolved url, while any other type opens the SlideImage slideshow, which is built from
 * the "image" attachments only. Urls that start with "/files/" get the file host prefix in every
 * path; other urls are used as they are.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.AttachmentMessage
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide

class ImageMessageAdapter(var images: List<AttachmentMessage>) : RecyclerView.Adapter<ImageMessageAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_mess, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(images[position])
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
            // Any type other than "video", not just "image", falls through to the slideshow
            // branch.
            if (images[position].type == "video") {
                // The activity is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set below.
                val intent = Intent(App.applicationContext(), VideoActivity::class.java)
                val videoUrl = if (images[position].url?.startsWith("/files/") == true) {
                    "https://files.example" + images[position].url
                } else {
                    // A null url is passed on as an empty string.
                    images[position].url ?: ""
                }
                intent.putExtra("videoUrl", videoUrl)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                App.applicationContext()?.startActivity(intent)
            } else {
                // Only "image" attachments go to the slideshow, and urls get the same "/files/"
                // handling used when binding.
                val images = ArrayList<String>()
                images.addAll(this.images.filter {
                    it.type == "image"
                }.map {
                    return@map if (it.url?.startsWith("/files/") == true) "https://files.example" + it.url else it.url ?: ""
                })
                // Position indexes the full list, so it is mapped to the index in the filtered image list.
                val slidePosition = this.images.take(position).count { it.type == "image" }
                holder.itemView.context.startActivity(SlideImage.getCallingIntent(holder.itemView.context, images, slidePosition))
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(attachment: AttachmentMessage) {
            // Relative "/files/" paths are served from the file host; other urls are loaded as they are
            if (attachment.url?.startsWith("/files/") == true) {
                Glide.with(itemView)
                        .load("https://files.example" + attachment.url)
                        .into(itemView.findViewById<ImageView>(R.id.image))
            } else {
                Glide.with(itemView)
                        .load(attachment.url)
                        .into(itemView.findViewById<ImageView>(R.id.image))
            }
            // The play icon is set in both branches because rows are recycled and could otherwise
            // keep a previous attachment's visibility.
            if (attachment.type == "video") {
                itemView.findViewById<ImageView>(R.id.img_play).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
