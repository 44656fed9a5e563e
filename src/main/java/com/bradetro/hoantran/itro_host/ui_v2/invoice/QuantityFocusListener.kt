package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * Each time the quantity field gains or loses focus, the watcher added earlier is removed; a
 * gain adds one bound to this row's Fee.
 */
internal class QuantityFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        holder.watchWhileFocused(holder.itemView.findViewById<EditText>(R.id.edt_quantity), item, hasFocus)
    }
}
