/*
 * Lists single meter readings, one row per WaterElectric, showing its month and its electric and
 * water deltas. The list handed to the constructor is kept by reference, and setData replaces its
 * contents and then redraws every row. Row clicks go to the listener set through setListener,
 * which HistoryElectricWaterAdapter fills with itself.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WaterElectric

class HistoryElectricWaterDetail(users: MutableList<WaterElectric>) :
    RecyclerView.Adapter<HistoryElectricWaterDetail.ViewHolder>() {

    private var users: MutableList<WaterElectric> = ArrayList()


    private var listener: HistoryElectricWaterDetailListener? = null

    init {
        this.users = users
    }

    fun setListener(listener: HistoryElectricWaterDetailListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_ew, parent, false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(coworkings: List<WaterElectric>) {
        this.users.clear()
        this.users.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(waterElectric: WaterElectric) {
            itemView.apply {
                findViewById<TextView>(R.id.txt_room).text = waterElectric.month
                // A null delta gives null text, so the field shows empty; a value such as 12 shows
                // as "12".
                findViewById<TextView>(R.id.txt_number_electric).text =
                    waterElectric.deltaElectric?.let { "$it" }
                findViewById<TextView>(R.id.txt_number_water).text =
                    waterElectric.deltaWater?.let { "$it" }
                // The listener is read when the click happens, not at bind time, so a listener set
                // after binding still receives clicks.
                setOnClickListener {
                    // Readings with a null id do not react to clicks; when id is present the whole
                    // WaterElectric is passed on, not just the id.
                    waterElectric.id?.let { listener?.onPlaceClick(waterElectric) }
                }
            }
        }
    }

    interface HistoryElectricWaterDetailListener {
        fun onPlaceClick(waterElectric: WaterElectric)
    }
}
