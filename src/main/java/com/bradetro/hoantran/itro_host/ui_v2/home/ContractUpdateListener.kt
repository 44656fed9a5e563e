/*
 * Reacts to a contract update from the nearly-expired list by having the home view model fetch
 * statistics again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.ui_v2.contract.ListNearlyExpiredContractFragment

class ContractUpdateListener(private val clickListener: NearlyExpiredClickListener) : ListNearlyExpiredContractFragment.OnContractUpdateListener {
    override fun onUpdate() {
        clickListener.homeFragment.viewModel.getStatistic()
    }
}
