/*
 * Shows one row per InvoiceMonth, each holding a nested InvoiceAdapter for that month's invoices
 * and a summary of the month's total, its outstanding amount and its invoice count. Taps are
 * passed to the host through onItemClickListener. A whole-row tap opens the single invoice when
 * the month has exactly one, or opens the group when it has several. A tap on a nested invoice
 * always opens that invoice. Every bind also appends the month's invoice ids to the shared
 * idsVoices list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

class InvoiceMonthAdapter(var list : ArrayList<InvoiceMonth>) : RecyclerView.Adapter<InvoiceMonthAdapter.ViewHolder>() {
    /**
     * While this is null, every tap, on a row or on a nested invoice, is silently dropped.
     */
    var onItemClickListener : OnItemClickListener? = null
    /**
     * Filled by ViewHolder.bind, with a null invoice id added as 0. Nothing here clears it, so
     * binding a row again appends its ids again.
     */
    var idsVoices : ArrayList<Int> = arrayListOf()

    interface OnItemClickListener {
        // month is the row's time text with "Tháng" removed and trimmed, so "Tháng MM/YYYY"
        // arrives as "MM/YYYY".
        fun onInvoiceClick(invoiceId: Int?, contractId : Int?, month: String?)
        fun onGroupClick (invoices : ArrayList<Invoice>, contractId : Int?, month : String?, hostelType: Int?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_invoice_month,
            parent,
            false
        )

        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list.get(position))
        viewHolder.itemView.setOnClickListener {
            // Null histories fail this test and reach the else branch, where the size defaults to
            // 0, so no callback fires.
            if(list[position].histories?.size == 1) {
                onItemClickListener?.onInvoiceClick(
                    list[position].histories?.get(0)?.id,
                    list[position].histories?.get(0)?.contractId,
                    list[position].time?.replace("Tháng", "")?.trim()
                )
            } else {
                if((list[position].histories?.size ?: 0) > 1) {
                    // contractId and hostelTypeRent are read from the first invoice only, so the
                    // whole group is assumed to share them.
                    onItemClickListener?.onGroupClick(
                            list[position].histories as ArrayList<Invoice>,
                            list[position].histories?.get(0)?.contractId,
                            list[position].time?.replace("Tháng", "")?.trim(),
                            list[position].histories?.get(0)?.hostelTypeRent
                    )
                }
            }
        }
    }

    /**
     * Declared inner so bind can reach the outer adapter's onItemClickListener and idsVoices.
     */
    inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {
        fun bind (obj: InvoiceMonth) {
            // A new nested adapter is built on every bind, so a recycled row never shows the
            // previous month's invoices.
            val adapter = InvoiceAdapter(obj.histories as  ArrayList<Invoice>)
            adapter.onItemClickListener = object : InvoiceAdapter.OnItemClickListener {
                override fun onClick(invoice: Invoice) {
                    // The contract id comes from the month's first invoice, so an empty month
                    // returns early before reading it.
                    if(obj.histories.isNullOrEmpty())
                        return
                    onItemClickListener?.onInvoiceClick(
                        invoice.id,
                        obj.histories?.get(0)?.contractId,
                        obj.time?.replace("Tháng", "")?.trim()
                    )
                }

            }
            itemView.findViewById<RecyclerView>(R.id.rcv_invoice).adapter = adapter
            // For invoices (amount 500, discount 50, remain 0) and (300, null, 100), total is 750,
            // remain is 100 and i is 2, with each null counted as 0.
            var remain : Long = 0
            var total : Long = 0
            var i = 0
            obj.histories?.forEach {
                total += (it.amount ?: 0) - (it.discount ?: 0)
                remain += (it.remain ?: 0)
                idsVoices.add(it.id ?: 0)
                i++
            }
            // A zero balance shows the localized paid label in green, with built-in fallback text.
            // Any other balance shows the debt label and the formatted remain in red.
            if(remain == 0L) {
                itemView.findViewById<TextView>(R.id.txt_remain).text = getLanguageValue("LBL_INVOICE_PAID","Đã đóng đủ",itemView.context)
                itemView.findViewById<TextView>(R.id.txt_remain).setTextColor(itemView.context.resources.getColor(R.color.app_green))
            } else {
                itemView.findViewById<TextView>(R.id.txt_remain).text = itemView.context.getString(R.string.label_in_debt) + " " + Toolbox.formatNumber(remain) + ")"
                itemView.findViewById<TextView>(R.id.txt_remain).setTextColor(itemView.context.resources.getColor(R.color.red_500))
            }
            itemView.findViewById<TextView>(R.id.txt_total).text = Toolbox.formatNumber(total)
            itemView.findViewById<TextView>(R.id.txt_number_invoice).text = "$i " + itemView.context.getString(R.string.hoa_don_)
            // The month comes from the text before the first "/" once the prefix is removed. The
            // year comes from the text after the first "/" of the raw time.
            itemView.findViewById<TextView>(R.id.txt_month).text = obj.time?.replace("Tháng", "")?.trim()?.substringBefore("/")
            itemView.findViewById<TextView>(R.id.txt_year).text = itemView.context.getString(R.string.label_year) + " " +  obj.time?.substringAfter("/")
        }
    }
}
