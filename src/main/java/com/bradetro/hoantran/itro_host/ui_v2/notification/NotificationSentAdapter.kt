/*
 * Shows sent notifications in a RecyclerView, one item_notification_sent row per list entry.
 * onBindViewHolder fills each row through ViewHolder.bind with the first image, the title, the
 * quoted content and a relative time. It then sets a row click listener that passes only a
 * position to onItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.NotificationSent
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

import java.text.SimpleDateFormat

class NotificationSentAdapter(
    var list: ArrayList<NotificationSent>,
) : RecyclerView.Adapter<NotificationSentAdapter.ViewHolder>() {

    /**
     * Callers assign this directly, and while it is null row clicks are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification_sent, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The position is captured at bind time, so a row moved without rebinding still reports
        // its old index.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(notification: NotificationSent) {
            // When there are no images any pending load is cleared and the empty image is shown.
            if (!notification.images.isNullOrEmpty()) {
                // Only the first image is used, with its path appended to a fixed host prefix.
                Glide
                    .with(itemView)
                    .load("https://rooms.example" + notification.images!![0]?.image)
                    .apply(RequestOptions().placeholder(R.drawable.empty_image))
                    .into(itemView.findViewById<RoundedImageView>(R.id.image))
            } else {
                val imageView = itemView.findViewById<RoundedImageView>(R.id.image)
                // Without this, a request started for the row this recycled view showed before
                // could finish later and replace the empty image.
                Glide.with(itemView).clear(imageView)
                imageView.setImageResource(R.drawable.empty_image)
            }

            itemView.findViewById<TextView>(R.id.txt_title).text = notification.title

            itemView.findViewById<TextView>(R.id.txt_content).text =
                "\"" + notification.content + "\""

            // createdAt must match this pattern, read in the default locale and time zone; the
            // parsed millis feed Toolbox.convertToTimeAgo.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            itemView.findViewById<TextView>(R.id.txt_time).text =
                Toolbox.convertToTimeAgo(formatter.parse(notification.createdAt).time)
        }
    }
}
