/*
 * Displays rental-search sessions as item_lead cards showing the renter's name, initials badge,
 * avatar, time since creation, wanted area, price range and an optional note. ViewHolder.bind
 * turns each FindSession into display text. It builds the area and price lines as small HTML
 * strings so the values render in bold. Taps on the card and on its chat button go by position to
 * the two OnItemClickListener methods.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_lead.view.*
import java.text.SimpleDateFormat

class LeadAdapter(var list: ArrayList<FindSession>) : RecyclerView.Adapter<LeadAdapter.ViewHolder>() {
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(findSession: FindSession) {
            itemView.txt_name.text = findSession.renter?.name
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")
            // createdAt must match the day/month/year hour:minute pattern above; the parsed
            // instant in milliseconds feeds Toolbox.convertToTimeAgo.
            val dateTime = simpleDateFormat.parse(findSession.createdAt)
            itemView.txt_time.text = Toolbox.convertToTimeAgo(dateTime.time)
            itemView.txt_image.text = Toolbox.getAcronymName(findSession.renter?.name)
            Glide.with(itemView).load("https://rental.example${findSession.renter?.image}").into(itemView.img_avatar)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A random Const.colorRandom entry is used as a color resource on every bind, so a
                // recycled row's badge may change color. backgroundTintList needs API 21, hence
                // the version check.
                itemView.txt_image.backgroundTintList = itemView.context.resources.getColorStateList(Const.colorRandom.random())
            }
            var districts = ""
            // Joins district names with ", ". Districts A and B give "A, B, ", and the trim leaves
            // "A, B". A null or empty list leaves the string empty.
            findSession.district?.let {
                for (item in it){
                    districts += item.name + ", "
                }
                // drop the trailing ", "
                if (districts.length >= 2) {
                    districts = districts.substring(0, districts.length - 2)
                }
            }
            val address = "${itemView.context.getString(R.string.label_area_rent)}:" + " <b>${districts}, ${findSession.province?.name}</b>, ";
            itemView.txt_address.text = Html.fromHtml(address)
            // A null minPrice or maxPrice is shown as 0.
            val price = "${itemView.context.getString(R.string.label_rent_code)}:" + " <b>${Toolbox.formatNumber(findSession.minPrice?.toLong()?: 0)}</b>" +
                    " ${itemView.context.getString(R.string.den_)} <b>${Toolbox.formatNumber(findSession.maxPrice?.toLong()?: 0)}</b>" + "."
            itemView.txt_price.text = Html.fromHtml(price)
            // Visibility is set in both branches because a recycled row may still carry the
            // previous item's state.
            if (findSession.note.isNullOrEmpty()) {
                itemView.txt_note.visibility = View.GONE
            } else {
                itemView.txt_note.visibility = View.VISIBLE
                itemView.txt_note.text = findSession.note
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onChatClick(position: Int)
    }

    /**
     * Null by default; card and chat taps are dropped until it is set.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_lead, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val message = list[position]
        viewHolder.bind(message)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        viewHolder.itemView.btn_chat.setOnClickListener {
            onItemClickListener?.onChatClick(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
