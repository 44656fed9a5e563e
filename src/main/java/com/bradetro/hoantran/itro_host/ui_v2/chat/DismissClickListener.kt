/*
 * Cancels the dialog when its button is pressed, and skips a null dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        p0?.cancel()
    }
}
