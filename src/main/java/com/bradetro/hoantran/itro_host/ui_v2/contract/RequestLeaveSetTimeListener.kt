/*
 * Sends the contract update with the chosen leave date. It keeps the contract's room, the
 * fragment's bed and hostel, and the other contract fields.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

class RequestLeaveSetTimeListener internal constructor(private val clickListener: RequestLeaveClickListener) :
    RequestLeaveFragment.OnSetTimeListener {
    override fun onSetTime(name: String) {
        // The third argument is the picked value. With a null contract, each ?.…toString()
        // argument becomes the text "null" and roomId stays null.
        clickListener.detailFragment.viewModel.callApiPostUpdate(
            clickListener.detailFragment.contract?.id.toString(),
            clickListener.detailFragment.contract?.endDate,
            name, clickListener.detailFragment.contract?.roomPrice.toString(),
            clickListener.detailFragment.contract?.deposit.toString(),
            clickListener.detailFragment.contract?.period.toString(),
            clickListener.detailFragment.contract?.dayCollect.toString(),
            clickListener.detailFragment.map,
            clickListener.detailFragment.contract?.contractNote,
            clickListener.detailFragment.contract?.roomId, clickListener.detailFragment.bedId,
            clickListener.detailFragment.hostelId
        )
    }

}
