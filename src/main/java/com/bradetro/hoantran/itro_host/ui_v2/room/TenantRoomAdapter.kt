/*
 * Binds a list of Renter into item_tenant rows for a RecyclerView, showing name, phone, an acronym
 * badge and an avatar, and reports taps by adapter position through an optional listener.
 * onBindViewHolder fetches the renter at the given position, lets the ViewHolder fill the views,
 * and attaches a click handler that forwards that position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import java.util.ArrayList

/**
 * getItemCount and onBindViewHolder read this list directly, so changes to it show only after the
 * caller notifies the adapter.
 */
class TenantRoomAdapter(var list: ArrayList<Renter>) :
    RecyclerView.Adapter<TenantRoomAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_tenant,
            parent, false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        val manViewHolder: ViewHolder = viewHolder
        val renter: Renter = list[position]
        manViewHolder.bind(renter)
        // The handler captures the position passed to this bind call, and does nothing while
        // onItemClickListener is null.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(renter: Renter) {
            itemView.findViewById<TextView>(R.id.txt_name).text =
                renter.name
            itemView.findViewById<TextView>(R.id.txt_phone).text =
                renter.phone
            itemView.findViewById<TextView>(R.id.txt_image).text =
                Toolbox.getAcronymName(
                    renter.name
                )
            // The avatar path from renter.image is appended to a fixed host string, and Glide
            // loads the result into the rounded image view.
            Glide.with(itemView).load("https://itro.example" + renter.image)
                .into(
                    itemView.findViewById(R.id.img_avatar) as RoundedImageView
                )

            // backgroundTintList exists only from API 21, so older devices keep the layout's badge
            // background. On newer ones, every bind picks a random colour from Const.colorRandom,
            // so a row may change colour when it is recycled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.findViewById<TextView>(R.id.txt_image).backgroundTintList =
                    itemView.context.resources
                        .getColorStateList(Const.colorRandom.random())
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
