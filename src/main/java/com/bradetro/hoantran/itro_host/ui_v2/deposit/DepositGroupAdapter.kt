/*
 * Shows a list of deposit groups, one row per group. Each row shows the group's date split into
 * day, a translated month label and the weekday name, a nested list of the group's deposits, and
 * the sum of their amounts. Each bind builds a new DepositAdapter for that group's deposits. When
 * a nested row is clicked, that adapter passes a position, and this adapter turns it back into the
 * Deposit object before handing it to its own listener. The list is read on every count and bind,
 * so changes to it need the usual adapter notification before they show.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.model.DepositGroup
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import java.text.SimpleDateFormat
import java.util.Calendar

class DepositGroupAdapter(var list: ArrayList<DepositGroup>): RecyclerView.Adapter<DepositGroupAdapter.ViewHolder>() {
    /**
     * Set by the host screen; while it is null, clicks on nested deposits do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_deposit_group, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SimpleDateFormat")
        fun bind(depositGroup: DepositGroup) {
            // The formatters use the device's default locale, so the weekday name follows the
            // device locale rather than getLanguageValue.
            val simple = SimpleDateFormat("dd/MM/yyyy")
            val simpleMonth = SimpleDateFormat("MM/yyyy")
            val simpleDayInWeek = SimpleDateFormat("EEEE")
            val calendar = Calendar.getInstance()
            // The date must be in "dd/MM/yyyy" form; with any other text, an empty one included,
            // the date labels stay empty.
            val date = try { simple.parse(depositGroup.date) } catch (e: java.text.ParseException) { null }

            if (date != null) calendar.let {
                it.time = date
                // Calendar.DATE gives the day of the month without padding, so a parsed day of 05
                // shows as 5.
                itemView.findViewById<TextView>(R.id.txt_day).text = it.get(Calendar.DATE).toString()
                itemView.findViewById<TextView>(R.id.txt_month).text =
                    getLanguageValue("LBL_MONTH", "Tháng", itemView.context) + " " + simpleMonth.format(calendar.time)
                itemView.findViewById<TextView>(R.id.txt_day_in_week).text = simpleDayInWeek.format(calendar.time)
            } else {
                itemView.findViewById<TextView>(R.id.txt_day).text = ""
                itemView.findViewById<TextView>(R.id.txt_month).text = ""
                itemView.findViewById<TextView>(R.id.txt_day_in_week).text = ""
            }

            // The callback captures this group, so a nested position indexes the same list the
            // nested adapter was given.
            val depositAdapter = DepositAdapter(depositGroup.listDeposit)
            depositAdapter.onItemClickListener = object : DepositAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    onItemClickListener?.onClick(depositGroup.listDeposit[position])
                }
            }
            itemView.findViewById<RecyclerView>(R.id.rcv_deposit).adapter = depositAdapter

            // A null amount counts as zero and the sum is kept as a Long; for example, amounts
            // 500, null and 300 give 800.
            var total = 0L
            depositGroup.listDeposit.forEach {
                total += it.deposit ?: 0
            }
            itemView.findViewById<TextView>(R.id.txt_total).text = Toolbox.formatNumber(total)
        }
    }

    /**
     * Receives the clicked Deposit itself rather than its position.
     */
    interface OnItemClickListener {
        fun onClick(deposit: Deposit)
    }
}
