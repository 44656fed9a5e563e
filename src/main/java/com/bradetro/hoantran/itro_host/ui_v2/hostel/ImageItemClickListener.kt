/*
 * Handles image-list actions for the create-hostel form. Adding delegates to
 * fragment.cameraTask(). Deleting asks for confirmation first. It then records the image's id in
 * deletedImages if nonzero and removes the image from listImage. If the image came from the
 * current picks, it is also removed from the pick lists. Finally the adapter is refreshed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ImageItemClickListener(private val fragment: CreateHostelFragment) :
    ImageAdapter.OnItemClickListener {
    override fun onClick(position: Int) {

    }

    override fun onAddImage() {
        fragment.cameraTask()
    }

    override fun onImageDeleted(position: Int) {
        fragment.showAlertDialog(
            getLanguageValue("LBL_DELETE_PICTURE", "Bạn muốn xoá ảnh này?", fragment.requireActivity()),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // Images with id 0 are not recorded; an image with id 17 adds 17 to
                    // deletedImages.
                    if (fragment.listImage[position].id != 0) {
                        fragment.deletedImages.add(fragment.listImage[position].id ?: 0)
                    }

                    // removeAt returns the removed image, and indexOf looks for it among the picks
                    // by equality; -1 means it was not a pick, so the pick lists stay unchanged.
                    val picked = fragment.getListImage1().indexOf(fragment.listImage.removeAt(position))
                    if (picked >= 0) {
                        // A picked image also leaves the picks and the picker's preselection.
                        fragment.getListImage1().removeAt(picked)
                        // The same index is dropped from both lists to keep them position-aligned.
                        // With picks [a, b, c], deleting b removes index 1 from each.
                        fragment.selectedUriList = fragment.selectedUriList?.filterIndexed { index, _ -> index != picked }
                    }
                    fragment.imageAdapter?.notifyItemRemoved(position)
                    fragment.imageAdapter?.notifyDataSetChanged()
                }
            }
        )
    }

}
