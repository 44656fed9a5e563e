/*
 * Binds each RemainContract answer into LiquidateContractFragment's views and its shared fields
 * contractInfo and debt. It then connects the pay-back controls to fragment.calculate and the save
 * button to viewModel.liquidateContract.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.InvoiceMonth
import com.bradetro.hoantran.itro_host.model.RemainContract
import com.bradetro.hoantran.itro_host.ui_v2.invoice.InvoiceMonthAdapter
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

/**
 * Fills the liquidation form from what is left on the contract for the chosen date: the unpaid
 * invoices make the debt, the excess room money and the deposit can be paid back. Every change of
 * the pay-back choices recomputes the summary; the save button sends the liquidation.
 */
class RemainContractObserver(private val fragment: LiquidateContractFragment) : Observer<RemainContract> {
    override fun onChanged(info: RemainContract?) {
        // A null value leaves the form as it was.
        if (info == null) return
        val view = fragment.requireView()
        // contractInfo and debt are stored on the fragment before calculate runs, so the summary
        // reads the new values; a missing remain counts as 0 debt.
        fragment.contractInfo = info
        fragment.debt = info.remain ?: 0

        // The items are copied into a new list, so a null list gives an empty adapter and the
        // empty-invoice text shows.
        val months = ArrayList<InvoiceMonth>(info.items ?: listOf())
        view.findViewById<RecyclerView>(R.id.rcv_invoice).adapter = InvoiceMonthAdapter(months)
        view.findViewById<TextView>(R.id.txt_empty_invoice).visibility = if (months.isEmpty()) View.VISIBLE else View.GONE

        val extra = info.remain_collected?.amount ?: 0
        val deposit = info.deposit ?: 0
        view.findViewById<TextView>(R.id.txt_extra_money).text = Toolbox.formatNumber(extra)
        // Each pay-back box shows only when its amount is above 0, and the empty text shows when
        // both are 0; for example, extra 0 and deposit 500000 shows only the deposit box.
        view.findViewById<CheckBox>(R.id.cb_room_money).visibility = if (extra > 0) View.VISIBLE else View.GONE
        view.findViewById<CheckBox>(R.id.cb_deposit).visibility = if (deposit > 0) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.txt_empty_return_money).visibility = if (extra == 0L && deposit == 0L) View.VISIBLE else View.GONE
        val edtDeposit = view.findViewById<MoneyInputEditText>(R.id.edt_deposit)
        // The deposit field starts at the full deposit and can be edited before saving.
        edtDeposit.setText(deposit.toString())

        // Toggling either box or editing the deposit recomputes the summary.
        view.findViewById<CheckBox>(R.id.cb_room_money).setOnCheckedChangeListener { _, _ -> fragment.calculate() }
        view.findViewById<CheckBox>(R.id.cb_deposit).setOnCheckedChangeListener { _, _ -> fragment.calculate() }
        edtDeposit.doAfterTextChanged { fragment.calculate() }
        // Values are read at click time: the date text, 1 or 0 for each box, and the deposit
        // field's amount only when the deposit box is checked, otherwise 0.
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            fragment.viewModel.liquidateContract(
                fragment.contractId,
                view.findViewById<TextView>(R.id.txt_date).text.toString(),
                if (view.findViewById<CheckBox>(R.id.cb_deposit).isChecked) 1 else 0,
                if (view.findViewById<CheckBox>(R.id.cb_room_money).isChecked) 1 else 0,
                if (view.findViewById<CheckBox>(R.id.cb_deposit).isChecked) edtDeposit.money else 0
            )
        }
        // On the first fill, setText ran before the text watcher was attached, so the summary is
        // computed here explicitly.
        fragment.calculate()
    }
}
