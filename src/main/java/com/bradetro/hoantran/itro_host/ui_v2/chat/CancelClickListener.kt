/*
 * A single shared instance that only cancels the dialog whose button was pressed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, p1: Int) {
        dialogInterface.cancel()
    }
}
