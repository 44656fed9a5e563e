/*
 * Opens the liquidation screen for the fragment's contractId over the activity's content
 * container, and hands success to LiquidateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

import com.bradetro.hoantran.itro_host.util.switchFragment

internal class LiquidateClickListener(val detailFragment: DetailContractFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        LiquidateContractFragment.newInstance(detailFragment.contractId).apply {
            // The listener is set before switching so it is in place once the screen is shown.
            onLiquidateSuccessListener = LiquidateSuccessListener(this@LiquidateClickListener)
            detailFragment.switchFragment(this, android.R.id.content)
        }

    }
}
