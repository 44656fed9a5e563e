/*
 * After liquidation succeeds, reloads the contract details and then tells
 * onContractUpdateListener, if one is set, that the contract changed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

class LiquidateSuccessListener internal constructor(private val clickListener: LiquidateClickListener) :
    LiquidateContractFragment.OnLiquidateSuccessListener {
    override fun onSuccess() {
        clickListener.detailFragment.viewModel.getContractDetail(clickListener.detailFragment.contractId)
        clickListener.detailFragment.onContractUpdateListener?.onUpdate()
    }
}
