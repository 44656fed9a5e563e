package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.EditText

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Fee

internal class QuantityIncreaseListener(private val holder: ServiceInvoiceAdapter1.ViewHolder, private val item: Fee) : View.OnClickListener {
    override fun onClick(view: View) {
        var q = holder.itemView.findViewById<EditText>(R.id.edt_quantity).text.toString().toDouble()
        q++
        val watcher = holder.GenericTextWatcher(
            holder.itemView.findViewById<EditText>(R.id.edt_quantity), item
        )
        holder.itemView.findViewById<EditText>(R.id.edt_quantity).addTextChangedListener(watcher)
        // The watcher is attached before setText so this change is processed; it is removed
        // again afterwards.
        holder.itemView.findViewById<EditText>(R.id.edt_quantity).setText(q.toString())
        // Removing the watcher right after setText means later typing is not seen by this watcher.
        holder.itemView.findViewById<EditText>(R.id.edt_quantity).removeTextChangedListener(watcher)
    }

}
