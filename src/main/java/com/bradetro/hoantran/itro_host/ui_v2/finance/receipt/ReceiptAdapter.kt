/*
 * Shows payments as RecyclerView rows, each with a type name, a location line and a formatted
 * amount, and forwards row taps to onItemClickListener by position. The list is read directly at
 * each bind, so after replacing or changing it the caller must notify the adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.util.Toolbox

class ReceiptAdapter(var list: ArrayList<Payment>): RecyclerView.Adapter<ReceiptAdapter.ViewHolder>() {

    /**
     * Optional listener; taps are ignored while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_receipt, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val payment = list[position]
        viewHolder.bind(payment)
        viewHolder.itemView.setOnClickListener {
            // Reports the position this row was bound at, not the Payment itself.
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(payment: Payment) {
            itemView.findViewById<TextView>(R.id.txt_name).text = payment.typeName
            // The contract name is only shown together with a room
            val contractName = if (payment.contract?.name == null) "" else " | ${payment.contract?.name}"
            // The room and contract parts appear only when roomId is set; for example, hostel H,
            // room R and contract C give "#H | R | C", while a payment without a roomId gives just
            // "#H".
            val roomName = if (payment.roomId == null) "" else " | ${payment.roomName}$contractName"
            itemView.findViewById<TextView>(R.id.txt_room).text =
                "#${payment.hostelName}$roomName"
            // A null amount is formatted as 0.
            itemView.findViewById<TextView>(R.id.txt_money).text =
                Toolbox.formatNumber(payment.amount ?: 0L)
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
