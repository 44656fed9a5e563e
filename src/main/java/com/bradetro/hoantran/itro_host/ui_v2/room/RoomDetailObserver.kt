package com.bradetro.hoantran.itro_host.ui_v2.room

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import kotlin.jvm.internal.Ref

/**
 * Shows a loaded room on the info screen and rebuilds its image grid.
 */
class RoomDetailObserver(val fragment: RoomInfoFragment) : Observer<RoomDetail> {
    override fun onChanged(room: RoomDetail?) {
        room ?: return
        fragment.room = room
        fragment.hostelId = room.hostelId ?: 0
        val view = fragment.requireView()
        view.findViewById<TextView>(R.id.txt_hostel).text = room.hostelName
        view.findViewById<TextView>(R.id.txt_room).text = room.roomName
        view.findViewById<TextView>(R.id.txt_block).text = room.blockName
        view.findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber((room.price ?: 0).toLong())
        view.findViewById<TextView>(R.id.txt_deposit).text = Toolbox.formatNumber((room.deposit ?: 0).toLong())
        view.findViewById<TextView>(R.id.txt_size).text = room.size?.toString() ?: ""
        view.findViewById<TextView>(R.id.txt_max_tenant).text = room.maxRenters?.toString() ?: ""

        fragment.listImage.clear()
        fragment.listImage.addAll(room.images ?: listOf())
        // The slideshow gets the full urls in the grid's order, so a tapped position opens that
        // image.
        val imageUrls = Ref.ObjectRef<ArrayList<String>>()
        imageUrls.element = ArrayList(fragment.listImage.map { "https://app-host.example" + it.url })
        // Staff (type 6) may delete images only with the edit-room permission. Images are added
        // with the separate add button, so the grid has no add cell.
        val context = App.applicationContext()
        val canEdit = PrefUtil.getDataUser(context)?.user?.type != 6 ||
            PrefUtil.getListPermissionName(context).contains("edit-room")
        val adapter = ImageAdapter(fragment.listImage, canEdit, false)
        adapter.onItemClickListener = RoomImageItemListener(this, imageUrls)
        fragment.imageAdapter = adapter
        view.findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter
    }
}
