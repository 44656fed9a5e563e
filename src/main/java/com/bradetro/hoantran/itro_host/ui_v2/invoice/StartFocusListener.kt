package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.text.TextWatcher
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
        val edtStart = holder.itemView.findViewById<EditText>(R.id.edt_start)
        (edtStart.getTag(R.id.edt_start) as? TextWatcher)?.let { edtStart.removeTextChangedListener(it) }
        if (hasFocus) {
            // The watcher receives this row's Fee so edits update that item.
            val watcher = holder.GenericTextWatcher(edtStart, item)
            edtStart.addTextChangedListener(watcher)
            edtStart.setTag(R.id.edt_start, watcher)
        }
    }
}
