package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The detail screen is told at once so it can reload; the liquidation screen closes when the
 * success dialog is acknowledged.
 */
class LiquidateSuccessObserver(private val fragment: LiquidateContractFragment) : Observer<Boolean>, OnButtonClickListener {
    override fun onChanged(t: Boolean?) {
        fragment.showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", fragment.requireActivity()), this)
        fragment.onLiquidateSuccessListener?.onSuccess()
    }

    override fun onClick() {
        fragment.activity?.onBackPressed()
    }
}
