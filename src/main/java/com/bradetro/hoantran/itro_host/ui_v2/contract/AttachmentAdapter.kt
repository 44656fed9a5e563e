/*
 * Shows a list of Attachment records as item_attachment_2 rows, with a thumbnail loaded by Glide,
 * the name and the file size. A tap on a row or on its delete button is passed as a list position
 * to an optional OnItemClickListener. The adapter only reads the list. The caller owns it and
 * decides what a click or a delete does.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Util
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_attachment_2.view.*

class AttachmentAdapter(var list: ArrayList<Attachment>) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {
    // Nullable; while it is unset, taps on rows and on the delete button do nothing.
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment_2, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Every bind replaces both click listeners, so each callback reports the position this row was
    // last bound at.
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val obj: Attachment = list[position]
        viewHolder.bind(obj)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        viewHolder.itemView.btn_delete.setOnClickListener {
            onItemClickListener?.onDelete(position)
        }
    }

    // Both positions are indexes into list. onDelete comes only from btn_delete, and onClick comes
    // from a tap anywhere else on the row.
    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onDelete(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reads the stored user through PrefUtil on every bind to decide whether to hide the
         * delete button, then picks the preview source.
         */
        fun bind(obj: Attachment) {
            val data = PrefUtil.getDataUser(App.applicationContext())
            val user = data?.user
            val type = user?.type

            // users of type 6 without the "attach-file" permission cannot delete attachments
            if (type == 6) {
                val permissions = PrefUtil.getListPermissionName(App.applicationContext())
                if (!permissions.contains("attach-file")) {
                    itemView.btn_delete.visibility = View.GONE
                }
            }

            // If the MIME type contains "image", the file itself is loaded as the preview. A null
            // type is treated as empty, so it takes the else branch and obj.preview is loaded
            // instead.
            val mimeType = Util.getMimeType("https://files.example${obj.file}")
            if ((mimeType ?: "").contains("image")) {
                // Both branches show ic_empty_image until Glide finishes loading.
                Glide.with(itemView)
                    .load("https://files.example${obj.file}")
                    .apply(RequestOptions().placeholder(R.drawable.ic_empty_image))
                    .into(itemView.img_preview)
            } else {
                Glide.with(itemView)
                    .load(obj.preview)
                    .apply(RequestOptions().placeholder(R.drawable.ic_empty_image))
                    .into(itemView.img_preview)
            }
            itemView.txt_name.text = obj.name
            itemView.txt_file_size.text = obj.fileSize
        }
    }
}
