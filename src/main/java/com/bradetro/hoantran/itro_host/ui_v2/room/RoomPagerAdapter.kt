/*
 * Pager adapter that creates one ListRoomBlockFragment per room block, all with the same type, and
 * builds the tab titles once when it is constructed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bradetro.hoantran.itro_host.model.RoomBlock
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomPagerAdapter(fragmentManager: FragmentManager, var roomBlocks: ArrayList<RoomBlock>, val context: Context, var type: Int) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Sized from the list passed at construction and filled in init; getPageTitle reads it by
     * position.
     */
    private var tabTitles: Array<String?> = arrayOfNulls(roomBlocks.size)
    override fun getItem(position: Int): Fragment {
        return ListRoomBlockFragment.newInstance(roomBlocks[position], type)
    }

    override fun getCount(): Int {
        return roomBlocks.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    init {
        // First tab shows every floor, the rest are titled per floor
        for (i in roomBlocks.indices) {
            // Position 0 gets the LBL_ALL label whatever its block name, though getItem still
            // passes that block to its fragment. Later positions get the floor label, a space and
            // the block name, so a block named 3 yields that label followed by " 3".
            if (i != 0) {
                tabTitles[i] = getLanguageValue("LBL_FLOOR_ROOM", "Tầng", context) + " " + roomBlocks[i].name
            } else {
                tabTitles[i] = getLanguageValue("LBL_ALL", "Tất cả", context)
            }
        }
    }
}
