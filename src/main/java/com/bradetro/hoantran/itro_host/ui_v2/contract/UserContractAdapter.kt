/*
 * Lists the users of a contract as rows that show an avatar and the result of
 * Toolbox.getAcronymName on each name. Each row except the last gets a negative end margin, so
 * adjacent rows overlap. A tap reports the row's position to an optional listener. The adapter
 * reads the list it was given directly, so changes to that list appear only after the usual
 * RecyclerView notify calls.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Contract
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.Util
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class UserContractAdapter(var list: ArrayList<Contract.User>) : RecyclerView.Adapter<UserContractAdapter.ViewHolder>() {

    /**
     * When null, taps are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_tenant_name, parent, false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The position reported is the one this row was bound at.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.let {
                it.onClick(position)
            }
        }
        // Both branches set the margins, because rows are recycled: without the reset, a row
        // reused as the last row would keep the overlap margin.
        if (position == list.size - 1) {
            val params = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
            params.setMargins(0, 0, 0, 0)
            viewHolder.itemView.layoutParams = params

        } else {
            val params = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
            // A negative right margin of 12 dp, converted to pixels for the current screen, pulls
            // the next row over this one; at a density of 2 this gives -24 px.
            params.setMargins(0, 0, Util.convertDpToPixel(12f, viewHolder.itemView.context).toInt() * -1, 0)
            viewHolder.itemView.layoutParams = params
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(user: Contract.User) {
            itemView.run {
                findViewById<TextView>(R.id.txt_name).text = Toolbox.getAcronymName(user.name)
                // The image path is appended to the host string as it is, with no separator added.
                Glide.with(itemView).load("https://rental-host.example" + user.image)
                    .into(findViewById<CircleImageView>(R.id.img_avatar))
            }
        }

    }

}
