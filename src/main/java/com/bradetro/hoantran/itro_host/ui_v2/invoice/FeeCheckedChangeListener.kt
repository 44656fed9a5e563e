/*
 * Reacts to a fee row's checkbox by choosing, from the Fee's type, how the row's amount is worked
 * out, showing the matching input views and storing the amount in thanhTien of the adapter's list
 * entry at the holder's position. When checked, types 9 and 12 multiply the index difference by
 * the unit fee, and types 1 and 2 pass start and end to the adapter's getMoney. Types 7, 10 and 13
 * multiply quantity by the unit fee, and any other type multiplies quantity by the entered price.
 * Unchecking hides every input view and sets the amount to 0. Every path ends by recording isCheck
 * and reporting the adapter's totalMoney to its listener, if one is set.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

internal class FeeCheckedChangeListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {

        if (isChecked) {
            // A null type fails each of these equality tests, so it falls through to the final
            // quantity-times-price branch.
            if (item.type != null && item.type == 9 || item.type != null && item.type == 12) {
                // amount = index difference * unit fee
                holder.itemView.findViewById<LinearLayout>(R.id.view_index).visibility = View.VISIBLE
                // A null start or end counts as 0. For start 100, end 130 and fee 3000, the amount
                // is 30 * 3000 = 90000.
                val start = item.start?.toInt() ?: 0
                val end = item.end?.toInt() ?: 0
                // When end is not above start, thanhTien keeps its earlier value, but the total is
                // still reported at the end of the method.
                if (end > start) {
                    val feeItem = holder.adapter.list[holder.adapterPosition]
                    feeItem.thanhTien = (end - start).toLong() * (item.fee ?: 0L)
                    // In this case the listener is notified here and again at the end, so it gets
                    // two calls.
                    if (holder.adapter.listener != null) {
                        holder.adapter.listener?.onMoneyTotal(holder.adapter.totalMoney())
                    }
                }

            } else if (item.type != null && (item.type == 1) ||
                item.type != null && (item.type == 2)
            ) {
                // amount is requested from the server
                holder.itemView.findViewById<LinearLayout>(R.id.view_index).visibility = View.VISIBLE
                val start = item.start?.toInt() ?: 0
                val end = item.end?.toInt() ?: 0
                // getMoney is called only when end exceeds start. It receives the room id, the fee
                // id (0 when null), the indices, the type, the row position and this row's amount
                // TextView.
                if (end > start) {
                    holder.adapter.getMoney(
                        holder.adapter.roomId,
                        item.id ?: 0,
                        start,
                        end,
                        item.type,
                        holder.adapterPosition,
                        holder.itemView.findViewById<TextView>(R.id.txt_amount)
                    )
                }
            } else if (item.type != null && (item.type == 7) ||
                item.type != null && (item.type == 10) ||
                item.type != null && (item.type == 13)
            ) {
                // amount = quantity * unit fee
                val quantity = holder.itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toDouble()
                val feeItem = holder.adapter.list[holder.adapterPosition]
                feeItem.thanhTien = (quantity * (item.fee ?: 0L)).toLong()
                holder.itemView.findViewById<ImageView>(R.id.btn_less).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.btn_more).visibility = View.VISIBLE
                holder.itemView.findViewById<EditText>(R.id.edt_quantity).visibility = View.VISIBLE

            } else {
                // amount = quantity * entered price
                holder.itemView.findViewById<ImageView>(R.id.btn_less).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.btn_more).visibility = View.VISIBLE
                holder.itemView.findViewById<EditText>(R.id.edt_quantity).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.price_title).visibility = View.VISIBLE
                holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).visibility = View.VISIBLE
                val price = holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).money
                // Quantity 3 with price 15000 gives 45000, which is also shown formatted in
                // txt_amount.
                val quantity = holder.itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toDouble()
                val feeItem = holder.adapter.list[holder.adapterPosition]
                // An empty price field reads as 0.
                val amount = (quantity * price).toLong()
                feeItem.thanhTien = amount

                holder.itemView.findViewById<TextView>(R.id.txt_amount).text = Toolbox.formatNumber(amount)

            }
            // The amount row is shown for every checked type.
            holder.itemView.findViewById<LinearLayout>(R.id.view_amount).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btn_less).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.btn_more).visibility = View.GONE
            holder.itemView.findViewById<EditText>(R.id.edt_quantity).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.view_index).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.price_title).visibility = View.GONE
            holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.view_amount).visibility = View.GONE
            val feeItem = holder.adapter.list[holder.adapterPosition]
            feeItem.thanhTien = 0L
        }
        // isCheck is set on the bound item, while amounts go to the list entry at adapterPosition.
        item.isCheck = isChecked
        if (holder.adapter.listener != null) {
            holder.adapter.listener?.onMoneyTotal(holder.adapter.totalMoney())
        }
    }

}
