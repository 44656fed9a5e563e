/*
 * Opens the contract info editor for the current contract over the activity's content container
 * and hands success to UpdateInfoSuccessListener. With no contract the click does nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

import com.bradetro.hoantran.itro_host.util.switchFragment

internal class UpdateInfoClickListener(val detailFragment: DetailContractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        detailFragment.contract?.let { contract ->
            UpdateContractInfoFragment.newInstance(contract).apply {
                onUpdateSuccessListener = UpdateInfoSuccessListener(this@UpdateInfoClickListener)
                detailFragment.switchFragment(this, android.R.id.content)
            }
        }

    }

}
