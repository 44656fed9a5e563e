/*
 * A RecyclerView adapter that shows one row per PackagePayment with its name and reports the
 * tapped payment through OnClickListener. The list is fixed at construction, and the row count
 * always equals its size.
 */
package com.bradetro.hoantran.itro_host.ui_v2.extendSoftware

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.PackagePayment

class SelectPackagePaymentAdapter(
    private val payments: List<PackagePayment>
) : RecyclerView.Adapter<SelectPackagePaymentAdapter.ViewHolder>() {

    /**
     * Read at click time, so a listener set after rows are bound still receives taps, and a null
     * listener makes taps do nothing.
     */
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_hostel, parent, false)
        )
    }

   @SuppressLint("SetTextI18n")
   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = payments[position]
        // A null name skips the assignment, so the row keeps whatever text its holder already had.
        item.name?.let {
            holder.txtNameHostel.text = it
        }

        // The lambda captures the item bound at this position, so a tap reports that
        // PackagePayment.
        holder.itemView.setOnClickListener {
            // call Interface
            onClickListener?.onClick(item)
        }

    }

    override fun getItemCount(): Int {
        return payments.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNameHostel: TextView = itemView.findViewById(com.itro.resident.R.id.txtNameHostel)
    }

    interface OnClickListener {
        fun onClick(payment: PackagePayment)
    }
}
