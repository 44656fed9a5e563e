package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

/**
 * On every focus gain, a new text watcher is added to the start field; earlier watchers stay
 * attached.
 */
internal class StartFocusListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // The watcher receives this row's Fee so edits update that item.
            holder.itemView.findViewById<EditText>(R.id.edt_start).addTextChangedListener(holder.GenericTextWatcher(holder.itemView.findViewById<EditText>(R.id.edt_start), item))
        }
    }
}
