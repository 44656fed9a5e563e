package com.bradetro.hoantran.itro_host.ui_find_room.post

import com.bradetro.hoantran.itro_host.ui_find_room.home.MediaAdapter

/**
 * The post's image grid: the add tile opens the picker and a deleted stored image is kept for the
 * save, which asks the server to drop it.
 */
class MediaItemClickListener(private val fragment: UpdatePostFragment) : MediaAdapter.OnItemClickListener {
    override fun onClick(position: Int) {
    }

    override fun onImageDeleted(position: Int) {
        val id = fragment.listImage[position].id
        if (id != null && id != 0) {
            fragment.deletedImages.add(id)
        }
        fragment.listImage.removeAt(position)
        fragment.imageAdapter?.notifyDataSetChanged()
    }

    override fun onAddImage() {
        fragment.cameraTask()
    }
}
