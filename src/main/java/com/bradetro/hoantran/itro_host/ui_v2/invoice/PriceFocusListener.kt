package com.bradetro.hoantran.itro_host.ui_v2.invoice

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
        holder.watchWhileFocused(holder.itemView.findViewById<MoneyInputEditText>(R.id.edt_price1), item, hasFocus)
    }
}
