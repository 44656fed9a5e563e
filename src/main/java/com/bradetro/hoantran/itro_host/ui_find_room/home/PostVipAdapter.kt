/*
 * Lists Post items in a RecyclerView, inflating item_post_vip for each row and filling its image,
 * title, address and price from the bound Post. The adapter keeps the list object it was
 * constructed with and replaces that list's contents in place through setData, then redraws every
 * row. Clicks go to one optional listener set through setListener; until one is set, taps do
 * nothing.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bumptech.glide.Glide

class PostVipAdapter(private val spaces: MutableList<Post>) :
    RecyclerView.Adapter<PostVipAdapter.ViewHolder>() {

    interface PostVipAdapterListener {
        fun onPostClick(post: Post)
    }

    private var listener: PostVipAdapterListener? = null

    fun setListener(listener: PostVipAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_post_vip, parent, false)
        return ViewHolder(view)
    }

    /**
     * Clears and refills the list object passed to the constructor, so the caller's reference sees
     * the new items too; notifyDataSetChanged then rebinds every row, because no per-item change
     * is worked out.
     */
    fun setData(coworkings: List<Post>) {
        this.spaces.clear()
        this.spaces.addAll(coworkings)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = spaces.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val space = spaces[position]
        holder.bind(space)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(post: Post) {
            // Only the first media entry is loaded; when medias is null or empty, the model handed
            // to Glide is null.
            Glide.with(itemView.context).load(post.medias?.firstOrNull()?.media)
                .into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.txt_name)?.text = post.title
            // A missing ward, district or province leaves an empty slot between commas, as in "A,
            // , B, C". For the price below, null counts as 0, and 2500000 becomes 2500000 /
            // 1000000 = 2.5, shown as "2.5" followed by label_mil, with the decimal separator
            // taken from the default locale.
            itemView.findViewById<TextView>(R.id.txt_address).text =
                "${post.address}, ${post.wardName ?: ""}, ${post.districtName ?: ""}, ${post.provinceName ?: ""}"
            // Price is shown in millions
            itemView.findViewById<TextView>(R.id.txt_price).text =
                "${"%.1f".format((post.price ?: 0L) * 1f / 1000000)}${itemView.context.getString(R.string.label_mil)}"

            // The lambda captures the bound Post, so the listener gets the item itself rather than
            // a position; the listener field is read at click time, so one set after binding still
            // receives clicks.
            itemView.setOnClickListener { listener?.onPostClick(post) }
        }
    }
}
