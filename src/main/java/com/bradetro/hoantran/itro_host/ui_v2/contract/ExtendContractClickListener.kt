/*
 * Opens the extend-contract dialog with the contract's end date, or an empty string if that date
 * is null, and routes the chosen date to ExtendDateSelectListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

internal class ExtendContractClickListener(val detailFragment: DetailContractFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // Without a contract the click does nothing.
        detailFragment.contract?.let { contract ->
            ExtendContractFragment.newInstance(contract.endDate.orEmpty()).apply {
                onDateSelectListener = ExtendDateSelectListener(this@ExtendContractClickListener)
            }.show(detailFragment.childFragmentManager, null)

        }

    }
}
