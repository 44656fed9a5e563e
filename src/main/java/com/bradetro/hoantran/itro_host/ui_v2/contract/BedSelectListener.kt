/*
 * Applies a bed chosen in the picker to the contract form. It shows the bed name, stores the bed's
 * id, and then either copies the bed's reservation into the tenant fields or unlocks the phone
 * field. The position indexes fragment.beds, which is the list BedClickListener gave the picker,
 * so both must be the same list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.EditText
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class BedSelectListener internal constructor(private val owner: BedClickListener) : SelectFragment.OnSelectListener {
    override fun onSelected(position: Int, name: String?) {
        owner.fragment.requireView().findViewById<TextView>(R.id.txt_bed).text = name
        // The cast assumes every entry in beds is a Bed; anything else throws
        // ClassCastException.
        owner.fragment.bedId = owner.fragment.beds[position].getIdSelect()
        val reserve =
            (owner.fragment.beds[position] as Bed).reservation
        // With a reservation, reserveId takes its id (0 when that id is null), and the phone field
        // is disabled and given the non-editable background.
        if (reserve != null) {
            owner.fragment.reserveId = reserve.id ?: 0
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_cmnd).setText(reserve.idNumber)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_email).setText(reserve.email)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_name).setText(reserve.name)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setText(reserve.phone)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setEnabled(false)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setBackgroundResource(R.drawable.bg_edt_form_noedit)
        } else {
            // Without one, reserveId 0 marks that there is no reservation and phone becomes
            // editable again, while the other fields keep their text.
            owner.fragment.reserveId = 0
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setEnabled(true)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setBackgroundResource(R.drawable.bg_edt_form)
        }
    }

}
