/*
 * Lowers the row's quantity field by one on click, but never below zero. A GenericTextWatcher for
 * this Fee is attached only around setText, so this change passes through it and that watcher does
 * not stay attached.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

internal class QuantityDecreaseListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnClickListener {
    override fun onClick(view: View) {
        var q = holder.itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toDouble()
        q--
        if (q >= 0) {
            val watcher = holder.GenericTextWatcher(
                holder.itemView.findViewById<EditText>(R.id.edt_quantity),
                item
            )
            holder.itemView.findViewById<EditText>(R.id.edt_quantity).addTextChangedListener(watcher)
            // The Double is written back as text, so 3 becomes "2.0".
            holder.itemView.findViewById<EditText>(R.id.edt_quantity).setText(q.toString())
            holder.itemView.findViewById<EditText>(R.id.edt_quantity).removeTextChangedListener(watcher)
        }
    }
}
