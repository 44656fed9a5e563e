/*
 * When the print dialog is confirmed, starts printing through the activity's print method.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

internal class PrintConfirmListener(private val listener: PrintClickListener) : OnButtonClickListener {

    override fun onClick() {
        listener.activity.print()
    }
}
