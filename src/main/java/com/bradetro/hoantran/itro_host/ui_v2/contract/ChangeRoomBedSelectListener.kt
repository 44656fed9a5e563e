/*
 * Sends the contract update once a new room, bed and hostel are picked, taking the other fields
 * from the current contract and map from the fragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.TextView

import com.bradetro.hoantran.itro_host.R

class ChangeRoomBedSelectListener internal constructor(private val clickListener: ChangeRoomBedClickListener) :
    ChangeRoomBedFragment.OnSelectListener {
    override fun onSelected(roomId: Int?, bedId: Int?, hostelId: Int?) {
        // Arguments are positional, and the leave date comes from the txt_leave_date text. With a
        // null contract, each ?.…toString() argument becomes the text "null".
        clickListener.detailFragment.viewModel.callApiPostUpdate(
            clickListener.detailFragment.contract?.id.toString(),
            clickListener.detailFragment.contract?.endDate,
            clickListener.detailFragment.requireView().findViewById<TextView>(R.id.txt_leave_date).text.toString(),
            clickListener.detailFragment.contract?.roomPrice.toString(),
            clickListener.detailFragment.contract?.deposit.toString(),
            clickListener.detailFragment.contract?.period.toString(),
            clickListener.detailFragment.contract?.dayCollect.toString(),
            clickListener.detailFragment.map,
            clickListener.detailFragment.contract?.contractNote, roomId, bedId, hostelId
        )
    }
}
