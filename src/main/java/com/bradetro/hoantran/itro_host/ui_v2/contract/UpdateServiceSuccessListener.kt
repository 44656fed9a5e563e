/*
 * After services are saved, only reloads the contract details. Unlike the info and liquidation
 * success listeners, it does not call onContractUpdateListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

class UpdateServiceSuccessListener internal constructor(private val clickListener: UpdateServiceClickListener): UpdateContractServiceFragment.OnUpdateSuccessListener {
    override fun onSuccess() {
        clickListener.detailFragment.viewModel.getContractDetail(clickListener.detailFragment.contractId)
    }
}
