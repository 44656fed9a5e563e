/*
 * Binds each receipt group to a row showing the group's day, month and weekday, a nested list of
 * its receipts and the sum of their amounts. A tap on an inner receipt arrives as a position from
 * the inner adapter. It is turned back into that group's Payment and forwarded to
 * onItemClickListener. The adapter holds the caller's list by reference, so the caller must notify
 * it after changing the list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.LocaleManager
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.ReceiptGroup
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.item_receipt_group.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class ReceiptGroupAdapter(var list: ArrayList<ReceiptGroup>) : RecyclerView.Adapter<ReceiptGroupAdapter.ViewHolder>() {
    /**
     * Receives the Payment behind any tapped inner row; with no listener set, taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(receipt: Payment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_receipt_group, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(receiptGroup: ReceiptGroup) {
            // The formats are built on every bind with the device's default locale, so the weekday
            // name follows the device language.
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val dateFormat = SimpleDateFormat("MM/yyyy")
            val dayInWeekFormat = SimpleDateFormat("EEEE")
            val calendar = Calendar.getInstance()

            val dateTime = receiptGroup.date
            // The group date must match "yyyy-MM-dd HH:mm:ss"; any other text leaves the date
            // labels empty.
            val date = try { dateTimeFormat.parse(dateTime) } catch (e: ParseException) { null }

            if (date != null) {
                calendar.time = date
                // The day of the month is shown unpadded: day 5 shows "5".
                itemView.txt_day.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
                // For any language other than "en", the MM/yyyy text is prefixed with the
                // localized LBL_MONTH label, or with the Vietnamese fallback when it is missing.
                if (LocaleManager.getLanguage(itemView.context) != "en") itemView.txt_month.text = "${getLanguageValue("LBL_MONTH", "Tháng", itemView.context)} ${dateFormat.format(calendar.time)}"
                else itemView.txt_month.text = dateFormat.format(calendar.time)
                itemView.txt_day_in_week.text = dayInWeekFormat.format(calendar.time)
            } else {
                itemView.txt_day.text = ""
                itemView.txt_month.text = ""
                itemView.txt_day_in_week.text = ""
            }

            // A new inner adapter is made on every bind. Its listener captures this group, so a
            // position always indexes into the list of the group that was bound.
            val adapter = ReceiptAdapter(receiptGroup.listReceipt)
            adapter.onItemClickListener = object: ReceiptAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    onItemClickListener?.onClick(receiptGroup.listReceipt[position])
                }
            }
            itemView.rcv_receip.adapter = adapter

            // Per-group subtotal with the same rule as the fragment's grand total: a null amount
            // counts as 0.
            var total: Long = 0
            for (i in receiptGroup.listReceipt) {
                total += i.amount ?: 0
            }
            itemView.txt_total.text = Toolbox.formatNumber(total)
        }
    }
}
