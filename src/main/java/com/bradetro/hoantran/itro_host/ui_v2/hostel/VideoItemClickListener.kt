/*
 * Handles video-list actions. Adding opens TedImagePicker in video mode for several items,
 * preselects fragment.selectedUriVideoList and passes the chosen URIs to showMultiVideo. Deleting
 * records a nonzero id in deletedVideos.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.util.Log
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.MediaType

class VideoItemClickListener(private val fragment: CreateHostelFragment) :
    VideoAdapter.OnItemClickListener {
    override fun onClick(position: Int) {

    }

    override fun onAddVideo() {
        // The picker opens only when permissionIfNeeded() returns false.
        if (fragment.permissionIfNeeded()) {
            return
        }
        TedImagePicker.with(fragment.requireActivity())
            .mediaType(MediaType.VIDEO)
            .errorListener { message -> Log.d("ted", "message: $message") }
            .selectedUri(fragment.selectedUriVideoList)
            .startMultiImage { uriList -> fragment.showMultiVideo(uriList) }
    }

    override fun onVideoDeleted(id: Int) {
        // Id 0 is never recorded; id 5 adds 5 to deletedVideos.
        if (id != 0) {
            fragment.deletedVideos.add(id)
        }
    }
}
