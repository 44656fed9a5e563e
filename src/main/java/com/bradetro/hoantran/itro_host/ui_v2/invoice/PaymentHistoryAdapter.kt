/*
 * Shows PaymentHistory entries in a RecyclerView, one item_payment_history row per element of
 * list. Each row shows the payer, the action date cut down from a full timestamp to
 * day/month/year, and the formatted amount. A tap on a row is forwarded to onItemClickListener as
 * a position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.PaymentHistory
import com.bradetro.hoantran.itro_host.util.Toolbox

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.item_payment_history.view.*

class PaymentHistoryAdapter constructor(
    var list: ArrayList<PaymentHistory>
) : RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder>() {
    // Nullable, so taps do nothing until a listener is set.
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The listener gets the position the row had at bind time, not the item, so callers look
        // the entry up in list.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(paymentHistory: PaymentHistory) {
            itemView.txt_name.text = paymentHistory.payer
            // dateAction must match this full timestamp pattern, or parse throws ParseException;
            // the output keeps only the day, month and year.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val newFormatter = SimpleDateFormat("dd/MM/yyyy")
            itemView.txt_date.text = newFormatter.format(formatter.parse(paymentHistory.dateAction))
            // A null amount is shown as formatNumber(0).
            itemView.txt_money.text = Toolbox.formatNumber(paymentHistory.amount?:0)
        }
    }
}
