/*
 * A button listener whose onClick does nothing, for a dialog that needs a listener but no action.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class OnActivityCreated9NoOpListener : OnButtonClickListener {
    override fun onClick() {

    }
}
