/*
 * Handles a pick in the asset list. It reaches the fragment through the AssetClickListener, stores
 * the id found at that position of the fragment's assets list, and shows the picked name.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class AddRoomAssetSelectListener(private val listener: AssetClickListener) : SelectFragment.OnSelectListener {
    override fun onSelected(position: Int, name: String?) {
        val fragment = listener.fragment
        fragment.assetId = fragment.assets[position].getIdSelect()
        fragment.requireView().findViewById<TextView>(R.id.txt_asset).text = name
    }
}
