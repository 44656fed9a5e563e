/*
 * Binds HostelRecommend entries into item_recommend_hostel rows with an image, the name, the
 * address and a price range. It does the same work as RecommendHostel2Adapter, but with a plain
 * ImageView, a space before each million label, and a fallback price label obtained through
 * getLanguageValue. Click handling is attached on each bind and reports the row position to the
 * optional onItemClickListener. The list is a public var, and nothing here notifies the view when
 * it changes.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide

class RecommendHostelAdapter(var list: ArrayList<HostelRecommend>) :
    RecyclerView.Adapter<RecommendHostelAdapter.ViewHolder>() {

    interface OnItemClickListener{
        fun onClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_hostel, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hostelRecommend = list[position]
        holder.bind(hostelRecommend)
        // The position is captured when the row is bound and passed as is; the listener resolves
        // it against list.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostelRecommend: HostelRecommend) {
            // The image path is joined directly after a fixed host string, with no separator
            // added.
            Glide.with(itemView)
                .load("https://rooms.example${hostelRecommend.image}")
                .into(itemView.findViewById<ImageView>(R.id.image))

            itemView.findViewById<TextView>(R.id.txt_name)?.text = hostelRecommend.name
            // Null ward, district or province names leave empty segments between the commas.
            itemView.findViewById<TextView>(R.id.txt_address).text =
                "${hostelRecommend.address}, ${hostelRecommend.wardName
                    ?: ""}, ${hostelRecommend.districtName
                    ?: ""}, ${hostelRecommend.provinceName ?: ""}"
            // Both bounds must be non-null and non-zero. For example, 800000 and 2000000 become
            // "0.8 " and "2.0 ", each followed by label_mil, and joined by " - ". Here a space
            // comes before each label.
            if (hostelRecommend.smallestPrice != null && hostelRecommend.greatestPrice != null && hostelRecommend.smallestPrice != 0 && (hostelRecommend.greatestPrice != 0)) {
                itemView.findViewById<TextView>(R.id.txt_price).text =
                    "${"%.1f".format((hostelRecommend.smallestPrice ?: 0) * 1f / 1000000)} ${itemView.context.getString(
                        R.string.label_mil
                    )} - ${"%.1f".format((hostelRecommend.greatestPrice ?: 0) * 1f / 1000000)} ${itemView.context.getString(
                        R.string.label_mil
                    )}"
            } else {
                // When a bound is null or zero, the text comes from getLanguageValue, which is
                // given the key LBL_PRICING, the fixed default text and the item's context.
                itemView.findViewById<TextView>(R.id.txt_price).text =
                    getLanguageValue("LBL_PRICING", "Giá: Liên hệ", itemView.context)
            }
        }
    }
}
