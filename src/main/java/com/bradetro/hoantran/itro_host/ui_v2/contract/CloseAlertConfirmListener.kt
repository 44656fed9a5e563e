/*
 * Runs when the user confirms leaving: it clears the entry stored under the itrohostandroid1 key
 * and then goes back, and the back step does nothing if activity is null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.util.PrefUtilRoom

class CloseAlertConfirmListener internal constructor(private val owner: BackClickListener) :
    OnButtonClickListener {
    override fun onClick() {
        PrefUtilRoom.delete(owner.fragment.requireActivity(), "itrohostandroid1")
        owner.fragment.activity?.onBackPressed()
    }

}
