package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.text.TextWatcher
import android.view.View

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

/**
 * Each time the price field gains focus, a text watcher for this row's Fee is added to it;
 * the watcher added earlier on that field is removed first, and also when focus is lost.
 */
internal class PriceFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val edt = holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1)
        (edt.getTag(R.id.edt_price1) as? TextWatcher)?.let { edt.removeTextChangedListener(it) }
        if (hasFocus) {
            // Uses the MoneyInputEditText view so the watcher sees the money field.
            val watcher = holder.GenericTextWatcher(edt, item)
            edt.addTextChangedListener(watcher)
            edt.setTag(R.id.edt_price1, watcher)
        }
    }
}
