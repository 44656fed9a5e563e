/*
 * On each click, opens a picker dialog over the owning fragment's asset list with a localized
 * title.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class AssetClickListener(val fragment: AddRoomAssetFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val fr = SelectFragment.newInstance(
            fragment.assets,
            getLanguageValue("LBL_SELECT_ASSET", "Chọn tài sản", fragment.requireActivity())
        )
        // The selection handler gets this listener, and through its public fragment property,
        // reaches the owning screen.
        fr.onSelectListener = AddRoomAssetSelectListener(this)
        fr.show(fragment.childFragmentManager, null)
    }

}
