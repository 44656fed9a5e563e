/*
 * Reacts to each emitted hostel-type list by adding it to the fragment's hostelTypes and binding
 * the type text view to a picker. A tap opens SelectFragment over those types. Choosing one stores
 * that type's getIdSelect() in fragment.type and shows the chosen name in the same text view.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

internal class HostelTypesObserver(private val fragment: CreateHostelFragment) :
    Observer<List<HostelType>> {
    override fun onChanged(hostelTypes: List<HostelType>?) {
        // Types are appended, not replaced. A null emission adds nothing but still binds the click
        // listener below.
        hostelTypes?.let { fragment.hostelTypes.addAll(it) }
        // requireView() throws when the fragment has no view, so this binding needs an emission
        // while the view exists. setOnClickListener replaces any listener bound by an earlier
        // emission.
        fragment.requireView().findViewById<TextView>(R.id.txt_hostel_type)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val selectFragment =
                        SelectFragment.newInstance(
                            fragment.hostelTypes,
                            getLanguageValue(
                                "LBL_CHOOSE_TYPE_ACCOMMODATION",
                                "Chọn loại nhà trọ",
                                fragment.requireActivity()
                            )
                        )
                    selectFragment.onSelectListener =
                        (object : SelectFragment.OnSelectListener {
                            override fun onSelected(position: Int, name: String?) {
                                // position indexes fragment.hostelTypes, the same list handed to
                                // SelectFragment, so position 2 picks the third type.
                                fragment.type =
                                    fragment.hostelTypes.get(position).getIdSelect()
                                fragment.requireView().findViewById<TextView>(R.id.txt_hostel_type)
                                    .apply {
                                        text = name
                                    }
                            }
                        })
                    selectFragment.show(fragment.childFragmentManager, null)
                }
            })
    }
}
