/*
 * Opens a confirmation dialog when the delete-contract button is tapped. Its title comes from
 * getLanguageValue by key with a literal default, and confirming hands control to
 * DeleteContractConfirmListener, which is given this listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class DeleteContractClickListener(val fragment: DetailContractFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val title = getLanguageValue(
            "LBL_DELETE_CONTRACT",
            "Xo\u00e1 h\u1ee3p \u0111\u1ed3ng", fragment.requireActivity()
        )
        // The button label comes from string resources, not from getLanguageValue.
        val buttonText = fragment.getString(R.string.xoa)
        fragment.showAlertDialog(
            title, buttonText,
            DeleteContractConfirmListener(this)
        )
    }

}
