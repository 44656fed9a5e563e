package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

/**
 * Each time the price field gains focus, another text watcher for this row's Fee is added to it;
 * watchers added earlier are not removed.
 */
internal class PriceFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Uses the MoneyInputEditText view so the watcher sees the money field.
            holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1).addTextChangedListener(
                holder.GenericTextWatcher(
                    holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1),
                    item
                )
            )
        }
    }
}
