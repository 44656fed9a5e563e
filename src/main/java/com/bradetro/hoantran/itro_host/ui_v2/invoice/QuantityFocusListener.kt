package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * Each time the quantity field gains focus, another watcher bound to this row's Fee is added to
 * it.
 */
internal class QuantityFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            holder.itemView.findViewById<EditText>(R.id.edt_quantity).addTextChangedListener(holder.GenericTextWatcher(holder.itemView.findViewById<EditText>(R.id.edt_quantity), item))
        }
    }
}
