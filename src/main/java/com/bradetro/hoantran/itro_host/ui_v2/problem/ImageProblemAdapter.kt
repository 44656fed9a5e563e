/*
 * Shows a problem's images with Glide, loading each one from its own path or from that path joined
 * to the host; the image id decides which. Clicks go to the single OnItemClickListener set with
 * setOnItemClickListener, and are ignored while none is set. The trailing add cell is worked out
 * from isEdit and list.size alone, so the list itself holds only images.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bumptech.glide.Glide

/**
 * Images of a problem. In edit mode every image has a delete button and one "add image" cell
 * follows the images; that cell is not part of the list.
 */
class ImageProblemAdapter(var list: ArrayList<ImageTrouble>, var isEdit: Boolean) :
    RecyclerView.Adapter<ImageProblemAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Example: three images in edit mode give positions 0 to 2 as images and position 3 as the add
     * cell; outside edit mode no position is the add cell.
     */
    override fun getItemViewType(position: Int): Int = if (isEdit && position == list.size) TYPE_ADD else TYPE_IMAGE

    override fun getItemCount(): Int = if (isEdit) list.size + 1 else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == TYPE_ADD) R.layout.item_add_image else R.layout.item_image_picked
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The add cell has no list item behind it, so it returns before list[position] would be
        // read out of range.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener { onItemClickListener?.onAddImage() }
            return
        }
        holder.bind(list[position])
        // adapterPosition is read at click time, so the index follows removals made after this
        // cell was bound.
        holder.itemView.setOnClickListener { onItemClickListener?.onClick(holder.adapterPosition) }
        holder.itemView.findViewById<View>(R.id.btn_delete).setOnClickListener {
            onItemClickListener?.onImageDeleted(holder.adapterPosition)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(image: ImageTrouble) {
            // An image without a server id is a local file just picked.
            val url = if (image.id == null || image.id == 0) image.image else "https://rental-host.example" + image.image
            Glide.with(itemView).load(url).into(itemView.findViewById<ImageView>(R.id.img))
            // Delete buttons show only in edit mode.
            itemView.findViewById<View>(R.id.btn_delete).visibility = if (isEdit) View.VISIBLE else View.GONE
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onImageDeleted(position: Int)
        fun onAddImage()
    }

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_ADD = 1
    }
}
