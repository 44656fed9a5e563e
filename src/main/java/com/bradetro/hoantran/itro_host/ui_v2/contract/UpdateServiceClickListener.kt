/*
 * Opens the contract service editor for the current contract over the activity's content container
 * and hands success to UpdateServiceSuccessListener. With no contract nothing happens.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

import com.bradetro.hoantran.itro_host.util.switchFragment

internal class UpdateServiceClickListener(val detailFragment: DetailContractFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        detailFragment.contract?.let { contract ->
            UpdateContractServiceFragment.newInstance(contract).apply {
                onUpdateSuccessListener = UpdateServiceSuccessListener(this@UpdateServiceClickListener)
                detailFragment.switchFragment(this, android.R.id.content)
            }
        }
    }

}
