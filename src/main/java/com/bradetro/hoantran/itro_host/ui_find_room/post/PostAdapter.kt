/*
 * Binds a list of Post items into item_post rows for a RecyclerView, showing the first media
 * image, the title, the full address and the price in millions. The menu button's visibility is
 * set on each bind from isShowMenu. Row taps and menu taps are both forwarded to
 * onItemClickListener with the position of that bind.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class PostAdapter(
    var list: ArrayList<Post>
) : RecyclerView.Adapter<PostAdapter.ViewHolder>() {

    var isShowMenu = false

    /**
     * The single-argument constructor leaves the menu hidden, so callers that want the per-row
     * menu button use this one.
     */
    constructor(
        list: ArrayList<Post>,
        isShowMenu: Boolean
    ) : this(list) {
        this.isShowMenu = isShowMenu
    }

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onMenuClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(post: Post) {
            // The image is loaded only when medias has entries. Otherwise the image view is cleared
            // so a recycled holder doesn't keep the previous post's picture.
            if (!post.medias.isNullOrEmpty()) {
                Glide.with(itemView)
                    .load(post.medias?.get(0)?.media)
                    .override(500, 500)
                    .into(itemView.findViewById<RoundedImageView>(R.id.image))
            } else {
                val image = itemView.findViewById<RoundedImageView>(R.id.image)
                Glide.with(itemView).clear(image)
                image.setImageDrawable(null)
            }
            itemView.findViewById<TextView>(R.id.txt_title)?.text = post.title
            // Null ward, district or province names become empty strings, so a post with only a
            // province prints as "12 Main St, , , Province".
            itemView.findViewById<TextView>(R.id.txt_address).text =
                "${post.address}, ${post.wardName ?: ""}, ${post.districtName ?: ""}, ${post.provinceName ?: ""}"
            // The price is shown in millions with one decimal: 2500000 becomes "2.5" followed by
            // the label_mil text, and a null price shows "0.0". String.format uses the default
            // locale, so the separator may be a comma.
            itemView.findViewById<TextView>(R.id.txt_price).text =
                "${String.format("%.1f", ((post.price ?: 0L) * 1.0f / 1000000))} ${itemView.context.getString(
                    R.string.label_mil
                )}"
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_post, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // Both branches set visibility, so a recycled row never keeps the menu state of its
        // previous item.
        if (isShowMenu) {
            holder.itemView.findViewById<ImageView>(R.id.btn_menu).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btn_menu).visibility = View.GONE
        }
        // Each listener captures the position passed to this bind, not a value looked up at click
        // time.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        holder.itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener {
            onItemClickListener?.onMenuClick(position)
        }
    }
}
