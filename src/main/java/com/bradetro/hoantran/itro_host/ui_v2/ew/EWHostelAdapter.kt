/*
 * Lists EWHostel entries; each row shows the hostel name, localized column labels and a nested
 * RecyclerView backed by an EWAdapter over that hostel's listEW. Clicks from any nested row are
 * forwarded to this adapter's single onItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.EWHostel
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The list is held by reference and getItemCount reads its size, so a caller that changes it must
 * notify the adapter itself.
 */
class EWHostelAdapter(var list: ArrayList<EWHostel>) :
    RecyclerView.Adapter<EWHostelAdapter.ViewHolder>() {

    /**
     * While null, clicks on nested items are dropped.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(ew: WaterElectric)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ew_hostel, parent, false);
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       viewHolder.bind(list[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind (ewHostel: EWHostel) {
            itemView.findViewById<TextView>(R.id.txt_hostel).text = ewHostel.hostelName
            itemView.findViewById<TextView>(R.id.tvRoom).text = getLanguageValue("LBL_ROOM", "Phòng" ,itemView.context)
            itemView.findViewById<TextView>(R.id.tvNumber).text = getLanguageValue("LBL_WATER_NUMBER", "Số nước", itemView.context)
            itemView.findViewById<TextView>(R.id.tvElectrict).text = getLanguageValue("LBL_ELECTRIC_NUMBER", "Số điện",itemView.context)
            val listEW = ewHostel.listEW
            // A new EWAdapter is built on every bind, so a recycled row shows the current hostel's
            // items.
            val ewAdapter = EWAdapter(listEW, itemView.context)
            ewAdapter.onItemClickListener = object: EWAdapter.OnItemClickListener {
                override fun onClick(waterElectric: WaterElectric) {
                    // Reads the outer adapter's listener at click time, so a listener assigned
                    // after binding still receives clicks.
                    onItemClickListener?.onClick(waterElectric);
                }

            }
            itemView.findViewById<RecyclerView>(R.id.rcv_ew).apply {
                adapter = ewAdapter;
            }
        }

   }
}
