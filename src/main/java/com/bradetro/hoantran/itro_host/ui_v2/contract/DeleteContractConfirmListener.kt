/*
 * On confirmation, asks the view model to delete the contract whose id is held by the click
 * listener's fragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class DeleteContractConfirmListener internal constructor(private val clickListener: DeleteContractClickListener) :
    OnButtonClickListener {
    override fun onClick() {
        clickListener.fragment.viewModel.deleteContract(clickListener.fragment.contractId)
    }
}
