/*
 * Builds a popup anchored to the fragment's add-attachment button, relabels its items in the
 * current language, and routes item clicks to AttachMenuItemClickListener, which reaches the
 * fragment through detailFragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class AttachMenuClickListener(val detailFragment: DetailContractFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        // A detached fragment has no context, so the chain ends here and nothing is shown.
        detailFragment.context?.let { context ->
            PopupMenu(
                context,
                detailFragment.requireView().findViewById<ImageView>(R.id.btn_add_attachment)
            )
        }?.apply {
            inflate(R.menu.menu_attach)
            // Titles are set by position, so item 0 must be the photo entry and item 1 the file
            // entry.
            menu?.getItem(0)
                ?.setTitle(getLanguageValue("LBL_ATTACH_PHOTO", "Đính kèm ảnh", ((detailFragment.requireActivity()))))
            menu?.getItem(1)?.setTitle(getLanguageValue("LBL_ATTACH_FILE", "Đính kèm file", detailFragment.requireActivity()))
            setOnMenuItemClickListener(
                AttachMenuItemClickListener(this@AttachMenuClickListener)
            )
        }?.show()
    }
}
