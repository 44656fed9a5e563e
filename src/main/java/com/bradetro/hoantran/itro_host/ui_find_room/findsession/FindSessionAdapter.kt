/*
 * Adapter that lists FindSession records as cards showing address, hostel type, price range,
 * creation day and an optional note, each with edit and delete buttons. The owner supplies the
 * list and sets onItemClickListener. onBindViewHolder fills each card through ViewHolder.bind,
 * then routes taps on the card, btn_update and btn_delete to onClick, onEdit and onDelete.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.findsession

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.text.SimpleDateFormat

class FindSessionAdapter(
    var arrayList: ArrayList<FindSession>
) :
    RecyclerView.Adapter<FindSessionAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onEdit(findSession: FindSession)

        /**
         * Receives only the adapter position, not the record, so the caller must look up or remove
         * the entry in its own list.
         */
        fun onDelete(position: Int)

        fun onClick(findSession: FindSession)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(findSession: FindSession) {
            // Each district is followed by ", " and the province comes last, so districts A and B
            // in province P give "A, B, P".
            var strDistrict = ""
            findSession.district?.forEach {
                strDistrict += ("${it.name}, ")
            }
            strDistrict += findSession.province?.name

            itemView.findViewById<TextView>(R.id.txt_address).text = strDistrict
            itemView.findViewById<TextView>(R.id.txt_type).text =
                Html.fromHtml("${itemView.context.getString(R.string.loai_nha)}: <b>${findSession.hostelType?.name ?: ""}</b>")
            // Prices are shown in millions through whole-number division after toLong, so a
            // minPrice of 2,500,000 shows as 2 and anything under 1,000,000 shows as 0. The value
            // sits inside <b>, so Html.fromHtml renders it bold.
            itemView.findViewById<TextView>(R.id.txt_price).text =
                Html.fromHtml("${getLanguageValue("LBL_COST", "Giá", itemView.context)}: <b>${itemView.context.getString(R.string.tu)} ${findSession.minPrice?.toLong()?.div(
                    1000000
                )} ${itemView.context.getString(R.string.trieu)} ${itemView.context.getString(R.string.den)} ${findSession.maxPrice?.toLong()?.div(
                    1000000
                )} ${itemView.context.getString(R.string.trieu)}</b>")

            // sdf.parse needs createdAt in "dd/MM/yyyy HH:mm" form and throws ParseException for
            // text that does not match. sdf2 then writes the same instant back without the time of
            // day.
            val sdf = SimpleDateFormat("dd/MM/yyyy' 'HH:mm")
            val sdf2 = SimpleDateFormat("dd/MM/yyyy")
            itemView.findViewById<TextView>(R.id.txt_date).text =
                Html.fromHtml("${itemView.context.getString(R.string.ngay)}: <b>${sdf2.format(sdf.parse(findSession.createdAt))}</b>")

            // Both branches set visibility because recycled holders keep whatever state the
            // previous record left behind.
            if (findSession.note.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.txt_note).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.txt_note).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txt_note).text = findSession.note
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.item_find_session,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = arrayList[position]
        holder.bind(item)

        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(arrayList[position])
        }

        holder.itemView.findViewById<TextView>(R.id.btn_update).setOnClickListener {
            onItemClickListener?.onEdit(arrayList[position])
        }

        holder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            // Passes the position captured at bind time, not the record itself.
            onItemClickListener?.onDelete(position)
        }
    }
}
