/*
 * Shows a list of invoice groups, one row each, and each row holds a nested InvoiceAdapter list of
 * that group's invoices. onBindViewHolder passes each group to ViewHolder.bind. bind routes row
 * clicks and nested invoice clicks to the shared onItemClickListener, sums amounts into a total
 * and an outstanding figure, and fills the contract and room labels. The listener is read only
 * when a click happens, so it can be assigned after rows are bound.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Invoice
import com.bradetro.hoantran.itro_host.model.InvoiceGroup
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

import kotlinx.android.synthetic.main.item_invoice_group.view.*

import java.util.ArrayList

/**
 * list and showImageText are read at bind time, so changing them does not alter rows already drawn
 * until those rows are rebound.
 */
class InvoiceGroupAdapter(var list: ArrayList<InvoiceGroup>, var showImageText:Boolean) : RecyclerView.Adapter<InvoiceGroupAdapter.ViewHolder>(){
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_invoice_group, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val o = list[position]
        viewHolder.bind(o)

        // The divider is hidden only under the last row. The VISIBLE branch is needed because a
        // recycled view may still carry GONE from an earlier last position.
        if (position == list.size - 1) {
            viewHolder.itemView.line.visibility = View.GONE
        } else {
            viewHolder.itemView.line.visibility = View.VISIBLE
        }
    }

    interface OnItemClickListener {
        fun onInvoiceClick(invoiceId: Int, contractId: Int, hostelType: Int, type:Int?)
        fun onGroupClick(invoiceId: Int, contractId: Int, hostelType: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(invoiceGroup : InvoiceGroup) {
            // A group with a single invoice opens that invoice directly; larger groups open the group
            itemView.setOnClickListener(View.OnClickListener {
                // The size check reads list at the clicked position, while ids come from the
                // captured invoiceGroup. An empty group fires neither callback.
                if (list[adapterPosition].listInvoice.size == 1) {
                    // The last argument is the constant 1, while nested invoice clicks pass
                    // invoice.type.
                    onItemClickListener?.onInvoiceClick(
                            invoiceGroup.listInvoice[0].id ?: 0, invoiceGroup.contractId
                            ?: 0,invoiceGroup.listInvoice[0].hostelTypeRent ?: HostelDetail.BAO_PHONG, 1
                    )
                } else if(list[adapterPosition].listInvoice.size>1){
                    onItemClickListener?.onGroupClick(
                            invoiceGroup.listInvoice[0].id ?: 0, invoiceGroup.contractId,
                            invoiceGroup.listInvoice[0].hostelTypeRent ?: HostelDetail.BAO_PHONG
                    )
                }
            })
            if(showImageText) itemView.txt_image.visibility = View.VISIBLE else  itemView.txt_image.visibility = View.GONE
            // A new nested adapter is built on every bind, so nested clicks report the contractId
            // of the group currently bound to this row.
            val invoiceAdapter = InvoiceAdapter(invoiceGroup.listInvoice)
            invoiceAdapter.onItemClickListener = (object : InvoiceAdapter.OnItemClickListener {
                override fun onClick(invoice: Invoice) {
                    onItemClickListener?.onInvoiceClick(invoice.id ?: 0,invoiceGroup.contractId
                            ?: 0,invoice.hostelTypeRent ?: HostelDetail.BAO_PHONG, invoice.type)
                }
            })

            itemView.rcv_invoice.adapter = invoiceAdapter

            // debt sums amount minus discount, and money sums remain, with nulls counted as 0. For
            // example, invoices (500, 50, remain 0) and (300, 0, remain 100) give debt 750 and
            // money 100.
            var debt = 0L
            var money = 0L

            for (invoice in invoiceGroup.listInvoice) {
                debt += ((invoice.amount ?: 0) - (invoice.discount ?: 0))
                money += (invoice.remain ?: 0)
            }

            itemView.txt_money.text = Toolbox.formatNumber(debt)
            // Only exactly zero outstanding shows the paid label in green. Any other value,
            // including a negative one, shows the in-debt text in red.
            if (money == 0L) {
                itemView.txt_remain.text = getLanguageValue("LBL_INVOICE_PAID", "Đã đóng đủ", itemView.context)
                itemView.txt_remain.setTextColor(itemView.context.resources.getColor(R.color.app_green))
            } else {
                itemView.txt_remain.text = itemView.context.getString(R.string.label_in_debt) + " " + Toolbox.formatNumber(money) + ")"
                itemView.txt_remain.setTextColor(itemView.context.resources.getColor(R.color.red_500))
            }

            // A missing contract gives the acronym of an empty string and a null name.
            itemView.txt_image.text = Toolbox.getAcronymName(invoiceGroup.contract?.name ?: "")
            itemView.txt_name.text = invoiceGroup.contract?.name
            // txt_room is set only when the group has invoices. Otherwise it keeps whatever text
            // the recycled view held before.
            if (invoiceGroup.listInvoice.size > 0) {
                itemView.txt_room.text = invoiceGroup.listInvoice[0].hostelName + " | " + invoiceGroup.listInvoice[0].roomName
            }

        }
    }
}
