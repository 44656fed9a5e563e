/*
 * On a view click, cancels the dialog held in the shared reference, which must be filled by then.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DismissDialogClickListener(val dialogRef: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialogRef.element!!.cancel()
    }
}
