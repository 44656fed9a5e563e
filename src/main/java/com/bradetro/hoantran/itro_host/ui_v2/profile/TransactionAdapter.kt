/*
 * Shows a list of transactions in a RecyclerView, one item_transaction row each, with a type
 * label, a date and an amount. The adapter reads straight from the transactions list it was given,
 * so callers that change the list must notify the adapter themselves. Row taps are reported as
 * positions to the optional onItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Transaction
import com.bradetro.hoantran.itro_host.util.Toolbox

import java.text.SimpleDateFormat
import java.util.ArrayList

class TransactionAdapter(var transactions: ArrayList<Transaction>) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Optional; taps are ignored while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_transaction,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = transactions[position]
        holder.bind(transaction)
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SimpleDateFormat")
        fun bind(transaction: Transaction) {
            // Type codes 0 to 4 each pick a string resource; any other code leaves txt_type with
            // whatever text the row already has.
            when (transaction.type) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text =
                        itemView.context.getString(R.string.qua_tang_tu_itro)
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text =
                        itemView.context.getString(R.string.nap_tien)
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text =
                        itemView.context.getString(R.string.mua_luot_tuong_tac)
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text =
                        itemView.context.getString(R.string.tim_khach_thue_thanh_cong)
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text =
                        itemView.context.getString(R.string.tim_nha_thanh_cong)
                }
            }

            // updatedAt must be in year-month-day hour:minute:second form. Only the day, month and
            // year are shown, as dd/MM/yyyy.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val outputFormat = SimpleDateFormat("dd/MM/yyyy")
            itemView.findViewById<TextView>(R.id.txt_time).text =
                outputFormat.format(inputFormat.parse(transaction.updatedAt))

            // A null amount shows as 0, and any "đ" in the formatted number is replaced with
            // "iCredits".
            itemView.findViewById<TextView>(R.id.txt_amount).text =
                Toolbox.formatNumber(transaction.amount?:0).replace("đ","iCredits")
        }

    }
}
