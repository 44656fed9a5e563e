/*
 * Each new list of hostel types replaces fragment.hostelTypes and labels the picker with the type
 * whose id equals fragment.type. It also sets the label's click to open a SelectFragment over that
 * list, and a pick writes the chosen id back into fragment.type.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.widget.TextView
import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

/**
 * Fills the post's type picker: shows the name of the post's current type and lets the user pick
 * another.
 */
class HostelTypesObserver(private val fragment: UpdatePostFragment) : Observer<List<HostelType>> {
    override fun onChanged(types: List<HostelType>?) {
        fragment.hostelTypes.clear()
        types?.let { fragment.hostelTypes.addAll(it) }
        val label = fragment.requireView().findViewById<TextView>(R.id.txt_hostel_type)
        // If no type matches, the label keeps its previous text.
        fragment.hostelTypes.firstOrNull { it.getIdSelect() == fragment.type }?.let { label.text = it.getNameSelect() }
        label.setOnClickListener {
            val dialog = SelectFragment.newInstance(
                fragment.hostelTypes,
                getLanguageValue("LBL_CHOOSE_TYPE_ACCOMMODATION", "Chọn loại nhà trọ", fragment.requireActivity())
            )
            dialog.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    // The picked position is looked up in fragment.hostelTypes, the same list the
                    // dialog was given.
                    fragment.type = fragment.hostelTypes[position].getIdSelect()
                    label.text = name
                }
            }
            dialog.show(fragment.childFragmentManager, null)
        }
    }
}
