/*
 * Shows a vertical list of hostel groups, each row holding a nested RecyclerView of meter readings
 * for that group. Each ViewHolder owns one HistoryElectricWaterDetail adapter. It refills that
 * adapter with the group's listEW on every bind and registers this adapter as its click listener.
 * A click on a reading goes from the detail row to this class's onPlaceClick, then to the
 * HistoryElectricWaterAdapterListener given to setListener. Until setListener is called, those
 * clicks go nowhere.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.EWHostel
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class HistoryElectricWaterAdapter(users: MutableList<EWHostel>) :
    RecyclerView.Adapter<HistoryElectricWaterAdapter.ViewHolder>(),
    HistoryElectricWaterDetail.HistoryElectricWaterDetailListener {

    private var users: MutableList<EWHostel> = ArrayList()

    private lateinit var historyElectricWaterDetail: HistoryElectricWaterDetail

    private var listener: HistoryElectricWaterAdapterListener? = null

    init {
        // The constructor's list is kept by reference, not copied, so setData clears and refills
        // the caller's list as well.
        this.users = users
    }

    fun setListener(listener: HistoryElectricWaterAdapterListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_water_electrict, parent, false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(coworkings: List<EWHostel>) {
        // The class-level detail adapter is replaced on each setData; each row holds its own.
        historyElectricWaterDetail = HistoryElectricWaterDetail(ArrayList())
        // Clearing then adding replaces the whole content; an empty argument leaves no rows.
        this.users.clear()
        this.users.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created once per holder and reused when the holder is recycled for another group, so a
         * bind only swaps its data instead of building a new adapter.
         */
        private val rowDetail = HistoryElectricWaterDetail(ArrayList())

        fun bind(waterElectric: EWHostel) = with(itemView) {
            findViewById<TextView>(R.id.tvElectrict).text =
                getLanguageValue("LBL_ELECTRIC_NUMBER", "Số điện",context)
            findViewById<TextView>(R.id.tvWater).text =
                getLanguageValue("LBL_WATER_NUMBER", "Số nước",context)

            // Each row refills its own detail adapter with the listEW of its group.
            rowDetail.setData(waterElectric.listEW)
            // Clicks on readings are routed back through the outer adapter, which hands them on to
            // its own listener.
            rowDetail.setListener(this@HistoryElectricWaterAdapter)
            val rcvAnnouncement = findViewById<RecyclerView>(R.id.rcv_ew)
            rcvAnnouncement.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false
                )
                // The row's own adapter instance is attached to its RecyclerView.
                adapter = rowDetail
            }
        }

    }

    interface HistoryElectricWaterAdapterListener {
        fun onPlaceClick(waterElectric: WaterElectric)
    }

    override fun onPlaceClick(waterElectric: WaterElectric) {
        // With no listener set, the click is ignored.
        listener?.onPlaceClick(waterElectric)
    }
}
