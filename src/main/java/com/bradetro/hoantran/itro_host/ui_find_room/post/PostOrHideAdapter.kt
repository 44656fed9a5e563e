/*
 * Shows a list of posts in a RecyclerView, one row per post, with its first image, title, address,
 * price and a hide or show label. The caller fills the list with setData and registers one
 * listener. Taps on the row, the hide label, the VIP label and the optional menu button are passed
 * to that listener. Selection is kept both in selectedItems and in each Post's selected flag:
 * toggleSelection changes both and redraws the row, and bind reads only the flag.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

/**
 * setData clears and refills this same list object in place, so the caller's list changes along
 * with the adapter.
 */
class PostOrHideAdapter(
    private val list: MutableList<Post>,
    private val isShowMenu: ModeShowMenu = ModeShowMenu.NOTSHOW
) : RecyclerView.Adapter<PostOrHideAdapter.ViewHolder>() {

enum class ModeShowMenu(val type: Int) {
    SHOW(0),
    NOTSHOW(1)
}
    private var listener: PostOrHideAdapterListener? = null

    /**
     * Keyed by adapter position. Only selected positions are stored; unselecting deletes the key
     * instead of storing false.
     */
    val selectedItems = SparseBooleanArray()

    /**
     * Replaces every row and redraws the whole list, because the old and new lists are not
     * compared.
     */
    fun setData(coworkings: List<Post>) {
        list.clear()
        list.addAll(coworkings)
        notifyDataSetChanged()
    }

    fun setListener(listener: PostOrHideAdapterListener) {
        this.listener = listener
    }

    /**
     * Example: position 3 not yet selected gets put(3, true) and selected = true, then only row 3
     * is redrawn with the green label. The position must lie inside the list, or list[position]
     * throws.
     */
    fun toggleSelection(position: Int) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position)
            list[position].selected = false
        } else {
            selectedItems.put(position, true)
            list[position].selected = true
        }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_post_or_hide, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(post: Post) {
            // With no media the image is cleared, so a recycled holder does not keep the
            // previous post's picture.
            if (post.medias?.isNotEmpty() == true) {
                Glide.with(itemView).load(post.medias?.get(0)?.media).override(500, 500).into(
                    itemView.findViewById<RoundedImageView>(R.id.image)
                )
            } else {
                Glide.with(itemView).clear(itemView.findViewById<RoundedImageView>(R.id.image))
            }

            if (isShowMenu == ModeShowMenu.SHOW) {
                itemView.findViewById<ImageView>(R.id.btn_menu).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.btn_menu).visibility = View.GONE
            }

            // Selected rows get the green stroke and green text; all other rows are reset to
            // black, because a reused holder may still show the previous row's style.
            if (post.selected) {
                itemView.findViewById<TextView>(R.id.tvHidePost).text = "Hiện tin"
                itemView.findViewById<TextView>(R.id.tvHidePost).setBackgroundResource(R.drawable.bg_stroke_green)
                itemView.findViewById<TextView>(R.id.tvHidePost).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.app_green
                    )
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvHidePost).text = "Ẩn tin"
                itemView.findViewById<TextView>(R.id.tvHidePost).setBackgroundResource(R.drawable.bg_stroke_black)
                itemView.findViewById<TextView>(R.id.tvHidePost).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.black
                    )
                )
            }

            itemView.findViewById<TextView>(R.id.tvPostVip).setOnClickListener {
                listener?.onPostVip(post)
            }

            itemView.findViewById<TextView>(R.id.tvHidePost).setOnClickListener {
                // adapterPosition is read at click time, not at bind time, so it reflects any
                // later moves of the row.
                listener?.onHide(post, adapterPosition)
            }

            itemView.setOnClickListener {
                listener?.onClick(post)
            }

            itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener {
                listener?.onMenuClick(post, adapterPosition)
            }


            // The safe call skips the title when the layout has no txt_title view.
            itemView.findViewById<TextView>(R.id.txt_title)?.let { it.text = post.title }

            // A null ward, district or province becomes an empty string, so its comma separator
            // still appears.
            itemView.findViewById<TextView>(R.id.txt_address).text =
                "${post.address}, ${post.wardName ?: ""}, ${post.districtName ?: ""}, ${post.provinceName ?: ""}"

            // Price is shown in millions with one decimal place
            itemView.findViewById<TextView>(R.id.txt_price).text =
                String.format("%.1f", ((post.price ?: 0L) * 1f / 1000_000)) + itemView.context.getString(R.string.label_mil)

        }
    }

    /**
     * Implemented by the screen that owns the adapter. onHide and onMenuClick also receive the row
     * position, so the receiver can call toggleSelection or update that row.
     */
    interface PostOrHideAdapterListener {
        fun onClick(post: Post)
        fun onMenuClick(post: Post, position: Int)
        fun onHide(post: Post, position: Int)
        fun onPostVip(post: Post)
    }
}
