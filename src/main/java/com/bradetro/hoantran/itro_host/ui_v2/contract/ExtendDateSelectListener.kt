/*
 * Passes the date picked in the extend dialog, with the fragment's contractId, to the view model's
 * extendContract.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

class ExtendDateSelectListener internal constructor(private val clickListener: ExtendContractClickListener) : ExtendContractFragment.OnDateSelectListener {
    override fun onDateSelect(date: String) {
        clickListener.detailFragment.viewModel.extendContract(clickListener.detailFragment.contractId, date)
    }
}
