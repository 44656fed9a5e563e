/*
 * Binds each PaymentGroup to a row with its date labels, a nested list of its payments and the
 * group's sum. Each bind builds a fresh PaymentAdapter for the inner RecyclerView and turns its
 * position clicks into Payment clicks on the outer listener. The list is held by reference, so the
 * caller's edits plus notifyDataSetChanged refresh the rows.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.PaymentGroup
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class PaymentGroupAdapter(var list: ArrayList<PaymentGroup>) :
    RecyclerView.Adapter<PaymentGroupAdapter.ViewHolder>() {

    /**
     * While null, payment taps are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    public interface OnItemClickListener{
        public fun onClick(payment: Payment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_group, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val paymentGroup = list[position]
        viewHolder.bind(paymentGroup)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(paymentGroup: PaymentGroup) {
            // paymentGroup.date must have the form year-month-day hours:minutes:seconds with a
            // space between the date and the time, otherwise the date labels stay empty.
            val format = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val format2 = SimpleDateFormat("MM/yyyy")
            // With no locale given, the weekday name follows the device default locale.
            val dateFormat: DateFormat = SimpleDateFormat("EEEE")
            val calendar = Calendar.getInstance()
            // A parse failure yields null and sends the bind to the blank-label branch.
            val date = try { format.parse(paymentGroup.date) } catch (e: ParseException) { null }
            // The day label is the unpadded day of the month, for example 7 rather than 07.
            if (date != null) calendar.let {
                it.time = date
                itemView.findViewById<TextView>(R.id.txt_day).text =
                    it.get(Calendar.DATE).toString()
                itemView.findViewById<TextView>(R.id.txt_month).text = getLanguageValue(
                    "LBL_MONTH", "Tháng",
                    itemView.context
                ) + " " + format2.format(calendar.time)
                itemView.findViewById<TextView>(R.id.txt_day_in_week).text =
                    dateFormat.format(calendar.time)
            } else {
                // Blanking is needed because recycled rows would otherwise keep the previous
                // group's date.
                itemView.findViewById<TextView>(R.id.txt_day).text = ""
                itemView.findViewById<TextView>(R.id.txt_month).text = ""
                itemView.findViewById<TextView>(R.id.txt_day_in_week).text = ""
            }

            // A new inner adapter is made on every bind, so it always reflects the current group's
            // payments.
            val adapter = PaymentAdapter(paymentGroup.listPayment)
            adapter.onItemClickListener = object : PaymentAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    // The inner position indexes this group's listPayment, which maps it back to
                    // the tapped Payment.
                    onItemClickListener?.onClick(paymentGroup.listPayment[position])
                }
            }

            itemView.findViewById<RecyclerView>(R.id.rcv_payment).adapter = adapter

            // The group total counts a null amount as zero, matching the grand total in the
            // fragment.
            var total = 0L
            paymentGroup.listPayment.forEach {
                total += (it.amount ?: 0L)
            }
            itemView.findViewById<TextView>(R.id.txt_total).text =
                Toolbox.formatNumber(total)
        }
    }
}
