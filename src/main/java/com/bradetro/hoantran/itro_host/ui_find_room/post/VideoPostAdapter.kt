/*
 * Shows each Video as a preview thumbnail loaded by Glide, and reports taps to an optional
 * listener. The list given to the constructor is the adapter's own backing store: setData empties
 * and refills that same list, then redraws every row.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Video
import com.bumptech.glide.Glide

class VideoPostAdapter(private val spaces: MutableList<Video>) :
    RecyclerView.Adapter<VideoPostAdapter.ViewHolder>() {
    /**
     * This stays null until setListener is called, so taps before that do nothing.
     */
    private var listener: VideoPostAdapterListener? = null

    interface VideoPostAdapterListener{
        fun onVideoClick(video: Video)
    }

    fun setListener(listener: VideoPostAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_video_post, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the whole list rather than diffing it, so every visible row is bound again.
     */
    fun setData(videos: List<Video>) {
        spaces.clear()
        spaces.addAll(videos)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return spaces.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(spaces[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(video: Video) {
            Glide.with(itemView.context).load(video.preview).into(itemView.findViewById<ImageView>(R.id.image))
            // Set again on each bind so a recycled row reports its current video. The listener is
            // read at tap time, so one set after binding still works.
            itemView.setOnClickListener {
                listener?.onVideoClick(video)
            }
        }

    }


}
