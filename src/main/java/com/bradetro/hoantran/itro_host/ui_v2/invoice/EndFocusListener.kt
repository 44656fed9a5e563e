package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * Each time the end field gains focus, another text watcher is added to it without removing
 * earlier ones.
 */
internal class EndFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            holder.itemView.findViewById<EditText>(R.id.edt_end).addTextChangedListener(holder.GenericTextWatcher(holder.itemView.findViewById<EditText>(R.id.edt_end), item))
        }
    }
}
