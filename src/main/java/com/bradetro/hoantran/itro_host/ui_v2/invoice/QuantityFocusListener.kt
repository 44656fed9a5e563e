package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * While the quantity field has focus, a watcher bound to this row's Fee is attached to
 * it.
 */
internal class QuantityFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {

    private var watcher: TextWatcher? = null

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val editText = holder.itemView.findViewById<EditText>(R.id.edt_quantity)
        watcher?.let { editText.removeTextChangedListener(it) }
        watcher = null
        if (hasFocus) {
            val newWatcher = holder.GenericTextWatcher(editText, item)
            editText.addTextChangedListener(newWatcher)
            watcher = newWatcher
        }
    }
}
