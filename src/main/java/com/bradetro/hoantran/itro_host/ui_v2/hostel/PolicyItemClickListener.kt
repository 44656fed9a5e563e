/*
 * When the add action fires, this collects the ids of the fragment's current policies, with a null
 * id sent as 0, and opens ListAmenityFragment in POLICY mode with them. A selection then rebuilds
 * the fragment's policy list and refreshes policyAdapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter

class PolicyItemClickListener(private val fragment: CreateHostelFragment) :
    AmenityAdapter.OnItemClickListener {
    override fun onClick(position: Int) {

    }

    override fun onAdd() {
        val existedIds: ArrayList<Int> = ArrayList()
        fragment.policies.forEach {
            existedIds.add(it.id ?: 0)
        }
        val listFragment =
            ListAmenityFragment.newInstance(ListAmenityFragment.POLICY, existedIds)
        listFragment.onSelectListener = (object : ListAmenityFragment.OnSelectListener {
            override fun onSelected(amenities_: ArrayList<Amenity>) {
                fragment.policies.clear()
                // The list is cleared and then gets a fresh Amenity() at index 0 before the picks,
                // so choosing two policies leaves three items.
                fragment.policies.add(Amenity())
                fragment.policies.addAll(amenities_)
                fragment.policyAdapter?.notifyDataSetChanged()
            }
        })
        listFragment.show(fragment.childFragmentManager, null)
    }

}
