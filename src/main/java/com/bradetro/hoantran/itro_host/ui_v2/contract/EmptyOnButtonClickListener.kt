/*
 * Button listener that does nothing when clicked, for dialogs that need no action.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class EmptyOnButtonClickListener : OnButtonClickListener {
    override fun onClick() {
    }
}
