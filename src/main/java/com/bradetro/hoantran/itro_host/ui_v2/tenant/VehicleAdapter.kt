/*
 * Shows vehicles as rows and reports row taps and menu-button taps to one optional listener. Each
 * row has an image loaded with Glide, the name joined with bks, and the renter name joined with
 * the room name. The adapter keeps no selection state and only binds list entries by position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Vehicle
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class VehicleAdapter(var list: ArrayList<Vehicle>) :
        RecyclerView.Adapter<VehicleAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(vehicle: Vehicle)
        fun onMenuClick(vehicle: Vehicle)
    }

    /**
     * Declared inner so the click handlers can read the adapter's onItemClickListener. The
     * listener is read at click time, so one assigned after binding still receives taps.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(vehicle: Vehicle) {
            // image is appended to a fixed host with no separator added, so an image value of
            // /a.jpg is requested at that host followed by /a.jpg.
            Glide.with(itemView).load("https://rental-host.example" + vehicle.image)
                    .into(itemView.findViewById<RoundedImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.txt_name).text =
                    vehicle.name + " | " + vehicle.bks
            itemView.findViewById<TextView>(R.id.txt_room).text =
                    vehicle.renterName + " | " + vehicle.roomName
            itemView.setOnClickListener {
                onItemClickListener?.onClick(vehicle)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu)
                    .setOnClickListener {
                        onItemClickListener?.onMenuClick(vehicle)
                    }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_vehicle_2, parent, false
                )
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }
}
