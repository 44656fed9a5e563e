/*
 * When the add action fires, this collects the ids of the fragment's current amenities, with a
 * null id sent as 0, and opens ListAmenityFragment in AMENITY mode with them. A selection then
 * rebuilds the fragment's amenity list and refreshes its adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter

class AmenityItemClickListener(private val fragment: CreateHostelFragment) :
    AmenityAdapter.OnItemClickListener {
    override fun onClick(position: Int) {

    }

    override fun onAdd() {
        val existedIds: ArrayList<Int> = ArrayList()
        fragment.amenities.forEach {
            existedIds.add(it.id ?: 0)
        }
        val listFragment =
            ListAmenityFragment.newInstance(ListAmenityFragment.AMENITY, existedIds)
        listFragment.onSelectListener = (object : ListAmenityFragment.OnSelectListener {
            override fun onSelected(amenities_: ArrayList<Amenity>) {
                fragment.amenities.clear()
                // The list is cleared and then gets a fresh Amenity() at index 0 ahead of the
                // picks, so choosing three amenities leaves four items.
                fragment.amenities.add(Amenity())
                fragment.amenities.addAll(amenities_)
                fragment.amenityAdapter?.notifyDataSetChanged()
            }
        })
        listFragment.show(fragment.childFragmentManager, null)
    }
}
