/*
 * Shows Payment rows in a RecyclerView, inflating item_payment for each row and filling in its
 * type name, name and formatted amount. Taps are passed by position to an optional
 * OnItemClickListener that the owning screen sets.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.util.Toolbox

import java.util.ArrayList

/**
 * Count and binding both read this list directly, so after changing it or assigning a new one the
 * caller must notify the adapter.
 */
class PaymentAdapter(var list: ArrayList<Payment>) :
    RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The position is captured at bind time, so a row that moves without being rebound reports
        // its old index; with no listener set, taps do nothing.
        viewHolder.itemView.setOnClickListener { onItemClickListener?.onClick(position) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(payment: Payment) {
            itemView.findViewById<TextView>(R.id.txt_name).text = payment.typeName
            itemView.findViewById<TextView>(R.id.txt_room).text = payment.name
            itemView.findViewById<TextView>(R.id.txt_money).text =
                Toolbox.formatNumber(payment.amount ?: 0)
        }
    }

    /**
     * Receives the tapped row's position, which the listener uses to index list.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
