package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The invoices of one group or month, nested in InvoiceGroupAdapter and InvoiceMonthAdapter rows:
 * name, amount after discount and what is still owed; a tap reports the invoice itself.
 */
class InvoiceAdapter(var list: ArrayList<Invoice>) : RecyclerView.Adapter<InvoiceAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(invoice: Invoice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invoice, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener { onItemClickListener?.onClick(list[position]) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(invoice: Invoice) {
            itemView.findViewById<TextView>(R.id.txt_name).text = invoice.moneyInfoName ?: invoice.name
            itemView.findViewById<TextView>(R.id.txt_money).text =
                Toolbox.formatNumber((invoice.amount ?: 0) - (invoice.discount ?: 0))
            val remain = invoice.remain ?: 0
            // Same wording and colours as the group rows: paid in green, otherwise the debt in red.
            val txtRemain = itemView.findViewById<TextView>(R.id.txt_remain)
            if (remain == 0L) {
                txtRemain.text = getLanguageValue("LBL_INVOICE_PAID", "Đã đóng đủ", itemView.context)
                txtRemain.setTextColor(itemView.context.resources.getColor(R.color.app_green))
            } else {
                txtRemain.text = itemView.context.getString(R.string.label_in_debt) + " " + Toolbox.formatNumber(remain) + ")"
                txtRemain.setTextColor(itemView.context.resources.getColor(R.color.red_500))
            }
        }
    }
}
