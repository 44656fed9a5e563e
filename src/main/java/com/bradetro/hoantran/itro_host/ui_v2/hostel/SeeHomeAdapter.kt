/*
 * Shows a RecyclerView list of viewing appointments. Each row has the guest's avatar, a sentence
 * naming the guest and the scheduled time. Rows come from the places list, which setData extends,
 * and a tapped row's item is handed to the registered listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class SeeHomeAdapter(private val places: MutableList<SeeHome>) :
        RecyclerView.Adapter<SeeHomeAdapter.ViewHolder>() {

    internal var listener: SeeHomeAdapterListener? = null

    fun setListener(listener: SeeHomeAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_see_home, parent, false)
        return ViewHolder(view)
    }

    fun setData(coworkings: List<SeeHome>) {
        // Appends rather than replaces, so calling this twice with the same items shows them
        // twice. The list passed to the constructor is this same object, so the caller's list
        // grows as well.
        places.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(places[position])
    }

    interface SeeHomeAdapterListener {
        fun onClick(seeHome: SeeHome)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(seeHome: SeeHome) {
            // The user's image path is appended directly to a fixed host to build the URL. The
            // text pieces below use getLanguageValue with a key, a default string and the context.
            Glide.with(itemView)
                    .load("https://rental-host.example${seeHome.user?.image}")
                    .into(itemView.findViewById<RoundedImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.txt_title).text =
                    "${itemView.context.getString(R.string.label_guest)} ${seeHome.name} ${getLanguageValue("LBL_SCHEDULE_VIEW",
                             "đặt lịch hẹn xem nhà của bạn",itemView.context)}"
            itemView.findViewById<TextView>(R.id.txt_time).text =
                    "${getLanguageValue("LBL_TIME_VIEW_HOME",
                            "Thời gian hẹn", itemView.context)} ${seeHome.schedule}"
            itemView.setOnClickListener {
                // The listener is read at click time, so one set after binding still takes effect,
                // and if none is set the tap does nothing.
                listener?.onClick(seeHome)
            }
        }

    }
}
