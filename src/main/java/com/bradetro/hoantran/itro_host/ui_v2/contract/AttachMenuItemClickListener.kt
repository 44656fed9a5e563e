/*
 * Acts on the attachment popup's choice: the file item opens the file picker, the image item
 * starts the fragment's camera task, and any other id does nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import com.bradetro.hoantran.itro_host.R

import droidninja.filepicker.FilePickerBuilder

class AttachMenuItemClickListener internal constructor(private val clickListener: AttachMenuClickListener) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.file -> {
                FilePickerBuilder.getInstance()
                    .setMaxCount(5)
                    .setActivityTheme(R.style.LibAppTheme)
                    .pickFile(clickListener.detailFragment, clickListener.detailFragment.REQUEST_CODE_DOC)
            }
            com.itro.resident.R.id.image -> {
                clickListener.detailFragment.cameraTask()
            }
        }
        // Returning false marks the click as not consumed.
        return false
    }

}
