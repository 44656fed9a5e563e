/*
 * Turns the image list's callbacks into actions on CreateProblemFragment. The add cell starts the
 * fragment's camera task. A delete asks for confirmation first, then takes the image out of the
 * fragment's listImage and keeps any server id in imagesDelete. Tapping an image does nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ImageItemClickListener(private val fragment: CreateProblemFragment) : ImageProblemAdapter.OnItemClickListener {
    /**
     * Empty: a tap on an image has no effect.
     */
    override fun onClick(position: Int) {
    }

    override fun onAddImage() {
        fragment.cameraTask()
    }

    override fun onImageDeleted(position: Int) {
        // Nothing changes until the user agrees in the dialog.
        fragment.showAlertDialog(
            getLanguageValue("LBL_DELETE_PICTURE", "Bạn muốn xoá ảnh này?", fragment.requireActivity()),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // Only images already stored on the server are sent for deletion; a picked
                    // image is just dropped from the list.
                    val id = fragment.listImage[position].id
                    if (id != null && id != 0) {
                        fragment.imagesDelete.add(id)
                    }
                    fragment.listImage.removeAt(position)
                    // A full refresh, so the cells after the removed one rebind at their new
                    // positions.
                    fragment.imageAdapter?.notifyDataSetChanged()
                }
            })
    }
}
