/*
 * Sets typeImage to 2 before launching the image picker, so that value is already in place when
 * the picked Uri reaches showSingleImage.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.net.Uri
import android.view.View
import gun0912.tedimagepicker.builder.TedImagePicker

class PickImageType2ClickListener(private val fragment: AddTenantFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.typeImage = 2
        TedImagePicker.with(fragment.requireActivity())
            .start { uri: Uri -> fragment.showSingleImage(uri) }
    }
}
