/*
 * Handles the success dialog's button: it clears the itrohostandroid1 entry and then pops the
 * activity's back stack, and skips the pop when activity is null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.util.PrefUtilRoom

class SuccessDialogListener internal constructor(private val owner: SaveSuccessObserver) : OnButtonClickListener {
    override fun onClick() {
        PrefUtilRoom.delete(owner.fragment.requireActivity(), "itrohostandroid1")
        owner.fragment.activity?.supportFragmentManager?.popBackStack()
    }

}
