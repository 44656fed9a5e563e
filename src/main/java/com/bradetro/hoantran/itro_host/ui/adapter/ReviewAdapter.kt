/*
 * Binds each Review into a row: the reviewer's avatar, name and time, the comment, a star rating
 * bar and a text label for the rating, plus a nested RecyclerView of the review's images. Rows are
 * filled entirely in bind, which looks up every view by id on each call.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Review
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView

class ReviewAdapter(var list: ArrayList<Review>) :
    RecyclerView.Adapter<ReviewAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(review: Review) {
            // The avatar URL is a fixed base prefix joined with the user's image path, and the
            // avatar placeholder shows while the image loads.
            Glide.with(itemView)
                .load("https://rentals.example" + review.user?.image)
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                .into(itemView.findViewById<CircleImageView>(R.id.img_avatar))

            itemView.findViewById<TextView>(R.id.txt_name).text = review.user?.name
            itemView.findViewById<TextView>(R.id.txt_time).text = review.createdAt
            itemView.findViewById<TextView>(R.id.txt_comment).text = review.comment
            // A missing rating draws as zero stars.
            itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar).rating =
                review.rating?.toFloat() ?: 0.0f

            val rating = review.rating?.toFloat() ?: 0.0f
            // Branches are checked in order, by upper bound. A rating of 0 or a missing one gets
            // the 1-star label, 2.5 falls to the 3-star label, 3.5 to the 4-star label, and
            // anything above 4 gets the 5-star label.
            when {
                rating <= 1 -> itemView.findViewById<TextView>(R.id.txt_rating).text =
                    getLanguageValue("RATING_1_STAR", "Rất tệ", itemView.context)
                rating <= 2 -> itemView.findViewById<TextView>(R.id.txt_rating).text =
                    getLanguageValue("RATING_2_STAR", "Tệ", itemView.context)
                rating <= 3 -> itemView.findViewById<TextView>(R.id.txt_rating).text =
                    getLanguageValue("RATING_3_STAR", "Bình thường", itemView.context)
                rating <= 4 -> itemView.findViewById<TextView>(R.id.txt_rating).text =
                    getLanguageValue("RATING_4_STAR", "Tốt", itemView.context)
                else -> itemView.findViewById<TextView>(R.id.txt_rating).text =
                    getLanguageValue("RATING_5_STAR", "Rất tốt", itemView.context)
            }
            // A missing image list binds as empty, and any other list is copied into an
            // ArrayList. A new image adapter is created on every bind.
            val adapter = ImageReviewAdapter(
                review.images as? ArrayList<Review.Image> ?: ArrayList(review.images.orEmpty())
            )
            itemView.findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter

        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
