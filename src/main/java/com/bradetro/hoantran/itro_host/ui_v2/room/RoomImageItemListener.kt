/*
 * Handles taps in the room image list: a tap opens a full-screen slideshow at that index, the add
 * button hands off to the fragment's camera flow, and delete asks for confirmation first. It reads
 * and changes the fragment's listImage, deletedImages, imageAdapter and room, so these must be set
 * up before any callback fires.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import kotlin.jvm.internal.Ref

/**
 * imageUrls is a Ref holder, so the slideshow gets whatever list the element holds when the image
 * is tapped, not a list captured at construction.
 */
class RoomImageItemListener(
    private val observer: RoomDetailObserver,
    private val imageUrls: Ref.ObjectRef<ArrayList<String>>
) : ImageAdapter.OnItemClickListener {
    override fun onClick(position: Int) {
        observer.fragment.startActivity(
            SlideImage.getCallingIntent(
                observer.fragment.context,
                imageUrls.element,
                position
            )
        )
    }

    override fun onAddImage() {
        observer.fragment.cameraTask()
    }

    override fun onImageDeleted(position: Int) {
        val fragment = observer.fragment
        fragment.showAlertDialog(
            content = "Bạn muốn xoá ảnh này?",
            button = getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            onButtonClickListener = object : OnButtonClickListener {
                override fun onClick() {
                    // Clearing first means each request carries only this image's id. For example,
                    // deleting id 42 sends deleteImageIdList [42] with an empty uriList, so no
                    // uploads go with it.
                    fragment.deletedImages.clear()
                    // Only images whose id is not 0 are deleted on the server
                    if (fragment.listImage[position].id != 0) {
                        fragment.deletedImages.add(fragment.listImage[position].id ?: 0)
                        fragment.viewModel.updateRoom(
                            roomId = fragment.roomId,
                            hostelId = fragment.hostelId,
                            roomName = fragment.room?.roomName ?: "",
                            block = fragment.room?.blockName ?: "",
                            money = fragment.room?.price?.toLong() ?: 0L,
                            deposit = fragment.room?.deposit?.toLong() ?: 0L,
                            size = fragment.room?.size?.toString() ?: "",
                            maxTenant = fragment.room?.maxRenters ?.toString()?: "",
                            uriList = arrayListOf(),
                            deleteImageIdList = fragment.deletedImages
                        )
                    }

                    // The row is removed locally whether or not a server request was sent, so
                    // images with id 0 simply disappear from the list.
                    fragment.listImage.removeAt(position)
                    fragment.imageAdapter?.notifyItemRemoved(position)
                    fragment.imageAdapter?.notifyDataSetChanged()
                }
            }
        )
    }


}
