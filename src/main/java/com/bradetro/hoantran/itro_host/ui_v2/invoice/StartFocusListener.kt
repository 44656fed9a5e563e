package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * On every focus change the earlier watcher of the start field is removed, and a focus gain
 * adds a new one.
 */
internal class StartFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        holder.watchWhileFocused(holder.itemView.findViewById<EditText>(R.id.edt_start), item, hasFocus)
    }
}
