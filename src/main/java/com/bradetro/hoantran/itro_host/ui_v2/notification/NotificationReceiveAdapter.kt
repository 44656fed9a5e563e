/*
 * Shows received notifications in a RecyclerView, one inflated item_notification_receive row per
 * entry of list. onBindViewHolder hands each entry to ViewHolder.bind, which fills the image,
 * title, quoted content, relative time and background, and decides whether the button strip is
 * shown. Row taps and the chat and cancel buttons are passed to onItemClickListener with the
 * notification and its position. The lambdas read the listener when clicked, not when bound, so it
 * can be set after rows exist.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.NotificationReceive
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

import java.text.SimpleDateFormat

class NotificationReceiveAdapter(
    var list: ArrayList<NotificationReceive>,
) : RecyclerView.Adapter<NotificationReceiveAdapter.ViewHolder>() {

    /**
     * While null, every click on a row or its buttons does nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(notification: NotificationReceive, position: Int)
        fun onChatClick(notification: NotificationReceive, position: Int)
        fun onCancelClick(notification: NotificationReceive, position: Int)
    }

    /**
     * Same effect as assigning onItemClickListener directly.
     */
    fun setListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification_receive, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(notification: NotificationReceive) {
            // The notification's image path is appended to a fixed host prefix, and the
            // placeholder shows until the load finishes.
            Glide
                .with(itemView)
                .load("https://rooms.example" + notification.image)
                .apply(RequestOptions().placeholder(R.drawable.empty_image))
                .into(itemView.findViewById<RoundedImageView>(R.id.image))

            itemView.findViewById<TextView>(R.id.txt_title).text = notification.title

            itemView.findViewById<TextView>(R.id.txt_content).text =
                "\"" + notification.content + "\""

            // createdAt must match this pattern, read in the default locale and time zone; the
            // parsed epoch millis go to Toolbox.convertToTimeAgo.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            itemView.findViewById<TextView>(R.id.txt_time).text =
                Toolbox.convertToTimeAgo(formatter.parse(notification.createdAt).time)

            // Only isRead equal to 1 gets the white read background; 0 or any other value gets
            // grey200.
            if (notification.isRead == 1) {
                itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.white))
            } else {
                itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.grey200))
            }

            // The payload type arrives either as a string or as a number
            if (notification.payload?.type is String) {
                // For a string type, the buttons show only when it is "SEARCH" and status is 0.
                if (notification.payload?.type == "SEARCH") {
                    itemView.findViewById<LinearLayout>(R.id.view_button).visibility =
                        if (notification.payload?.status == 0) View.VISIBLE else View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.view_button).visibility =
                        View.GONE
                }
            } else {
                // A numeric type goes through its string form, so 8 and 8.0 both end as 8. A null
                // payload or type also lands in this branch and yields null, which hides the
                // buttons.
                if (notification.payload?.type?.toString()?.toDouble()?.toInt() == 8) {
                    itemView.findViewById<LinearLayout>(R.id.view_button).visibility =
                        if (notification.payload?.status == 0) View.VISIBLE else View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.view_button).visibility =
                        View.GONE
                }
            }

            // adapterPosition is read at click time, so the reported position reflects inserts or
            // removals made after binding.
            itemView.setOnClickListener { onItemClickListener?.onClick(notification, adapterPosition) }
            itemView.findViewById<Button>(R.id.btn_chat).setOnClickListener { onItemClickListener?.onChatClick(notification, adapterPosition) }
            itemView.findViewById<Button>(R.id.btn_cancel).setOnClickListener { onItemClickListener?.onCancelClick(notification, adapterPosition) }
        }
    }
}
