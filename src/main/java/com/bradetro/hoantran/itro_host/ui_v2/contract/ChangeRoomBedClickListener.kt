/*
 * Opens the room and bed change dialog for the current contract and wires its selection to
 * ChangeRoomBedSelectListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

internal class ChangeRoomBedClickListener(val detailFragment: DetailContractFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // With no contract the dialog is null, so nothing is shown.
        val dialog = detailFragment.contract?.let { contract ->
            ChangeRoomBedFragment.newInstance(
                contract
            )
        }
        dialog?.onSelectListener = ChangeRoomBedSelectListener(this)
        dialog?.show(detailFragment.childFragmentManager, "")
    }
}
