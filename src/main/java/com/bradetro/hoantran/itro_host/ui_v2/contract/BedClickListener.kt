/*
 * Opens a bed picker over the fragment's beds list, and the chosen index goes to
 * BedSelectListener, which reads that same list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

internal class BedClickListener(val fragment: CreateContractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The picker is shown on the child fragment manager with no tag, so it belongs to this
        // fragment.
        SelectFragment.newInstance(
            fragment.beds,
            getLanguageValue("LBL_SELECT_BED", "Chọn giường", fragment.requireActivity())
        ).apply { onSelectListener = BedSelectListener(this@BedClickListener) }
            .show(fragment.childFragmentManager, null)
    }

}
